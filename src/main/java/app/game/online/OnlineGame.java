/*
 * Runs one online match of a four-colour race board game on top of Board, keeping every client's
 * board in step by replaying the other players' actions. initPlayers sorts the connection's
 * players by id and uses the match id to pick the same first player and colour order on every
 * client. On a local turn the client sends its dice roll, horse choice or skip count; on a remote
 * turn it waits for messages from the connection's listener, which land in a queue ordered by
 * sequence number and are applied strictly in that order. update runs a per-frame state machine
 * from START through rolling, choosing and moving, the reaper animation and GAME_OVER. Any failure
 * goes through showError, which leaves the match and switches to GAME_END.
 */
package app.game.online;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import app.ui.MessageBanner;

import app.model.GameState2;
import app.model.HorseState;
import app.model.MessageType;
import app.model.Option;
import app.model.WaitReason;

import app.online.Callback;
import app.online.Connection;
import app.online.ErrorCallback;
import app.online.MatchUpdateCallback;

import app.ai.OnlineStats;
import app.ai.Pawn;
import app.ai.Dice;
import app.ai.Seat;
import app.ai.SelectButton;
import app.ai.Token;
import app.ai.TurnTimer;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameUtils;

import app.match.Session;

import app.dialog.MessageDialog;

import app.screen.LoadingScreen;

import app.ui.TextLabel;

import app.effect.EffectPlayer;
import app.layout.Layout;
import util.Log;
import app.util.Timer;

/**
 * Unchecked warnings are suppressed for the casts of message payloads, such as reading the dice
 * data as List<Number>.
 */
@SuppressWarnings("unchecked")
public class OnlineGame extends Board<GameState2> {

    /**
     * Field initialisers run only after super(...) returns, so this reads the inherited session
     * that the Board constructor has already received.
     */
    private Connection network = session.getConnection();

    /**
     * Id of the player on this client, read from the connection in initPlayers.
     */
    private String localPlayerId;

    /**
     * Id of the player whose turn it is, compared with localPlayerId by isLocalTurn. It must be
     * updated whenever currentPlayer changes so that the two agree.
     */
    private String currentPlayerId;

    /**
     * Each entry holds "id" and "name". After initPlayers the list is sorted by id and holds at
     * most four entries, and it shrinks as players leave.
     */
    private List<Map<String, String>> players;

    /**
     * The remote message being waited for: WAIT_DICE is set by startTurn and WAIT_HORSE by the
     * DICE_MOVE step. Only WAIT_HORSE keeps the turn countdown and select buttons animating while
     * waiting.
     */
    public WaitReason waitReason = WaitReason.NONE;

    /**
     * Timeout for a silent remote player, started with 10000 ms or 25000 ms. After 6000 ms update
     * shows a checking banner, and when it finishes update calls joinRoom.
     */
    private Timer timer = new Timer();

