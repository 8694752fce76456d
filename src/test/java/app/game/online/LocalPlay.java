/*
 * Drives a whole local match inside a GameWindow as the menus start one. match(...) fills
 * GameConfig as the setup screens would, and play waits for ModeSelectScreen, applies that config,
 * opens LoadingScreen type 2 and then runs the steps one per frame. Steps reach the LudoGame that
 * GameScreen holds in its private "match" field through reflection. The helpers put, putHome and
 * clear edit the board directly; roll forces the next roll's values; tap sends screen touches.
 * movable asks a seat which horses could move without moving them. lastRoll is shared by all roll
 * steps, which keeps one roll from being forced twice.
 */
package app.game.online;

import app.ai.Dice;
import app.ai.Pawn;
import app.ai.Seat;
import app.assets.GameConfig;
import app.dialog.TeamListDialog;
import app.match.Session;
import app.model.GameState;
import app.screen.GameScreen;
import app.screen.LoadingScreen;
import app.screen.ModeSelectScreen;
import app.testing.GameWindow;
import app.testing.SecondPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import java.lang.reflect.Field;

/**
 * Plays a local match in a GameWindow as the menus start one: from the main menu, the match
 * settings PlayerCountScreen, ColorSelectScreen and RulesScreen would leave in GameConfig, then
 * LoadingScreen type 2 and GameScreen; then runs the steps on its LudoGame, one after another,
 * each once a frame until it returns true.
 */
final class LocalPlay {
  /**
   * A step is called once a frame with the live match until it returns true; only then does play
   * go on to the next one.
   */
  interface Step {
    boolean run(LudoGame g) throws Exception;
  }

  private LocalPlay() {}

  /** A step that runs on whatever screen shows, with the session. */
  interface Menu extends Step {
    /**
     * Receives the session instead of the match, so the step can run on menu screens where
     * game(session) is null.
     */
    boolean run(Session session) throws Exception;

    /**
     * Never reached through play, which checks for Menu first and calls run(Session).
     */
    default boolean run(LudoGame g) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Returns its argument, but gives a lambda the target type Menu, so that s -> ... is read as
   * taking a Session and not a LudoGame.
   */
  static Menu menu(Menu step) {
    return step;
  }

  /** Humans, computers and dice as the setup screens set them; the human colours in order. */
  static Runnable match(int humans, int computers, int dice, app.model.Option... colors) {
    return () -> {
      GameConfig.diceCount = humans;
      GameConfig.maxPlayers = computers;
      GameConfig.maxComputers = dice;
      GameConfig.currentTeamColor = colors[0];
      GameConfig.winningTeam = colors.length > 1 ? colors[1] : null;
      GameConfig.tipEnabled = false;
      GameConfig.autoDice = true;
      GameConfig.autoHorse = true;
      GameConfig.gameSpeed = 2f;
      GameConfig.turnBonus1 = false;
      GameConfig.turnBonus2 = true;
      // respectUpPosition is on only for one die; twoDiceRules turns it on by preference for two
      // dice.
      GameConfig.respectUpPosition = dice == 1;
      GameConfig.oneMoveAtFinish = false;
      GameConfig.online = false;
    };
  }

  /**
   * at[0] is -1 until the first ModeSelectScreen frame and then indexes the current step. The
   * array lets the frame lambda change it.
   */
  static Session play(int maxFrames, Runnable config, Step... steps) {
    int[] at = {-1};
    return GameWindow.run(maxFrames, (session, frame) -> {
      if (at[0] < 0) {
        // The config runs only once the menu shows, so the settings it writes are in place when
        // LoadingScreen builds the match.
        if (session.getScreen() instanceof ModeSelectScreen) {
          config.run();
          session.setScreen(new LoadingScreen(session, 2));
          at[0] = 0;
        }
        return false;
      }
      LudoGame g = game(session);
      Step step = steps[at[0]];
      // Menu steps run on any screen. Other steps are not called at all while no GameScreen shows,
      // so they simply wait.
      if (step instanceof Menu ? ((Menu) step).run(session) : g != null && step.run(g)) at[0]++;
      // On the last allowed frame, unfinished steps fail with the step index and either the
      // current screen or the match state, seat and board labels.
      if (at[0] < steps.length && frame == maxFrames - 1) {
        throw new AssertionError("stuck at step " + at[0] + (g == null ? " on "
            + session.getScreen() : " in " + g.state + ", " + g.currentPlayer.getColorName()
            + ", board " + String.join(" ", g.labels).trim()));
      }
      // Returns true once the last step has passed.
      return at[0] == steps.length;
    });
  }

  /** The match GameScreen is showing, null on any other screen. */
  static LudoGame game(Session session) {
    return session.getScreen() instanceof GameScreen ? get(session.getScreen(), "match") : null;
  }

