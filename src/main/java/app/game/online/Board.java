/*
 * Holds the state that both kinds of match share, with small queries over it. Loop squares are
 * looked up by label: colorAt drops the last character to get the colour, and pawnAt reads that
 * character as the horse number on the colour's seat. refreshState recomputes every horse's glow
 * and re-sorts the board horses for drawing. pollInput turns the raw touch into board coordinates
 * through primaryView, which must be set first. Queued actions run once and are then dropped, and
 * showSelectButtons does nothing here.
 */
package app.game.online;

import app.ai.BoardActor;
import app.ai.Dice;
import app.ai.HorseAnimation;
import app.ai.Pawn;
import app.ai.RegionButton;
import app.ai.RunnerActor;
import app.ai.Seat;
import app.ai.SelectButton;
import app.ai.Token;
import app.ai.TurnTimer;
import app.assets.GameConfig;
import app.dialog.MessageDialog;
import app.effect.DustEffect;
import app.match.Session;
import app.model.HorseState;
import app.model.Option;
import app.ui.TextLabel;
import app.util.Timer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.Viewport;
import util.Log;

import java.util.ArrayList;

/**
 * The match world shared by LudoGame (local) and OnlineGame: seats, horses, dice, the reaper and
 * the lists the view draws. S is the subclass's state enum.
 * <p>
 * labels holds one entry per loop square 0..55: "" for a free square, otherwise the colour name
 * plus the horse number, e.g. "RED2". activeHorses are the horses in their stables, idleHorses
 * the ones on the board (loop or home column), kept in glow order so the view can draw them
 * back to front.
 */
public abstract class Board<S> {

    /**
     * The current state, of the subclass's type S. Board itself never reads it.
     */
    public S state;

    public Session session;
    public MessageDialog messageDialog;

    public Seat currentPlayer;
    public Seat redTeam;
    public Seat blueTeam;
    public Seat yellowTeam;
    public Seat greenTeam;

    /**
     * Must be filled before colorAt, pawnAt or showDebug is called. New entries are null, and
     * equals on a null label throws.
     */
    public String[] labels = new String[56];

    public ArrayList<Pawn> activeHorses = new ArrayList<>();
    public ArrayList<Pawn> idleHorses = new ArrayList<>();
    public ArrayList<Pawn> movableHorses = new ArrayList<>();
    public ArrayList<Pawn> hitPawns = new ArrayList<>();
    public Pawn selectedHorse;

    /** The horse being kicked, carried off by reaperFlight. */
    public Pawn reaper;
    public RunnerActor reaperFlight = new RunnerActor();
    /** Set when the pending move kicks a horse, so the move ends with the reaper flight. */
    public boolean kicked;
    /** Played when the reaper flight starts. */
    public DustEffect effect = new DustEffect(reaperFlight);

    /** The die of a one-die match; firstDie and secondDie are the two dice otherwise. */
    public Dice die;
    public Dice firstDie;
    public Dice secondDie;

    public ArrayList<SelectButton> selectButtons = new ArrayList<>();
    public ArrayList<Token> tokens = new ArrayList<>();
    public ArrayList<Runnable> pendingActions = new ArrayList<>();

    /** Decorative layers the view draws. */
    public ArrayList<BoardActor> boardActors = new ArrayList<>();
    public ArrayList<HorseAnimation> horseAnimations = new ArrayList<>();
    public ArrayList<RegionButton> regionButtons = new ArrayList<>();

    public Timer clock = new Timer();
    public TurnTimer turnTimer;

    /** The last touch, in board coordinates (see pollInput). */
    public Vector2 touchPoint = new Vector2();
    /** Set by the screen from its view: the viewport touches are unprojected through. */
    public Viewport primaryView;
    public Camera secondaryView;

    public TextLabel gameOverLabel;
    public Table toolbar;

    /** Set when the match hands over to another screen; the screen then stops drawing it. */
    public boolean leaving;

    public Board(Session session, MessageDialog messageDialog) {
        this.session = session;
        this.messageDialog = messageDialog;
    }

    /** The id of the player whose turn it is. Local seats carry no ids. */
    public String getCurrentPlayerId() {
        // Local play returns the same empty id for every seat.
        return "";
    }

    /** Whether the player at this device is to move: locally, any human seat. */
    public boolean isLocalTurn() {
        // highlighted marks a human seat; it is the same flag that saveWinner records as
        // winnerIsHuman.
        return currentPlayer.highlighted;
    }