    /**
     * Orders incoming messages by ascending "seq", so every message needs a numeric seq or the
     * comparator throws. Both the queue reads in processMessages and the fetch of missed messages
     * go through this one queue, and reads here lock on it.
     */
    private final PriorityQueue<Map<String, Object>> messageQueue =
            new PriorityQueue<>(11, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    long seqA = ((Number) a.get("seq")).longValue();
                    long seqB = ((Number) b.get("seq")).longValue();
                    return Long.compare(seqA, seqB);
                }
            });

    /**
     * Sequence number of the last applied message. It starts at 0, so the first message expected
     * is seq 1.
     */
    private long lastSeq;

    /**
     * True while a request for missing messages is in flight, and processMessages does nothing
     * during that time. Only a successful fetch clears it.
     */
    private boolean fetchingMissed;

    /**
     * False from the moment a message is sent until its callback succeeds. Sending dice, finishing
     * the dice move and timing out a selection all wait for it, so a new send never starts while
     * one is still unacknowledged.
     */
    private boolean ready;

    /**
     * Set once any remote DICE message is accepted. finishGameIfNoResponse treats a match without
     * one as having had no response.
     */
    private boolean diceReceived;

    /**
     * Set when setReady succeeds while still in START. If the START clock runs out a second time
     * with this set, the match ends with a no-response error.
     */
    private boolean startAcked;

    /**
     * Ensures the seat and dice setup in onPlaying runs on the first call only.
     */
    private boolean connected;

    /**
     * While false, every network callback in this class returns without doing anything.
     */
    public boolean active;

    /**
     * Banner for the player-left, checking-participant and similar notices. It is used without a
     * null check.
     */
    public MessageBanner messageBox;

    /**
     * The steps must run in this order. initPlayers needs the connection and sets the ids before
     * the listeners are registered, and the 11000 ms START clock decides when update calls
     * setReady.
     */
    public OnlineGame(Session session, MessageDialog errorDialog) {
        super(session, errorDialog);
        turnTimer = new TurnTimer();
        // Each main-track square holds the colour name and seat number of the pawn on it, or ""
        // when empty. Every kick and move check compares against "", so all squares must start as
        // "".
        Arrays.fill(labels, "");
        initPlayers();
        initNetwork();
        clock.start(11000.0f);
        Assets.soundGameStart.play(GameConfig.soundVolume);
        state = GameState2.START;
    }

    @Override
    public String getCurrentPlayerId() {
        return currentPlayerId;
    }

    /**
     * Reads localPlayerId, so it must not be called before initPlayers has set it.
     */
    @Override
    public boolean isLocalTurn() {
        return localPlayerId.equals(currentPlayerId);
    }

    /**
     * Checks the seats in the order red, blue, yellow, green and returns the first whose playerId
     * matches. It returns null when no seat matches, for example once a leaver's seat field has
     * been cleared.
     */
    private Seat findPlayer(String id) {
        if (redTeam != null && redTeam.playerId.equals(id)) {
            return redTeam;
        } else if (blueTeam != null && blueTeam.playerId.equals(id)) {
            return blueTeam;
        } else if (yellowTeam != null && yellowTeam.playerId.equals(id)) {
            return yellowTeam;
        } else if (greenTeam != null && greenTeam.playerId.equals(id)) {
            return greenTeam;
        }

        return null;
    }

    /**
     * Used to ignore game messages from senders who are not in the trimmed player list. Every
     * entry must have a non-null "id".
     */
    private boolean containsPlayer(String id) {
        for (Map<String, String> p : players) {
            if (p.get("id").equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns "" for an unknown id, so the player-left banner still shows.
     */
    public String getPlayerName(String id) {
        for (Map<String, String> player : players) {
            if (player.get("id").equals(id)) {
                return player.get("name");
            }
        }
        return "";
    }

    /**
     * Each send gets its own callback. Success sets ready again, which lets the next send or state
     * step go ahead. Failure ends the match through showError.
     */
    private Callback createSendCallback() {
        return new Callback() {
            @Override
            public void onSuccess(Object result) {
                ready = true;
            }

            @Override
            public void onFailure(Exception error) {
                if (!active) return;
                showError(Assets.bundle.get("online.error.send.message"));
            }
        };
    }

    /**
     * Registers two listeners. The match listener reacts only to onPlaying and to failures. The
     * message listener fills messageQueue, which is read back only by processMessages.
     */
    private void initNetwork() {
        network.listenMatch(new MatchUpdateCallback() {
            @Override
            public void onPlayersLeft(Set<String> permissions) {
            }

            @Override
            public void onPlaying() {
                if (!active) return;
                // Only the first connection rebuilds the seats and starts the match
                if (!connected) {
                    connected = true;
                    // Seats are built again from a fresh player list, and initDice then needs the
                    // current seat, so findPlayer must come before it. ready is set before
                    // startTurn so a local first turn can send its dice at once.
                    initPlayers();
                    currentPlayer = findPlayer(currentPlayerId);
                    initDice();
                    messageDialog.setVisible(false);
                    toolbar.setVisible(true);
                    ready = true;
                    startTurn();
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (!active) return;
                showError(Assets.bundle.get("online.error.listener"));
            }

            @Override
            public void onPlayersChanged() {
            }

            @Override
            public void onStarting() {
            }
        });
        // Every incoming message goes into the shared priority queue, not straight into game
        // state.
        network.listenMessages(messageQueue, new ErrorCallback() {
            @Override
            public void onError(Exception error) {
                if (!active) return;
                showError(Assets.bundle.get("online.error.listener"));
            }
        });
    }

    /**
     * Applies at most one message per call, and only while waiting. The head is first read with
     * peek, so a message that arrives after a gap stays queued until the messages before it
     * arrive. Example: lastSeq 4 with head seq 7 requests seqs 5 to 6 into the same queue. They
     * then sort ahead of 7 and are applied on later frames.
     */
    private void processMessages() {
        if (fetchingMissed) return;
        Map<String, Object> msg;
        synchronized (messageQueue) {
            msg = messageQueue.peek();
        }
        if (msg == null) return;
        long seq = ((Number) msg.get("seq")).longValue();
        if (seq <= lastSeq) {
            // Dropped from the queue, so a repeated delivery does not hold up the messages after it
            synchronized (messageQueue) {
                messageQueue.poll();
            }
            return;
        }
        // A gap in the sequence numbers: request the missing messages first
        if (seq > lastSeq + 1) {
            fetchingMissed = true;
            // The fetched messages are added to messageQueue, and only success clears
            // fetchingMissed so that processing resumes.
            network.fetchMessages(messageQueue, lastSeq + 1, seq - 1, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    fetchingMissed = false;
                }

                @Override
                public void onFailure(Exception error) {
                    if (!active) return;
                    showError(Assets.bundle.get("online.error.fetch.message"));
                }
            });
            return;
        }
        // The head is removed only now, after it has been confirmed to be exactly lastSeq + 1.
        synchronized (messageQueue) {
            msg = messageQueue.poll();
        }
        lastSeq = seq;
        String from = (String) msg.get("from");
        String type = (String) msg.get("type");
        // valueOf throws for a type name that MessageType does not define. The DICE, HORSE and
        // YELLOW_CARD cases skip messages from this client, because the local action was already
        // applied when it was sent.
        switch (MessageType.valueOf(type)) {
            case DICE:
                if (localPlayerId.equals(from)) break;
                if (!containsPlayer(from)) break;
                // The payload must hold at least two non-null numbers, each from 1 to 6. Any other
                // payload is ignored, and the message is still counted as consumed.
                List<Number> data = (List<Number>) msg.get("data");
                if (data == null || data.size() < 2
                        || data.get(0) == null || data.get(1) == null) break;
                int diceOneVal = data.get(0).intValue();
                int diceTwoVal = data.get(1).intValue();
                if (!isDieValue(diceOneVal) || !isDieValue(diceTwoVal)) break;
                // Forcing the dice makes this client's roll show the sender's values. DICE_ROLL
                // then follows the same path as a local roll.
                diceReceived = true;
                clearSelection();
                firstDie.setForcedRoll(diceOneVal);
                secondDie.setForcedRoll(diceTwoVal);
                state = GameState2.DICE_ROLL;
                timer.stop();
                messageBox.hide();
                break;
            case HORSE:
                if (localPlayerId.equals(from)) break;
                if (!containsPlayer(from)) break;
                Object horseData = msg.get("data");
                // Only a Long payload is accepted, so the same seat number sent as another numeric
                // type is ignored. Seats run from 1 to 4, matching the value sendHorseChoice
                // sends.
                if (!(horseData instanceof Long)) break;
                int horseSeat = ((Long) horseData).intValue();
                if (horseSeat < 1 || horseSeat > 4) break;
                clearSelection();
                selectedHorse = currentPlayer.getToken(horseSeat);
                moveSelectedHorse();
                timer.stop();
                messageBox.hide();
                break;
            case YELLOW_CARD:
                if (localPlayerId.equals(from)) break;
                if (!containsPlayer(from)) break;
                // Copies the sender's skip count onto the current seat and restarts the 15
                // turn-timer units and the 25000 ms remote timeout for another choice. The payload
                // is cast without any check.
                currentPlayer.badge = ((Long) msg.get("data")).intValue();
                turnTimer.reset(15);
                timer.start(25000.0f);
                messageBox.hide();
                break;
            case LEAVE:
                // Accepted from any sender, including this client. The list still contains the
                // leaver here, so a size of 2 means only one player remains. That player is given
                // the turn, and the match ends through finishGameIfNoResponse.
                String leftId = (String) msg.get("data");
                if (findPlayer(leftId) != null) {
                    messageBox.showSuccess(Assets.bundle.format("online.player.left",
                            getPlayerName(leftId)));
                    if (currentPlayer.playerId.equals(leftId)) timer.stop();
                    if (players.size() == 2) {
                        if (currentPlayer.playerId.equals(leftId)) {
                            currentPlayer = nextPlayer();
                        }
                        currentPlayerId = currentPlayer.playerId;
                        finishGameIfNoResponse();
                        break;
                    }
                    handlePlayerLeft(leftId);
                }
                break;
        }
    }

    /**
     * Accepts standard die faces only, 1 to 6 inclusive.
     */
    private static boolean isDieValue(int value) {
        return value >= 1 && value <= 6;
    }

    /**
     * Only a leaver who holds the turn passes it, while the leaving seat still exists. Its list
     * entry, seat field and pawns are dropped only afterwards.
     */
    private void handlePlayerLeft(String leftId) {
        if (currentPlayer.playerId.equals(leftId)) {
            clearSelection();
            passTurnToNext();
        }
        removePlayerById(leftId);
    }

    /**
     * The list still contains the leaver at this point, so a size above 1 means another player
     * exists and nextPlayer moves the turn on. With a single entry, that entry's seat becomes
     * current and the match ends through finishGameIfNoResponse.
     */
    private void passTurnToNext() {
        if (players.size() > 1) {
            currentPlayer = nextPlayer();
            currentPlayerId = currentPlayer.playerId;
            startTurn();
            return;
        }
        currentPlayer = findPlayer(players.get(0).get("id"));
        finishGameIfNoResponse();
    }

    /**
     * Does nothing when the id is not in the list. Otherwise it drops the first matching entry,
     * then the matching seat field together with its four pawns.
     */
    private void removePlayerById(String leftId) {
        Map<String, String> found = null;
        for (Map<String, String> p : players) {
            if (leftId.equals(p.get("id"))) {
                found = p;
                break;
            }
        }
        if (found == null) return;
        players.remove(found);
        if (redTeam != null && redTeam.playerId.equals(leftId)) {
            removePlayerHorses(redTeam);
            redTeam = null;
        } else if (blueTeam != null && blueTeam.playerId.equals(leftId)) {
            removePlayerHorses(blueTeam);
            blueTeam = null;
        } else if (yellowTeam != null && yellowTeam.playerId.equals(leftId)) {
            removePlayerHorses(yellowTeam);
            yellowTeam = null;
        } else if (greenTeam != null && greenTeam.playerId.equals(leftId)) {
            removePlayerHorses(greenTeam);
            greenTeam = null;
        }
    }

    /**
     * Pawns are numbered 1 to 4. A pawn on the main track also frees its square label, so later
     * kick checks no longer see it.
     */
    private void removePlayerHorses(Seat seat) {
        for (int i = 1; i <= 4; i++) {
            Pawn h = seat.getToken(i);
            if (h.onMainTrack) {
                labels[h.getSpot()] = "";
            }
            idleHorses.remove(h);
            activeHorses.remove(h);
        }
    }

    /**
     * Sends the values already rolled by the local dice. ready stays false until the
     * acknowledgement arrives.
     */
    private void sendDice() {
        ready = false;
        network.sendDice(firstDie.getLastRoll(), secondDie.getLastRoll(),
                createSendCallback());
    }

    private void sendHorseChoice() {
        ready = false;
        // Sends the pawn's seat number, which the HORSE handler on other clients turns back into
        // the same pawn of the current seat.
        network.sendHorse(selectedHorse.seat, createSendCallback());
    }

    /**
     * Sends the skip count after update has already increased it, and remote clients copy it
     * through YELLOW_CARD.
     */
    private void sendSkipTurn() {
        ready = false;
        network.sendYellowCard(currentPlayer.badge,
                createSendCallback());
    }

    /**
     * Turn order runs red, yellow, green, blue and back to red, skipping seats that are null.
     * Example: with only red and blue seated, red is followed by blue, because yellow and green
     * are null, and blue is followed by red. A current seat that matches none of the first three
     * branches, blue included, resolves to red, then yellow, then green.
     */
    private Seat nextPlayer() {
        if (currentPlayer == redTeam) {
            if (yellowTeam != null) return yellowTeam;
            return greenTeam != null ? greenTeam : blueTeam;
        } else if (currentPlayer == yellowTeam) {
            if (greenTeam != null) return greenTeam;
            return blueTeam != null ? blueTeam : redTeam;
        } else if (currentPlayer == greenTeam) {
            if (blueTeam != null) return blueTeam;
            return redTeam != null ? redTeam : yellowTeam;
        }
        if (redTeam != null) return redTeam;
        return yellowTeam != null ? yellowTeam : greenTeam;
    }

    /**
     * A null current seat ends the match. Any seat other than blue, red or green gets the yellow
     * dice layout. A local turn goes to SENDING_MESSAGE, where update sends the dice once ready. A
     * remote turn waits up to 10000 ms for the DICE message.
     */
    private void startTurn() {
        if (currentPlayer == null) {
            showError(Assets.bundle.get("error.unknown"));
            return;
        }
        if (currentPlayer == blueTeam) {
            firstDie.layoutFor(Option.BLUE, 1);
            secondDie.layoutFor(Option.BLUE, 2);
        } else if (currentPlayer == redTeam) {
            firstDie.layoutFor(Option.RED, 1);
            secondDie.layoutFor(Option.RED, 2);
        } else if (currentPlayer == greenTeam) {
            firstDie.layoutFor(Option.GREEN, 1);
            secondDie.layoutFor(Option.GREEN, 2);
        } else {
            firstDie.layoutFor(Option.YELLOW, 1);
            secondDie.layoutFor(Option.YELLOW, 2);
        }
        firstDie.setOwner(currentPlayer);
        firstDie.reset();
        secondDie.setOwner(currentPlayer);
        secondDie.reset();
        if (isLocalTurn()) {
            state = GameState2.SENDING_MESSAGE;
        } else {
            waitReason = WaitReason.WAIT_DICE;
            turnTimer.stop();
            timer.start(10000.0f);
            state = GameState2.WAITING_MESSAGE;
        }
    }

    /**
     * A match counts as played once any remote dice message has arrived. It then ends with the
     * game-over label, onMatchWon, a 15000 ms celebration clock and a firework burst. Otherwise
     * the match ends with a no-response error. This applies both when a seat finishes and when the
     * other players leave.
     */
    private void finishGameIfNoResponse() {
        if (diceReceived) {
            GameUtils.clearOnlineCode();
            showGameOverLabel();
            toolbar.setVisible(false);
            onMatchWon();
            clock.start(15000);
            EffectPlayer.spawnBurst(100, 400);
            state = GameState2.GAME_OVER;
        } else {
            showError(Assets.bundle.get("online.error.no.response"));
        }
    }

    /**
     * The old list is cleared before the current seat supplies the pawns that can move with both
     * rolls. With none, the turn ends at once and the missed voice plays.
     */
    protected void beginDiceMove() {
        movableHorses.clear();
        movableHorses = currentPlayer.getMovableTokensSpan(
                firstDie.getLastRoll(), secondDie.getLastRoll());
        if (movableHorses.size() > 0) {
            firstDie.queueMoveActions();
            secondDie.queueMoveActions();
            state = GameState2.DICE_MOVE;
        } else {
            endTurn();
            EffectPlayer.playVoice(Assets.voiceMissed, 0.5f);
        }
    }

    /**
     * Returns false at once unless selectedHorse.isHidden() is true. A pawn entering from home
     * kicks whatever sits on its colour's start square: red 0, yellow 14, green 28, blue 42. On
     * the 56-square track, targets past 55 wrap by subtracting 56. Example: spot 52 plus 5 gives
     * 57, which becomes 1. A move that crosses the entry point into the six squares after it goes
     * to the finish lane and never kicks. Example: entry 12, spot 10, roll 4 reaches 14, so it
     * returns false.
     */
    protected boolean tryKickMove() {
        if (!selectedHorse.isHidden()) {
            return false;
        }
        if (selectedHorse.atHome) {
            if (currentPlayer == redTeam &&
                    !labels[0].equals("")) {
                kickAt(0);
                return true;
            } else if (currentPlayer == blueTeam &&
                    !labels[42].equals("")) {
                kickAt(42);
                return true;
            } else if (currentPlayer == yellowTeam &&
                    !labels[14].equals("")) {
                kickAt(14);
                return true;
            } else if (currentPlayer == greenTeam &&
                    !labels[28].equals("")) {
                kickAt(28);
                return true;
            }
        }
        if (selectedHorse.onMainTrack) {
            int lastPoint = currentPlayer.getEntryPos();
            // Moves that pass the entry point into the finish lane cannot kick
            if (firstDie.getLastRoll() == secondDie.getLastRoll()) {
                int oneMove = selectedHorse.getSpot()
                        + firstDie.getLastRoll();
                if (selectedHorse.getSpot() <= lastPoint
                        && oneMove > lastPoint
                        && oneMove <= lastPoint + 6) {
                    return false;
                }
                if (oneMove > 55) {
                    oneMove -= 56;
                }
                if (!labels[oneMove].equals("")) {
                    kicked = true;
                    kickAt(oneMove);
                    return true;
                }
                int twoMove = selectedHorse.getSpot()
                        + firstDie.getLastRoll() + secondDie.getLastRoll();
                if (selectedHorse.getSpot() <= lastPoint
                        && twoMove > lastPoint
                        && twoMove <= lastPoint + 6) {
                    return false;
                }
                if (twoMove > 55) {
                    twoMove -= 56;
                }
                if (!labels[twoMove].equals("")) {
                    kicked = true;
                    kickAt(twoMove);
                    return true;
                }
            } else {
                int move = selectedHorse.getSpot()
                        + firstDie.getLastRoll() + secondDie.getLastRoll();
                if (selectedHorse.getSpot() <= lastPoint
                        && move > lastPoint
                        && move <= lastPoint + 6) {
                    return false;
                }
                if (move > 55) {
                    move -= 56;
                }
                if (!labels[move].equals("")) {
                    kicked = true;
                    kickAt(move);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses both dice when the pawn is blocked and the first die alone otherwise. True when the
     * pawn starts at or before its entry point and ends within the six squares after it. Example:
     * entry 27, spot 25, first die 4 reaches 29, which is inside the window.
     */
    protected boolean canMoveToFinish() {
        int startPoint = currentPlayer.getEntryPos();
        int endPoint;
        if (selectedHorse.blocked) {
            endPoint = selectedHorse.getSpot()
                    + firstDie.getLastRoll() + secondDie.getLastRoll();
        } else {
            endPoint = selectedHorse.getSpot()
                    + firstDie.getLastRoll();
        }
        if (selectedHorse.getSpot() <= startPoint
                && endPoint > startPoint
                && endPoint <= startPoint + 6) {
            return true;
        }
        return false;
    }

    /**
     * Handles three cases: a pawn at home, a pawn on the main track, and a pawn in the finish
     * lane. A kicking home pawn does not move yet; the reaper flight runs first and the pawn
     * enters in REAPER_FLY_UP. A plain entry calls startTurn without changing the current seat, so
     * the same player rolls again.
     */
    protected void moveSelectedHorse() {
        if (selectedHorse.atHome) {
            Log.logLine("---");
            Log.logLine("AT HOME");
            if (tryKickMove()) {
                startReaperFlight();
                currentPlayer.unpark();
                return;
            }
            selectedHorse.enterBoard();
            Log.logLine(selectedHorse.getPlayer().getColorName()
                    + selectedHorse.getSeat() + ": "
                    + selectedHorse.getSpot());
            detachFromBoard(selectedHorse);
            activeHorses.remove(selectedHorse);
            idleHorses.add(selectedHorse);
            currentPlayer.unpark();
            startTurn();
        } else if (selectedHorse.onMainTrack) {
            if (canMoveToFinish()) {
                Log.logLine("---");
                Log.logLine("---");
                Log.logLine("MOVE TO FINISH");
                Log.logPart(selectedHorse.getPlayer().getColorName()
                        + selectedHorse.getSeat() + ": "
                        + selectedHorse.getSpot() + "+");
                // The old square is freed before moving. A pawn entering the finish lane leaves
                // the main track, so no new label is written.
                labels[selectedHorse.getSpot()] = "";
                currentPlayer.arrive();
                if (selectedHorse.frozen) {
                    Log.logPart(firstDie.getLastRoll() + "S->");
                    selectedHorse.spawnTrail(firstDie.getLastRoll());
                } else {
                    Log.logPart(firstDie.getLastRoll() + secondDie.getLastRoll() + "N->");
                    selectedHorse.spawnTrail(firstDie.getLastRoll() + secondDie.getLastRoll());
                }
                selectedHorse.celebrate();
                Log.logIndex(selectedHorse.getSpot());
                Log.endLine();
                currentPlayer.setSlot(
                        currentPlayer.getColorName(), selectedHorse.getSpot());
                state = GameState2.HORSE_MOVE;
                refreshState();
                return;
            } else if (tryKickMove()) {
                Log.logLine("---");
                Log.logLine("KICK HORSE");
                Log.logPart(selectedHorse.getPlayer().getColorName()
                        + selectedHorse.getSeat() + ": "
                        + selectedHorse.getSpot() + "+");
                // The trail stops one square short of the kicked pawn. REAPER_FLY_UP adds the
                // final step and writes the label once the kicked pawn is removed. This branch
                // returns without refreshState.
                labels[selectedHorse.getSpot()] = "";
                if (selectedHorse.blocked) {
                    Log.logPart(firstDie.getLastRoll() + secondDie.getLastRoll() + "N->");
                    selectedHorse.spawnTrail(firstDie.getLastRoll()
                            + secondDie.getLastRoll() - 1);
                } else {
                    Log.logPart(firstDie.getLastRoll() + "S->");
                    selectedHorse.spawnTrail(firstDie.getLastRoll() - 1);
                }
                Log.endLine();
                selectedHorse.setMood(HorseState.NORMAL);
                state = GameState2.HORSE_MOVE;
                return;
            } else {
                Log.logLine("---");
                Log.logLine("MOVE ON ROAD");
                Log.logPart(selectedHorse.getPlayer().getColorName()
                        + selectedHorse.getSeat() + ": "
                        + selectedHorse.getSpot() + "->");
                labels[selectedHorse.getSpot()] = "";
                if (selectedHorse.blocked) {
                    Log.logPart(firstDie.getLastRoll() + secondDie.getLastRoll() + "N->");
                    selectedHorse.spawnTrail(firstDie.getLastRoll() + secondDie.getLastRoll());
                } else {
                    Log.logPart(firstDie.getLastRoll() + "S->");
                    selectedHorse.spawnTrail(firstDie.getLastRoll());
                }
                Log.logIndex(selectedHorse.getSpot());
                Log.endLine();
                // getSpot() is read again after spawnTrail, so the label marks the square the pawn
                // reports after its trail is set.
                labels[selectedHorse.getSpot()] =
                        currentPlayer.getColorName() + selectedHorse.getSeat();
                state = GameState2.HORSE_MOVE;
            }
        } else {
            // In the finish lane the pawn's slot is cleared and set again around the trail. A
            // non-frozen pawn moves by the dice sum minus its relative spot.
            currentPlayer.clearSlot(
                    currentPlayer.getColorName(), selectedHorse.getSpot());
            if (selectedHorse.frozen) {
                selectedHorse.spawnTrail(1);
            } else {
                selectedHorse.spawnTrail(firstDie.getLastRoll() + secondDie.getLastRoll()
                        - selectedHorse.getRelativeSpot());
            }
            currentPlayer.setSlot(
                    currentPlayer.getColorName(), selectedHorse.getSpot());
            state = GameState2.HORSE_MOVE;
        }
        refreshState();
    }

    /**
     * Adds every movable pawn's effect as a select button, but only one token per distinct
     * position. Example: two pawns that would land on the same position produce one token, which
     * lets DICE_MOVE auto-move when tokens.size() is 1.
     */
    protected void collectMoves() {
        List<Integer> collected = new ArrayList<>();
        for (int i = 0; i < movableHorses.size(); i++) {
            selectButtons.add(
                    movableHorses.get(i).getEffect());
            Token token = movableHorses.get(i).getBadgeAt(
                    firstDie.getLastRoll(), secondDie.getLastRoll());
            if (!collected.contains(token.getPosition())) {
                tokens.add(token);
                collected.add(token.getPosition());
            }
        }
        if (pendingActions.size() > 0) {
            processPendingActions();
        }
    }

    /**
     * Both dice are built for currentPlayer, so it must be set before this call.
     * GameConfig.players is replaced with six fixed vectors, (1,1) through (6,6).
     */
    protected void initDice() {
        firstDie = new Dice(currentPlayer, 1);
        secondDie = new Dice(currentPlayer, 2);
        GameConfig.players = new ArrayList<Vector2>();
        GameConfig.players.add(new Vector2(1.0f, 1.0f));
        GameConfig.players.add(new Vector2(2.0f, 2.0f));
        GameConfig.players.add(new Vector2(3.0f, 3.0f));
        GameConfig.players.add(new Vector2(4.0f, 4.0f));
        GameConfig.players.add(new Vector2(5.0f, 5.0f));
        GameConfig.players.add(new Vector2(6.0f, 6.0f));
    }

    /**
     * The text depends on who holds the turn when the match ends. After a leave, the remaining
     * player is made current, so that player's client shows VICTORY.
     */
    protected void showGameOverLabel() {
        gameOverLabel = new TextLabel(
                Assets.gameOverFont, isLocalTurn() ?
                "VICTORY" : "GAME OVER",
                Layout.scale(323), 0);
        gameOverLabel.animateIn(
                1, Layout.scale(52),
                2000.0f);
    }

    /**
     * Doubles keep the turn with the same seat. Example: rolls 3 and 3 start another turn for the
     * same player, while 3 and 5 pass the turn. With one player left, that player's seat becomes
     * current and the match ends.
     */
    protected void endTurn() {
        if (players.size() > 1) {
            // Doubles give the same player another turn
            if (firstDie.getLastRoll() != secondDie.getLastRoll()) {
                currentPlayer = nextPlayer();
                currentPlayerId = currentPlayer.playerId;
            }
            startTurn();
        } else {
            currentPlayer = findPlayer(players.get(0).get("id"));
            finishGameIfNoResponse();
        }
    }

    /**
     * Starts the kick animation. update then moves through REAPER_FLY_DOWN, REAPER_FLY_UP and
     * AFTER_REAPER_FLY_UP before the turn ends.
     */
    protected void startReaperFlight() {
        reaperFlight.setupFromActor(reaper);
        reaperFlight.runEntrance();
        effect.play();
        state = GameState2.REAPER_FLY_DOWN;
    }

    /**
     * Seats are rebuilt from scratch, and diceCount holds the number of players. More than four
     * players are cut to the first four in connection order before sorting. If that cut drops this
     * client, the match ends. Sorting by id means every client indexes the same list. Example:
     * three players and a match id starting with 'a' (code 97) gives 97 % 3 = 1, so the second
     * sorted player starts.
     */
    protected void initPlayers() {
        redTeam = null;
        blueTeam = null;
        yellowTeam = null;
        greenTeam = null;
        activeHorses.clear();
        localPlayerId = network.getPlayerId();
        players = network.getPlayers();
        GameConfig.diceCount = players.size();
        if (GameConfig.diceCount <= 1) {
            showError(Assets.bundle.get("online.error.not.enough.player"));
            return;
        }
        if (GameConfig.diceCount > 4) {
            players.subList(4, players.size()).clear();
            GameConfig.diceCount = players.size();
            if (!containsPlayer(localPlayerId)) {
                showError(Assets.bundle.get("online.error.enough.player"));
                return;
            }
        }
        String token = network.getMatchId();
        if (token == null || token.isEmpty()) {
            showError(Assets.bundle.get("error.unknown"));
            return;
        }
        // The shared match token picks the first player and the colour order on every client alike
        GameUtils.sortByKey(players, "id");
        int diceIndex = token.charAt(0) % GameConfig.diceCount;
        currentPlayerId = players.get(diceIndex).get("id");
        // The last character picks one of four colour rotations, and the player at index i takes
        // the colour in position i. Example: a last char 'a' gives 97 % 4 = 1, which seats players
        // in the order blue, yellow, red, green.
        int colorIndex = token.charAt(token.length() - 1) % 4;
        switch (colorIndex) {
            case 0:
                GameConfig.currentTeamColor = Option.RED;
                GameConfig.winningTeam = Option.GREEN;
                GameConfig.lastTurnTeam = Option.YELLOW;
                GameConfig.pendingTeam = Option.BLUE;
                break;
            case 1:
                GameConfig.currentTeamColor = Option.BLUE;
                GameConfig.winningTeam = Option.YELLOW;
                GameConfig.lastTurnTeam = Option.RED;
                GameConfig.pendingTeam = Option.GREEN;
                break;
            case 2:
                GameConfig.currentTeamColor = Option.GREEN;
                GameConfig.winningTeam = Option.RED;
                GameConfig.lastTurnTeam = Option.BLUE;
                GameConfig.pendingTeam = Option.YELLOW;
                break;
            default:
                GameConfig.currentTeamColor = Option.YELLOW;
                GameConfig.winningTeam = Option.BLUE;
                GameConfig.lastTurnTeam = Option.GREEN;
                GameConfig.pendingTeam = Option.RED;
                break;
        }
        // With fewer than four players, the later colours in the rotation stay unseated and their
        // seat fields stay null.
        for (int i = 0; i < GameConfig.diceCount; i++) {
            switch (i) {
                case 0:
                    createPlayer(i, GameConfig.currentTeamColor);
                    break;
                case 1:
                    createPlayer(i, GameConfig.winningTeam);
                    break;
                case 2:
                    createPlayer(i, GameConfig.lastTurnTeam);
                    break;
                case 3:
                    createPlayer(i, GameConfig.pendingTeam);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the seat for the given colour from the player entry at that index, then puts its four
     * pawns, numbered 1 to 4, into activeHorses.
     */
    private void createPlayer(int index, Option option) {
        switch (option) {
            case RED:
                redTeam = new Seat(players.get(index).get("id"),
                        players.get(index).get("name"),
                        option, true, this);
                break;
            case BLUE:
                blueTeam = new Seat(players.get(index).get("id"),
                        players.get(index).get("name"),
                        option, true, this);
                break;
            case YELLOW:
                yellowTeam = new Seat(players.get(index).get("id"),
                        players.get(index).get("name"),
                        option, true, this);
                break;
            case GREEN:
                greenTeam = new Seat(players.get(index).get("id"),
                        players.get(index).get("name"),
                        option, true, this);
                break;
        }
        activeHorses.add(horse(option, 1));
        activeHorses.add(horse(option, 2));
        activeHorses.add(horse(option, 3));
        activeHorses.add(horse(option, 4));
    }

    /**
     * Acts only on a fresh touch. In SELECT_HORSE on the local turn, pawns are hit-tested before
     * the select buttons. The choice is sent before moving so that other clients replay the same
     * pawn. A hit button without an actor is ignored but still ends the search. In GAME_OVER a tap
     * after 3 seconds skips the rest of the celebration, and in GAME_END any tap opens the loading
     * screen.
     */
    protected void handleInput() {
        if (Gdx.input.justTouched()) {
            pollInput();
            switch (state) {
                case SELECT_HORSE:
                    if (isLocalTurn()) {
                        for (int i = 0; i < movableHorses.size(); i++) {
                            Pawn horse = movableHorses.get(i);
                            if (horse.containsPoint(
                                    (int) touchPoint.x, (int) touchPoint.y)) {
                                turnTimer.stop();
                                selectedHorse = horse;
                                sendHorseChoice();
                                clearSelection();
                                moveSelectedHorse();
                                return;
                            }
                        }
                        if (!selectButtons.isEmpty()) {
                            for (int i = 0; i < selectButtons.size(); i++) {
                                SelectButton button = selectButtons.get(i);
                                if (button.hitTest(
                                        (int) touchPoint.x, (int) touchPoint.y)) {
                                    if (button.getActor() != null) {
                                        turnTimer.stop();
                                        selectedHorse = button.getActor();
                                        sendHorseChoice();
                                        clearSelection();
                                        moveSelectedHorse();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case GAME_OVER:
                    if (clock.elapsedSeconds(false) >= 3) {
                        endGame();
                    }
                    break;
                case GAME_END:
                    session.setScreen(new LoadingScreen(session, 1));
                    break;
            }
        }
    }

    /**
     * Whoever holds the turn is recorded as the winner's colour and name, and stats count a win
     * only on that player's client. The paused flag is set when at least 10 messages have been
     * applied.
     */
    protected void endGame() {
        GameConfig.defaultTeam = currentPlayer.getColorName();
        GameConfig.playerName = currentPlayer.displayName;
        leaving = true;
        if (isLocalTurn()) {
            OnlineStats.onWon();
            OnlineStats.addScore();
        } else {
            OnlineStats.onLost();
        }
        GameConfig.paused = lastSeq >= 10L;
        session.setScreen(new LoadingScreen(session, 6));
    }

    /**
     * Leaves the match and shows the message, and GAME_END then waits for a tap to open the
     * loading screen. Later code in the same update frame can still run after this call.
     */
    public void showError(String message) {
        network.leaveMatch();
        messageDialog.setMessage(message);
        state = GameState2.GAME_END;
    }

    /**
     * delta arrives in seconds and is turned into milliseconds, the unit of every clock and timer
     * value here.
     */
    public void update(float delta) {
        delta *= 1000;
        handleInput();
        updateAnimations(delta);

        switch (state) {
            case START:
                clock.update(delta);
                // After the first 11000 ms, setReady is called. If it succeeds while still in
                // START, a second 6000 ms window begins. If onPlaying has not moved the match on
                // by the end of that window, the match fails with no response.
                if (clock.isFinished()) {
                    if (startAcked) {
                        showError(
                                Assets.bundle.get("online.error.no.response"));
                        return;
                    }
                    clock.stop();
                    network.setReady(new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            if (!active) return;
                            if (state == GameState2.START) {
                                startAcked = true;
                                clock.start(6000);
                            }
                        }

                        @Override
                        public void onFailure(Exception error) {
                            if (!active) return;
                            showError(Assets.bundle.get("error.unknown"));
                        }
                    });
                }
                break;
            case SENDING_MESSAGE:
                // Sending is deferred until any earlier send has been acknowledged. The dice then
                // roll, and the values come from the local dice.
                if (ready) {
                    sendDice();
                    state = GameState2.DICE_ROLL;
                }
                break;
            case WAITING_MESSAGE:
                timer.update(delta);
                // Once 6000 ms have passed, the checking banner is shown on every frame until the
                // timer is stopped.
                if (timer.hasPassed(6000)) {
                    messageBox.showInfo(
                            Assets.bundle.format("online.checking.participant",
                                    currentPlayer.displayName));
                }
                if (waitReason == WaitReason.WAIT_HORSE) {
                    turnTimer.update(delta);
                    updateButtons(delta);
                }
                // On timeout, joinRoom is called with the waiting player's id and no message is
                // applied this frame. Otherwise at most one queued message is applied.
                if (timer.isFinished()) {
                    timer.stop();
                    network.joinRoom(currentPlayer.playerId, createSendCallback());
                    break;
                }
                processMessages();
                break;
            case DICE_ROLL:
                if (firstDie.isAtEnd() && secondDie.isAtEnd()) {
                    // The pause before moving shrinks as gameSpeed grows. Example: gameSpeed of
                    // 2 gives 500 ms.
                    clock.start(
                            1000.0f / GameConfig.gameSpeed);
                    state = GameState2.CHECK_HORSE;
                }
                break;
            case DICE_MOVE:
                firstDie.tick(delta);
                secondDie.tick(delta);
                // ready must also be true, so the sent dice are acknowledged before any choice is
                // offered. A single movable pawn, or a single distinct landing token, moves
                // automatically after 500 ms divided by gameSpeed when autoHorse is on.
                if (firstDie.isFinished()
                        && secondDie.isFinished()
                        && ready) {
                    collectMoves();
                    if ((movableHorses.size() == 1 || tokens.size() == 1)
                            && GameConfig.autoHorse) {
                        clock.start(
                                500.0f / GameConfig.gameSpeed);
                        state = GameState2.AUTO_HORSE;
                    } else {
                        if (isLocalTurn()) {
                            showSelectButtons();
                            turnTimer.reset(15);
                            state = GameState2.SELECT_HORSE;
                        } else {
                            waitReason = WaitReason.WAIT_HORSE;
                            turnTimer.reset(15);
                            timer.start(25000.0f);
                            state = GameState2.WAITING_MESSAGE;
                        }
                    }
                }
                break;
            case CHECK_HORSE:
                clock.update(delta);
                if (clock.isFinished()) {
                    beginDiceMove();
                }
                break;
            case AUTO_HORSE:
                clock.update(delta);
                updateButtons(delta);
                if (clock.isFinished()) {
                    clearSelection();
                    // A single movable pawn moves on every client without a message, because each
                    // client computes the same list. Otherwise the local player picks one at
                    // random and sends it, while remote clients wait up to 10000 ms for the HORSE
                    // message.
                    if (movableHorses.size() == 1) {
                        selectedHorse = movableHorses.get(0);
                        moveSelectedHorse();
                    } else {
                        selectedHorse = movableHorses.get(
                                MathUtils.random(movableHorses.size() - 1));
                        if (isLocalTurn()) {
                            sendHorseChoice();
                            moveSelectedHorse();
                        } else {
                            turnTimer.stop();
                            timer.start(10000.0f);
                            state = GameState2.WAITING_MESSAGE;
                        }
                    }
                }
                break;
            case SELECT_HORSE:
                updateButtons(delta);
                turnTimer.update(delta);
                // Each expiry, once the previous send is acknowledged, raises the skip count,
                // sends it and restarts 15 timer units. The expiry that brings the count to 2
                // removes the listeners and ends the match.
                if (turnTimer.isExpired() && ready) {
                    currentPlayer.badge++;
                    sendSkipTurn();
                    turnTimer.reset(15);
                    if (currentPlayer.badge == 2) {
                        network.removeListeners();
                        showError(
                                Assets.bundle.get("online.turn.time.out"));
                    }
                }
                break;
            case HORSE_MOVE:
                selectedHorse.getPathTween().update(delta);
                // When the pawn's path is done, a finished seat ends the match, a track kick
                // starts the reaper flight at full opacity, and any other move ends the turn.
                if (selectedHorse.isSkipping()) {
                    if (currentPlayer.isFinished()) {
                        finishGameIfNoResponse();
                    } else if (kicked) {
                        reaper.getTint().a = 1.0f;
                        startReaperFlight();
                    } else {
                        endTurn();
                    }
                }
                break;
            case REAPER_FLY_DOWN:
                reaperFlight.act(delta);
                if (reaperFlight.isFinished()) {
                    reaper.setCustomPath(true, reaperFlight);
                    reaperFlight.resetPosition();
                    onReaperArrived();
                    // Speed scales with screen width. Example: a width of 960 gives 960 × 0.2 /
                    // 480 = 0.4.
                    reaperFlight.setSpeed(
                            GameConfig.screenWidth * 0.2f / 480.0f);
                    reaper.setSpeed(
                            GameConfig.screenWidth * 0.2f / 480.0f);
                    detachFromBoard(reaper);
                    state = GameState2.REAPER_FLY_UP;
                }
                break;
            case REAPER_FLY_UP:
                reaperFlight.moveUp(delta);
                reaper.move(delta);
                // kicked is cleared here. A kicking home pawn now enters the board; a track pawn
                // takes its last step onto the freed square and is labelled there. The reaper
                // returns to activeHorses, its owner's park() is called, and it fades in at its
                // start.
                if (reaperFlight.isReachedEnd()) {
                    kicked = false;
                    if (selectedHorse.atHome) {
                        selectedHorse.enterBoard();
                        detachFromBoard(selectedHorse);
                        activeHorses.remove(selectedHorse);
                        idleHorses.add(selectedHorse);
                    } else {
                        selectedHorse.spawnTrail(1);
                        labels[selectedHorse.getSpot()] =
                                currentPlayer.getColorName()
                                        + selectedHorse.getSeat();
                    }
                    activeHorses.add(reaper);
                    idleHorses.remove(reaper);
                    reaper.getPlayer().park();
                    reaper.startFadeIn();
                    reaper.placeAtStart();
                    reaper.setCustomPath(false, null);
                    refreshState();
                    Assets.soundAppear.play(GameConfig.soundVolume);
                    state = GameState2.AFTER_REAPER_FLY_UP;
                }
                break;
            case AFTER_REAPER_FLY_UP:
                selectedHorse.updateFadeTween(delta);
                reaper.updatePathTween(delta);
                // The turn ends only after the reaper's fade-in completes.
                if (reaper.isFadeDone()) {
                    endTurn();
                }
                break;
            case GAME_OVER:
                clock.update(delta);
                gameOverLabel.act(delta);
                EffectPlayer.updateBurst(Assets.soundFirework, delta, 100, 400);
                // The 15000 ms celebration clock ends the match unless a tap after 3 seconds has
                // already done so.
                if (clock.isFinished()) {
                    endGame();
                }
                break;
        }
    }
}