  @SuppressWarnings("unchecked")
  static <T> T get(Object owner, String name) {
    try {
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Closes the team list GameScreen shows before a match, with its OK button. */
  static void start(LudoGame g, Seat first) {
    // currentPlayer is set before the dialog closes, so the match begins with this seat.
    g.currentPlayer = first;
    TeamListDialog list = get(g.session.getScreen(), "matchHud");
    GameWindow.tap(list.backButton);
  }

  /**
   * The dice array of the roll forced last, compared by reference, so that a following roll step
   * waits for a new roll and not the same one.
   */
  private static int[] lastRoll;

  /** Waits for a new roll, makes it show these values and ends its animation. */
  static Step roll(int... values) {
    return g -> {
      // maxComputers holds the dice count that match(...) was given, so 1 picks g.die and 2 picks
      // g.firstDie.
      Dice first = GameConfig.maxComputers == 1 ? g.die : g.firstDie;
      // Returning false keeps the step waiting until a roll is under way.
      if (g.state != GameState.DICE_ROLL || first.dice == lastRoll) return false;
      lastRoll = first.dice;
      first.setForcedRoll(values[0]);
      // Moving the animation to step 20 lets the roll end quickly with the forced face.
      first.stepIndex = 20;
      if (values.length > 1) {
        g.secondDie.setForcedRoll(values[1]);
        g.secondDie.stepIndex = 20;
      }
      return true;
    };
  }

  /** Puts a horse from its stable on a loop square, as enterBoard and a move would. */
  static void put(LudoGame g, Pawn p, int spot) {
    p.setOnTrack(true);
    // The label is the colour name plus the horse number, e.g. "RED1", which the tests look up by
    // square.
    p.placeOnTrack(spot, p.position);
    g.labels[spot] = p.getPlayer().getColorName() + p.getSeat();
    g.detachFromBoard(p);
    g.idleHorses.add(p);
    // unpark takes the horse off its seat's parked count, e.g. 4 to 3, and refreshState runs last
    // so that the match sees the final board.
    p.getPlayer().unpark();
    g.refreshState();
  }

  /** Puts a horse from its stable on step 1..6 of its home column, as entering it would. */
  static void putHome(LudoGame g, Pawn p, int step) {
    Seat seat = p.getPlayer();
    p.celebrate();
    // The spot is the seat's entry square plus the step: for RED, 55 + 2 = 57 (see the winning
    // test).
    p.placeAtSpot(seat.getEntryPos() + step, p.position);
    // The slot records the colour at the horse's step, and arrive adds it to getArrived.
    seat.setSlot(seat.getColorName(), p.getSpot());
    seat.arrive();
    g.detachFromBoard(p);
    g.idleHorses.add(p);
    seat.unpark();
    g.refreshState();
  }

  /**
   * A tap on the board at this point, in board units. LudoGame reads the touch from
   * Gdx.input.justTouched() and getX/getY, not from input events, so it goes through the
   * window's own mouse callbacks, as a real click does.
   */
  static void tap(LudoGame g, float x, float y) {
    // The board point goes through primaryView into window coordinates. The y is then flipped
    // against the window height, since touch input counts y from the top.
    Vector2 p = g.primaryView.project(new Vector2(x, y));
    SecondPlayer.touch(new Vector2(p.x, Gdx.graphics.getHeight() - p.y));
  }

  static void tap(LudoGame g, Pawn p) {
    // The tap aims at the centre of the horse's frame.
    tap(g, p.position.x + p.frameWidth / 2f, p.position.y + p.frameHeight / 2f);
  }

  static void tap(LudoGame g, Dice d) {
    tap(g, d.position.x + d.pieceWidth / 2f, d.position.y + d.pieceHeight / 2f);
  }

  /** Sends every horse back to its stable and empties the board. */
  static void clear(LudoGame g) {
    // Afterwards every present seat has 4 parked and none arrived, and all its horses are in
    // activeHorses at their start places. Absent seats (null) are skipped.
    java.util.Arrays.fill(g.labels, "");
    g.activeHorses.clear();
    g.idleHorses.clear();
    for (Seat s : new Seat[] {g.redTeam, g.blueTeam, g.yellowTeam, g.greenTeam}) {
      if (s == null) continue;
      s.parked = 4;
      s.arrived = 0;
      java.util.Arrays.fill(s.slots, "");
      for (int i = 1; i <= 4; i++) {
        s.getToken(i).placeAtStart();
        g.activeHorses.add(s.getToken(i));
      }
    }
  }

  /** The numbers of the current seat's horses that may move with this roll, e.g. "24". */
  static String movable(LudoGame g, int... dice) {
    // One value asks getMovableTokens; two values ask getMovableTokensSpan with both dice. The
    // result is the horse numbers concatenated in the order returned.
    StringBuilder out = new StringBuilder();
    for (Pawn p : dice.length == 1 ? g.currentPlayer.getMovableTokens(dice[0])
        : g.currentPlayer.getMovableTokensSpan(dice[0], dice[1])) {
      out.append(p.getSeat());
    }
    // hitPawns is emptied after the query, so nothing gathered during it carries into the next
    // query or into play.
    g.hitPawns.clear();
    return out.toString();
  }
}