    public Seat seatByColor(String color) {
        // The match is exact and case-sensitive on the four upper-case names. Any other string
        // gives null, and so does a colour whose seat field is unset.
        if (color.equals("RED")) {
            return redTeam;
        } else if (color.equals("BLUE")) {
            return blueTeam;
        } else if (color.equals("YELLOW")) {
            return yellowTeam;
        } else if (color.equals("GREEN")) {
            return greenTeam;
        }
        return null;
    }

    /** Horse number 1..4 of the seat of this colour. */
    public Pawn horse(Option color, int number) {
        // Needs an Option whose toString gives one of the four names, and whose seat is set.
        return seatByColor(color.toString()).getToken(number);
    }

    /** The colour standing on a loop square, "" when it is free. */
    public String colorAt(int spot) {
        String label = labels[spot];
        if (label.equals("")) {
            return "";
        }
        // Example: "RED2" gives "RED", since the colour is everything but the last character.
        return label.substring(0, label.length() - 1);
    }

    /** The horse standing on a loop square, null when it is free. */
    public Pawn pawnAt(int spot) {
        String label = labels[spot];
        if (label.equals("")) {
            return null;
        }
        // The last character minus '0' gives the horse number, so labels carry a single digit:
        // "BLUE3" gives blue's horse 3.
        return seatByColor(colorAt(spot)).getToken(label.charAt(label.length() - 1) - '0');
    }

    /** Marks the horse on this loop square as the one the reaper carries off. */
    public void kickAt(int spot) {
        // Only marks the horse. reaper becomes null when the square is free.
        reaper = pawnAt(spot);
    }

    /** Takes a horse out of both drawing lists; the caller puts it where it belongs next. */
    public void detachFromBoard(Pawn pawn) {
        // remove on a list that does not hold the horse leaves that list unchanged.
        activeHorses.remove(pawn);
        idleHorses.remove(pawn);
    }

    /**
     * Recomputes each horse's glow (depth rank) and keeps the board horses sorted by it, so
     * horses lower on the board are drawn over the ones above them.
     */
    public void refreshState() {
        // Stable horses get their glow updated too, though only idleHorses is re-sorted.
        for (int i = 0; i < activeHorses.size(); i++) {
            activeHorses.get(i).updateHighlight();
        }
        for (int i = 0; i < idleHorses.size(); i++) {
            idleHorses.get(i).updateHighlight();
        }
        // List.sort is stable, so horses of equal glow keep their order.
        idleHorses.sort((a, b) -> a.glow - b.glow);
    }

    /** Removes the hand cursors and target chips of the choice just made. */
    public void clearSelection() {
        selectButtons.clear();
        tokens.clear();
        hitPawns.clear();
    }

    public void updateButtons(float delta) {
        for (int i = 0; i < selectButtons.size(); i++) {
            selectButtons.get(i).act(delta);
        }
    }

    public void updateAnimations(float delta) {
        for (int i = 0; i < tokens.size(); i++) {
            tokens.get(i).act(delta);
        }
    }

    /**
     * Called when the player at this device is to pick a horse. The hand cursors and target
     * chips are already in selectButtons and tokens, which the view draws.
     */
    public void showSelectButtons() {
    }

    /** The reaper has reached the kicked horse: it stares while it is carried off. */
    public void onReaperArrived() {
        // Needs reaper set, as kickAt does for an occupied square.
        reaper.setMood(HorseState.STARE);
    }

    /** The current player has won: no choice is left on the board. */
    public void onMatchWon() {
        clearSelection();
    }

    /** Records the winner (its colour, and whether it is a human at this device). */
    public void saveWinner() {
        // The colour is stored by name, the form seatByColor reads.
        GameConfig.defaultTeam = currentPlayer.getColorName();
        GameConfig.winnerIsHuman = currentPlayer.highlighted;
    }

    /** Stores the current touch in touchPoint, in board coordinates. */
    public void pollInput() {
        // Screen pixels arrive with y pointing down. unproject converts them in place through
        // primaryView, so primaryView must be set before the first poll.
        touchPoint.set(Gdx.input.getX(), Gdx.input.getY());
        primaryView.unproject(touchPoint);
    }

    /** Runs the actions queued for the moment the choices are laid out, once each. */
    public void processPendingActions() {
        // size is read on every pass, so an action queued by another action during the loop also
        // runs in this call before clear removes everything.
        for (int i = 0; i < pendingActions.size(); i++) {
            pendingActions.get(i).run();
        }
        pendingActions.clear();
    }

    /** Prints the occupied loop squares. */
    public void showDebug() {
        // Skips free squares and prints the rest on one line, which endLine then ends.
        for (int i = 0; i < labels.length; i++) {
            if (!labels[i].equals("")) {
                Log.logPart(i + ":" + labels[i] + " ");
            }
        }
        Log.endLine();
    }
}
