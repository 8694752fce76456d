package app.game.online;

import c0.i_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import app.ui.MessageBanner;

import model.GameState2;
import model.HorseState;
import model.MessageType;
import model.Option;
import model.WaitReason;

import network.Callback;
import network.Connection;
import network.ErrorCallback;
import network.NetworkListener;

import app.ai.OnlineStats;
import app.ai.Pawn;
import board.Player;
import app.ai.Seat;
import app.ai.SelectButton;
import app.ai.Token;
import app.ai.TurnTimer;

import z0.m_2;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameUtils;

import app.match.Session;

import app.dialog.MessageDialog;

import app.screen.LoadingScreen;

import widget.Label;

import util.EffectPlayer;
import util.Layout;
import util.Log;
import util.Timer;

/**
 * Message payloads are read from untyped maps and cast.
 */
@SuppressWarnings("unchecked")
public class OnlineGame extends BaseScreen<GameState2> {

    private Connection network = session.getConnection();

    private String localPlayerId;

    private String currentPlayerId;

    private List<Map<String, String>> players;

    public WaitReason waitReason = WaitReason.NONE;

    private Timer timer = new Timer();

    private final PriorityQueue<Map<String, Object>> messageQueue =
            new PriorityQueue<>(11, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    long seqA = ((Number) a.get("seq")).longValue();
                    long seqB = ((Number) b.get("seq")).longValue();
                    return Long.compare(seqA, seqB);
                }
            });

    private long lastSeq;

    private boolean fetchingMissed;

    private boolean ready;

    private boolean diceReceived;

    private boolean startAcked;

    private boolean connected;

    public boolean active;

    public MessageBanner messageBox;

    public OnlineGame(Session session, MessageDialog errorDialog) {
        super(session, errorDialog);
        turnTimer = new TurnTimer();
        // An empty string marks a free road cell.
        Arrays.fill(occupants, "");
        initPlayers();
        initNetwork();
        waitTimer.start(11000.0f);
        Assets.soundGameStart.play(GameConfig.soundVolume);
        state = GameState2.START;
    }

    @Override
    public String getCurrentPlayerId() {
        return currentPlayerId;
    }

    @Override
    public boolean isLocalTurn() {
        return localPlayerId.equals(currentPlayerId);
    }

    private Seat findPlayer(String id) {
        if (red != null && red.playerId.equals(id)) {
            return red;
        } else if (blue != null && blue.playerId.equals(id)) {
            return blue;
        } else if (yellow != null && yellow.playerId.equals(id)) {
            return yellow;
        } else if (green != null && green.playerId.equals(id)) {
            return green;
        }

        return null;
    }

    private boolean containsPlayer(String id) {
        for (Map<String, String> p : players) {
            if (p.get("id").equals(id)) {
                return true;
            }
        }

        return false;
    }

    public String getPlayerName(String id) {
        for (Map<String, String> player : players) {
            if (player.get("id").equals(id)) {
                return player.get("name");
            }
        }
        return "";
    }

    /**
     * Sets ready on success, which lets the next queued send go out.
     */
    private Callback createSendCallback() {
        return new Callback() {
            @Override
            public void onSuccess(Object result) {
                ready = true;
            }

            @Override
            public void onError(Exception error) {
                // Callbacks that arrive after the screen is no longer active are ignored.
                if (!active) return;
                showError(Assets.bundle.get("online.error.send.message"));
            }
        };
    }

    private void initNetwork() {
        network.setListener(new NetworkListener() {
            @Override
            public void onPermissionsChanged(Set<String> permissions) {
            }

            @Override
            public void onConnected() {
                if (!active) return;
                // Only the first connection rebuilds the seats and starts the match
                if (!connected) {
                    connected = true;
                    initPlayers();
                    currentPlayer = findPlayer(currentPlayerId);
                    initDice();
                    errorDialog.setVisible(false);
                    panel.setVisible(true);
                    ready = true;
                    startTurn();
                }
            }

            @Override
            public void onError(Exception error) {
                if (!active) return;
                showError(Assets.bundle.get("online.error.listener"));
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onDisconnected() {
            }
        });
        network.subscribe(messageQueue, new ErrorCallback() {
            @Override
            public void onError(Exception error) {
                if (!active) return;
                showError(Assets.bundle.get("online.error.listener"));
            }
        });
    }

    private void processMessages() {
        if (fetchingMissed) return;
        Map<String, Object> msg;
        // The queue is also handed to the connection by subscribe and fetchMissed, so reads here
        // lock on it.
        synchronized (messageQueue) {
            msg = messageQueue.peek();
        }
        if (msg == null) return;
        long seq = ((Number) msg.get("seq")).longValue();
        // Sequence numbers at or below the last handled one are not applied again. lastSeq starts
        // at 0, so the first message applied must be 1.
        if (seq <= lastSeq) return;
        // A gap in the sequence numbers: request the missing messages first
        if (seq > lastSeq + 1) {
            fetchingMissed = true;
            network.fetchMissed(messageQueue, lastSeq + 1, seq - 1, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    fetchingMissed = false;
                }

                @Override
                public void onError(Exception error) {
                    if (!active) return;
                    showError(Assets.bundle.get("online.error.fetch.message"));
                }
            });
            return;
        }
        synchronized (messageQueue) {
            msg = messageQueue.poll();
        }
        lastSeq = seq;
        String from = (String) msg.get("from");
        String type = (String) msg.get("type");
        switch (MessageType.valueOf(type)) {
            case DICE:
                // Own echoed messages and senders outside the player list are ignored. Dice need
                // two values from 1 to 6.
                if (localPlayerId.equals(from)) break;
                if (!containsPlayer(from)) break;
                List<Number> data = (List<Number>) msg.get("data");
                if (data == null || data.size() < 2
                        || data.get(0) == null || data.get(1) == null) break;
                int diceOneVal = data.get(0).intValue();
                int diceTwoVal = data.get(1).intValue();
                if (!isDieValue(diceOneVal) || !isDieValue(diceTwoVal)) break;
                diceReceived = true;
                clearSelection();
                diceOne.setForcedRoll(diceOneVal);
                diceTwo.setForcedRoll(diceTwoVal);
                state = GameState2.DICE_ROLL;
                timer.stop();
                messageBox.hide();
                break;
            case HORSE:
                if (localPlayerId.equals(from)) break;
                if (!containsPlayer(from)) break;
                Object horseData = msg.get("data");
                // The pawn number must arrive as a Long from 1 to 4. Anything else is dropped.
                if (!(horseData instanceof Long)) break;
                int horseSeat = ((Long) horseData).intValue();
                if (horseSeat < 1 || horseSeat > 4) break;
                clearSelection();
                selectedHorse = currentPlayer.getHorse(horseSeat);
                moveSelectedHorse();
                timer.stop();
                messageBox.hide();
                break;
            case YELLOW_CARD:
                if (localPlayerId.equals(from)) break;
                if (!containsPlayer(from)) break;
                // The sender's skip count replaces the local one. The remote player again gets 15
                // s to choose, and this client waits 25 s.
                currentPlayer.skipCount = ((Long) msg.get("data")).intValue();
                turnTimer.start(15);
                timer.start(25000.0f);
                messageBox.hide();
                break;
            case LEAVE:
                String leftId = (String) msg.get("data");
                if (findPlayer(leftId) != null) {
                    messageBox.showNotice(Assets.bundle.format("online.player.left",
                            getPlayerName(leftId)));
                    timer.stop();
                    // Checked before any seat is removed. With two players the one who stays
                    // becomes current, and the game ends as a win or a no-response error.
                    if (players.size() == 2) {
                        currentPlayer = nextPlayer();
                        currentPlayerId = currentPlayer.playerId;
                        finishGameIfNoResponse();
                        break;
                    }
                    handlePlayerLeft(leftId);
                }
                break;
        }
    }

    private static boolean isDieValue(int value) {
        return value >= 1 && value <= 6;
    }

    /**
     * The turn passes while the leaving seat still exists. Its list entry, seat field and pawns
     * are dropped only afterwards.
     */
    private void handlePlayerLeft(String leftId) {
        clearSelection();
        passTurnToNext();
        removePlayerById(leftId);
    }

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
        if (red != null && red.playerId.equals(leftId)) {
            removePlayerHorses(red);
            red = null;
        } else if (blue != null && blue.playerId.equals(leftId)) {
            removePlayerHorses(blue);
            blue = null;
        } else if (yellow != null && yellow.playerId.equals(leftId)) {
            removePlayerHorses(yellow);
            yellow = null;
        } else if (green != null && green.playerId.equals(leftId)) {
            removePlayerHorses(green);
            green = null;
        }
    }

    /**
     * Clears the road cells held by the removed pawns so no later move finds them as kick targets.
     */
    private void removePlayerHorses(Seat seat) {
        for (int i = 1; i <= 4; i++) {
            Pawn h = seat.getHorse(i);
            if (h.onRoad) {
                occupants[h.getPosition()] = "";
            }
            homeHorses.remove(h);
            trackHorses.remove(h);
        }
    }

    private void sendDice() {
        ready = false;
        network.sendDice(diceOne.getValue(), diceTwo.getValue(),
                createSendCallback());
    }

    private void sendHorseChoice() {
        ready = false;
        network.sendHorse(selectedHorse.seat, createSendCallback());
    }

    private void sendSkipTurn() {
        ready = false;
        network.sendYellowCard(currentPlayer.skipCount,
                createSendCallback());
    }

    /**
     * Turn order is red, yellow, green, blue, and then back to red. Empty seats are skipped. Blue,
     * or no current seat, starts again at red.
     */
    private Seat nextPlayer() {
        if (currentPlayer == red) {
            if (yellow != null) return yellow;
            return green != null ? green : blue;
        } else if (currentPlayer == yellow) {
            if (green != null) return green;
            return blue != null ? blue : red;
        } else if (currentPlayer == green) {
            if (blue != null) return blue;
            return red != null ? red : yellow;
        }
        if (red != null) return red;
        return yellow != null ? yellow : green;
    }

    private void startTurn() {
        // A missing seat, for example after an unknown current id, ends the match with an error.
        if (currentPlayer == null) {
            showError(Assets.bundle.get("error.unknown"));
            return;
        }
        if (currentPlayer == blue) {
            diceOne.layoutFor(Option.BLUE, 1);
            diceTwo.layoutFor(Option.BLUE, 2);
        } else if (currentPlayer == red) {
            diceOne.layoutFor(Option.RED, 1);
            diceTwo.layoutFor(Option.RED, 2);
        } else if (currentPlayer == green) {
            diceOne.layoutFor(Option.GREEN, 1);
            diceTwo.layoutFor(Option.GREEN, 2);
        } else {
            diceOne.layoutFor(Option.YELLOW, 1);
            diceTwo.layoutFor(Option.YELLOW, 2);
        }
        diceOne.setOwner(currentPlayer);
        diceOne.reset();
        diceTwo.setOwner(currentPlayer);
        diceTwo.reset();
        // The local player rolls and sends the dice. Other clients wait 10 s for the dice message.
        if (isLocalTurn()) {
            state = GameState2.SENDING_MESSAGE;
        } else {
            waitReason = WaitReason.WAIT_DICE;
            turnTimer.stop();
            timer.start(10000.0f);
            state = GameState2.WAITING_MESSAGE;
        }
    }

    private void finishGameIfNoResponse() {
        // A win is declared only if a dice message was received from another player during the
        // match. Otherwise the game ends with a no-response error.
        if (diceReceived) {
            clearOnlineCode();
            showGameOverLabel();
            panel.setVisible(false);
            hideControls();
            waitTimer.start(15000);
            EffectPlayer.startFireworks(100, 400);
            state = GameState2.GAME_OVER;
        } else {
            showError(Assets.bundle.get("online.error.no.response"));
        }
    }

    protected void beginDiceMove() {
        movableHorses.clear();
        movableHorses = currentPlayer.getMovableHorses(
                diceOne.getValue(), diceTwo.getValue());
        if (movableHorses.size() > 0) {
            diceOne.beginMove();
            diceTwo.beginMove();
            state = GameState2.DICE_MOVE;
        } else {
            endTurn();
            EffectPlayer.playSound(Assets.soundNoMove, 0.5f);
        }
    }

    protected boolean tryKickMove() {
        if (!selectedHorse.canKick()) {
            return false;
        }
        // A pawn leaving home kicks whatever stands on its colour's cell: red 0, yellow 14, green
        // 28, blue 42.
        if (selectedHorse.atHome) {
            if (currentPlayer == red &&
                    !occupants[0].equals("")) {
                kickAt(0);
                return true;
            } else if (currentPlayer == blue &&
                    !occupants[42].equals("")) {
                kickAt(42);
                return true;
            } else if (currentPlayer == yellow &&
                    !occupants[14].equals("")) {
                kickAt(14);
                return true;
            } else if (currentPlayer == green &&
                    !occupants[28].equals("")) {
                kickAt(28);
                return true;
            }
        }
        if (selectedHorse.onRoad) {
            int lastPoint = currentPlayer.getEntryPoint();
            // Moves that pass the entry point into the finish lane cannot kick
            if (diceOne.getValue() == diceTwo.getValue()) {
                int oneMove = selectedHorse.getPosition()
                        + diceOne.getValue();
                // A move from at or before the entry point to 1 to 6 cells past it goes into the
                // finish lane, not onto the road. Example: entry 12, position 10, a roll of 5
                // gives 15, which is inside 13 to 18.
                if (selectedHorse.getPosition() <= lastPoint
                        && oneMove > lastPoint
                        && oneMove <= lastPoint + 6) {
                    return false;
                }
                // The road is a 56-cell ring, 0 to 55. Example: 53 plus 5 is 58, which wraps to
                // cell 2.
                if (oneMove > 55) {
                    oneMove -= 56;
                }
                if (!occupants[oneMove].equals("")) {
                    kicked = true;
                    kickAt(oneMove);
                    return true;
                }
                int twoMove = selectedHorse.getPosition()
                        + diceOne.getValue() + diceTwo.getValue();
                if (selectedHorse.getPosition() <= lastPoint
                        && twoMove > lastPoint
                        && twoMove <= lastPoint + 6) {
                    return false;
                }
                if (twoMove > 55) {
                    twoMove -= 56;
                }
                if (!occupants[twoMove].equals("")) {
                    kicked = true;
                    kickAt(twoMove);
                    return true;
                }
            } else {
                int move = selectedHorse.getPosition()
                        + diceOne.getValue() + diceTwo.getValue();
                if (selectedHorse.getPosition() <= lastPoint
                        && move > lastPoint
                        && move <= lastPoint + 6) {
                    return false;
                }
                if (move > 55) {
                    move -= 56;
                }
                if (!occupants[move].equals("")) {
                    kicked = true;
                    kickAt(move);
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean canMoveToFinish() {
        int startPoint = currentPlayer.getEntryPoint();
        int endPoint;
        if (selectedHorse.usesBothDice) {
            endPoint = selectedHorse.getPosition()
                    + diceOne.getValue() + diceTwo.getValue();
        } else {
            endPoint = selectedHorse.getPosition()
                    + diceOne.getValue();
        }
        if (selectedHorse.getPosition() <= startPoint
                && endPoint > startPoint
                && endPoint <= startPoint + 6) {
            return true;
        }
        return false;
    }

    protected void moveSelectedHorse() {
        if (selectedHorse.atHome) {
            Log.debug("---");
            Log.debug("AT HOME");
            if (tryKickMove()) {
                startReaperFlight();
                currentPlayer.onHorseOut();
                return;
            }
            selectedHorse.leaveHome();
            Log.debug(selectedHorse.getOwner().getColor()
                    + selectedHorse.getNumber() + ": "
                    + selectedHorse.getPosition());
            sendHome(selectedHorse);
            trackHorses.remove(selectedHorse);
            homeHorses.add(selectedHorse);
            currentPlayer.onHorseOut();
            startTurn();
        } else if (selectedHorse.onRoad) {
            if (canMoveToFinish()) {
                Log.debug("---");
                Log.debug("---");
                Log.debug("MOVE TO FINISH");
                Log.print(selectedHorse.getOwner().getColor()
                        + selectedHorse.getNumber() + ": "
                        + selectedHorse.getPosition() + "+");
                occupants[selectedHorse.getPosition()] = "";
                currentPlayer.prepareFinish();
                if (selectedHorse.usesSingleDie) {
                    Log.print(diceOne.getValue() + "S->");
                    selectedHorse.moveBy(diceOne.getValue());
                } else {
                    Log.print(diceOne.getValue() + diceTwo.getValue() + "N->");
                    selectedHorse.moveBy(diceOne.getValue() + diceTwo.getValue());
                }
                selectedHorse.enterFinishLane();
                Log.value(selectedHorse.getPosition());
                Log.endLine();
                currentPlayer.occupyFinishSlot(
                        currentPlayer.getColor(), selectedHorse.getPosition());
                state = GameState2.HORSE_MOVE;
                finishMove();
                return;
            } else if (tryKickMove()) {
                Log.debug("---");
                Log.debug("KICK HORSE");
                Log.print(selectedHorse.getOwner().getColor()
                        + selectedHorse.getNumber() + ": "
                        + selectedHorse.getPosition() + "+");
                occupants[selectedHorse.getPosition()] = "";
                if (selectedHorse.usesBothDice) {
                    Log.print(diceOne.getValue() + diceTwo.getValue() + "N->");
                    // Stops one cell short of the target while the kicked pawn is carried off.
                    // REAPER_FLY_UP adds the last step and claims the cell. Example: position 20
                    // with a total of 7 moves to 26 here and to 27 afterwards.
                    selectedHorse.moveBy(diceOne.getValue()
                            + diceTwo.getValue() - 1);
                } else {
                    Log.print(diceOne.getValue() + "S->");
                    selectedHorse.moveBy(diceOne.getValue() - 1);
                }
                Log.endLine();
                selectedHorse.setState(HorseState.NORMAL);
                state = GameState2.HORSE_MOVE;
                return;
            } else {
                Log.debug("---");
                Log.debug("MOVE ON ROAD");
                Log.print(selectedHorse.getOwner().getColor()
                        + selectedHorse.getNumber() + ": "
                        + selectedHorse.getPosition() + "->");
                occupants[selectedHorse.getPosition()] = "";
                if (selectedHorse.usesBothDice) {
                    Log.print(diceOne.getValue() + diceTwo.getValue() + "N->");
                    selectedHorse.moveBy(diceOne.getValue() + diceTwo.getValue());
                } else {
                    Log.print(diceOne.getValue() + "S->");
                    selectedHorse.moveBy(diceOne.getValue());
                }
                Log.value(selectedHorse.getPosition());
                Log.endLine();
                occupants[selectedHorse.getPosition()] =
                        currentPlayer.getColor() + selectedHorse.getNumber();
                state = GameState2.HORSE_MOVE;
            }
        } else {
            currentPlayer.releaseFinishSlot(
                    currentPlayer.getColor(), selectedHorse.getPosition());
            if (selectedHorse.usesSingleDie) {
                selectedHorse.moveBy(1);
            } else {
                // Inside the finish lane, a single die advances one slot. Otherwise the pawn moves
                // the dice total minus getFinishStep. The slot is released before the move and
                // taken after it.
                selectedHorse.moveBy(diceOne.getValue() + diceTwo.getValue()
                        - selectedHorse.getFinishStep());
            }
            currentPlayer.occupyFinishSlot(
                    currentPlayer.getColor(), selectedHorse.getPosition());
            state = GameState2.HORSE_MOVE;
        }
        refreshBoard();
    }

    protected void collectMoves() {
        List<Integer> collected = new ArrayList<>();
        for (int i = 0; i < movableHorses.size(); i++) {
            selectButtons.add(
                    movableHorses.get(i).getSelectButton());
            Token token = movableHorses.get(i).getTarget(
                    diceOne.getValue(), diceTwo.getValue());
            // Pawns that reach the same cell produce one token, but each still gets its select
            // button.
            if (!collected.contains(token.getPosition())) {
                tokens.add(token);
                collected.add(token.getPosition());
            }
        }
        if (pendingActions.size() > 0) {
            processPendingActions();
        }
    }

    protected void initDice() {
        diceOne = new Player(currentPlayer, 1);
        diceTwo = new Player(currentPlayer, 2);
        GameConfig.players = new ArrayList<m_2>();
        GameConfig.players.add(new m_2(1.0f, 1.0f));
        GameConfig.players.add(new m_2(2.0f, 2.0f));
        GameConfig.players.add(new m_2(3.0f, 3.0f));
        GameConfig.players.add(new m_2(4.0f, 4.0f));
        GameConfig.players.add(new m_2(5.0f, 5.0f));
        GameConfig.players.add(new m_2(6.0f, 6.0f));
    }

    protected void showGameOverLabel() {
        // Text depends on whether the current player is the local one.
        gameOverLabel = new Label(
                Assets.gameOverFont, isLocalTurn() ?
                "VICTORY" : "GAME OVER",
                Layout.dp(323), 0);
        gameOverLabel.animateTo(
                1, Layout.dp(52),
                2000.0f);
    }

    protected void endTurn() {
        if (players.size() > 1) {
            // Doubles give the same player another turn
            if (diceOne.getValue() != diceTwo.getValue()) {
                currentPlayer = nextPlayer();
                currentPlayerId = currentPlayer.playerId;
            }
            startTurn();
        } else {
            currentPlayer = findPlayer(players.get(0).get("id"));
            finishGameIfNoResponse();
        }
    }

    protected void startReaperFlight() {
        reaper.setTarget(reaperTarget);
        reaper.start();
        dustEffect.play();
        state = GameState2.REAPER_FLY_DOWN;
    }

    /**
     * Called from the constructor and again on the first connection. Seats and track pawns are
     * reset each time, so the rebuild starts empty.
     */
    protected void initPlayers() {
        red = null;
        blue = null;
        yellow = null;
        green = null;
        trackHorses.clear();
        localPlayerId = network.getLocalPlayerId();
        players = network.getPlayers();
        GameConfig.diceCount = players.size();
        if (GameConfig.diceCount <= 1) {
            showError(Assets.bundle.get("online.error.not.enough.player"));
            return;
        }
        // More than four players are cut to the first four in the order received, before sorting.
        // The local player must survive the cut.
        if (GameConfig.diceCount > 4) {
            players.subList(4, players.size()).clear();
            if (!containsPlayer(localPlayerId)) {
                showError(Assets.bundle.get("online.error.enough.player"));
                return;
            }
        }
        String token = network.getMatchToken();
        if (token == null || token.isEmpty()) {
            showError(Assets.bundle.get("error.unknown"));
            return;
        }
        // The shared match token picks the first player and the colour order on every client alike
        GameUtils.sortBy(players, "id");
        // Example: 3 players and a first character with code 67 gives 67 % 3 = 1, so the second id
        // in sorted order starts.
        int diceIndex = token.charAt(0) % GameConfig.diceCount;
        currentPlayerId = players.get(diceIndex).get("id");
        // The last character picks one of four colour rotations. Sorted players 0 to 3 take the
        // four colours in the order set below.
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

    private void createPlayer(int index, Option option) {
        switch (option) {
            case RED:
                red = new Seat(players.get(index).get("id"),
                        players.get(index).get("name"),
                        option, true, this);
                break;
            case BLUE:
                blue = new Seat(players.get(index).get("id"),
                        players.get(index).get("name"),
                        option, true, this);
                break;
            case YELLOW:
                yellow = new Seat(players.get(index).get("id"),
                        players.get(index).get("name"),
                        option, true, this);
                break;
            case GREEN:
                green = new Seat(players.get(index).get("id"),
                        players.get(index).get("name"),
                        option, true, this);
                break;
        }
        trackHorses.add(horseOf(option, 1));
        trackHorses.add(horseOf(option, 2));
        trackHorses.add(horseOf(option, 3));
        trackHorses.add(horseOf(option, 4));
    }

    protected void handleInput() {
        if (i_2.d.h()) {
            updateInput();
            switch (state) {
                case SELECT_HORSE:
                    if (isLocalTurn()) {
                        for (int i = 0; i < movableHorses.size(); i++) {
                            Pawn horse = movableHorses.get(i);
                            if (horse.contains(
                                    (int) touchPoint.a, (int) touchPoint.b)) {
                                turnTimer.stop();
                                selectedHorse = horse;
                                // The choice is sent before the local move so other clients replay
                                // the same pawn.
                                sendHorseChoice();
                                clearSelection();
                                moveSelectedHorse();
                                return;
                            }
                        }
                        if (!selectButtons.isEmpty()) {
                            for (int i = 0; i < selectButtons.size(); i++) {
                                SelectButton button = selectButtons.get(i);
                                if (button.contains(
                                        (int) touchPoint.a, (int) touchPoint.b)) {
                                    if (button.getHorse() != null) {
                                        turnTimer.stop();
                                        selectedHorse = button.getHorse();
                                        sendHorseChoice();
                                        clearSelection();
                                        moveSelectedHorse();
                                    }
                                    // A hit on a button without a pawn still ends the search.
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case GAME_OVER:
                    if (waitTimer.elapsedSeconds(false) >= 3) {
                        endGame();
                    }
                    break;
                case GAME_END:
                    session.setScreen(new LoadingScreen(session, 1));
                    break;
            }
        }
    }

    protected void endGame() {
        GameConfig.winnerColor = currentPlayer.getColor();
        GameConfig.playerName = currentPlayer.displayName;
        gameEnded = true;
        if (isLocalTurn()) {
            OnlineStats.onWon();
            OnlineStats.addScore();
        } else {
            OnlineStats.onLost();
        }
        // Set only when at least ten sequenced messages were handled.
        GameConfig.paused = lastSeq >= 10L;
        session.setScreen(new LoadingScreen(session, 6));
    }

    /**
     * Disconnects first. GAME_END then makes the next touch open the loading screen.
     */
    public void showError(String message) {
        network.disconnect();
        errorDialog.showMessage(message);
        state = GameState2.GAME_END;
    }

    public void update(float delta) {
        // Converts to milliseconds, the unit every timer here is started with.
        delta *= 1000;
        handleInput();
        updateScene(delta);

        switch (state) {
            case START:
                waitTimer.update(delta);
                if (waitTimer.isFinished()) {
                    // The timer was rearmed for 6000 ms after the ready acknowledgement. If it
                    // runs out with still no connection, the match is abandoned.
                    if (startAcked) {
                        showError(
                                Assets.bundle.get("online.error.no.response"));
                        return;
                    }
                    waitTimer.stop();
                    // Ready is sent only once: the timer stops here and is restarted only by a
                    // successful acknowledgement.
                    network.sendReady(new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            if (!active) return;
                            // An acknowledgement that arrives after the state has left START does
                            // not rearm the timer.
                            if (state == GameState2.START) {
                                startAcked = true;
                                waitTimer.start(6000);
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            if (!active) return;
                            showError(Assets.bundle.get("error.unknown"));
                        }
                    });
                }
                break;
            case SENDING_MESSAGE:
                // ready is false until the previous send is acknowledged, so at most one outgoing
                // message is pending.
                if (ready) {
                    sendDice();
                    state = GameState2.DICE_ROLL;
                }
                break;
            case WAITING_MESSAGE:
                timer.update(delta);
                // After 6 seconds without the expected message, a waiting notice names the player
                // being waited for.
                if (timer.hasPassed(6000)) {
                    messageBox.showWaiting(
                            Assets.bundle.format("online.checking.participant",
                                    currentPlayer.displayName));
                }
                if (waitReason == WaitReason.WAIT_HORSE) {
                    turnTimer.update(delta);
                    updateHorses(delta);
                }
                // When the wait runs out, the current player is checked with the server instead of
                // more messages being read in this frame.
                if (timer.isFinished()) {
                    timer.stop();
                    network.checkPlayer(currentPlayer.playerId, createSendCallback());
                    break;
                }
                processMessages();
                break;
            case DICE_ROLL:
                if (diceOne.isRolled() && diceTwo.isRolled()) {
                    // The pause before moving shrinks as turnBonus1 grows. Example: turnBonus1 of
                    // 2 gives 500 ms.
                    waitTimer.start(
                            1000.0f / GameConfig.turnBonus1);
                    state = GameState2.CHECK_HORSE;
                }
                break;
            case DICE_MOVE:
                diceOne.updateMove(delta);
                diceTwo.updateMove(delta);
                if (diceOne.isMoveDone()
                        && diceTwo.isMoveDone()
                        && ready) {
                    collectMoves();
                    // The pawn is picked without input when only one pawn can move or all moves
                    // reach one cell, if autoHorse is on.
                    if ((movableHorses.size() == 1 || tokens.size() == 1)
                            && GameConfig.autoHorse) {
                        waitTimer.start(
                                500.0f / GameConfig.turnBonus1);
                        state = GameState2.AUTO_HORSE;
                    } else {
                        if (isLocalTurn()) {
                            showChoices();
                            turnTimer.start(15);
                            state = GameState2.SELECT_HORSE;
                        } else {
                            waitReason = WaitReason.WAIT_HORSE;
                            turnTimer.start(15);
                            timer.start(25000.0f);
                            state = GameState2.WAITING_MESSAGE;
                        }
                    }
                }
                break;
            case CHECK_HORSE:
                waitTimer.update(delta);
                if (waitTimer.isFinished()) {
                    beginDiceMove();
                }
                break;
            case AUTO_HORSE:
                waitTimer.update(delta);
                updateHorses(delta);
                if (waitTimer.isFinished()) {
                    clearSelection();
                    if (movableHorses.size() == 1) {
                        selectedHorse = movableHorses.get(0);
                        moveSelectedHorse();
                    } else {
                        // Several pawns share one target, so any of them gives the same board.
                        // Only the local player's client picks and sends the choice. Other clients
                        // wait up to 10 s for it.
                        selectedHorse = movableHorses.get(
                                z0.g_2.l(movableHorses.size() - 1));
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
                updateHorses(delta);
                turnTimer.update(delta);
                // Each expiry sends a yellow card with the new skip count. A second skip leaves
                // the match.
                if (turnTimer.isExpired() && ready) {
                    currentPlayer.skipCount++;
                    sendSkipTurn();
                    turnTimer.start(15);
                    if (currentPlayer.skipCount == 2) {
                        network.leave();
                        showError(
                                Assets.bundle.get("online.turn.time.out"));
                    }
                }
                break;
            case HORSE_MOVE:
                selectedHorse.getAnimator().update(delta);
                if (selectedHorse.isMoveDone()) {
                    if (currentPlayer.hasWon()) {
                        finishGameIfNoResponse();
                    } else if (kicked) {
                        reaperTarget.getColor().a = 1.0f;
                        startReaperFlight();
                    } else {
                        endTurn();
                    }
                }
                break;
            case REAPER_FLY_DOWN:
                reaper.update(delta);
                if (reaper.isDone()) {
                    reaperTarget.attachReaper(true, reaper);
                    reaper.stop();
                    prepareReaperLand();
                    reaper.setSpeed(
                            GameConfig.screenWidth * 0.2f / 480.0f);
                    reaperTarget.setSpeed(
                            GameConfig.screenWidth * 0.2f / 480.0f);
                    sendHome(reaperTarget);
                    state = GameState2.REAPER_FLY_UP;
                }
                break;
            case REAPER_FLY_UP:
                reaper.advance(delta);
                reaperTarget.move(delta);
                if (reaper.isGone()) {
                    kicked = false;
                    if (selectedHorse.atHome) {
                        selectedHorse.leaveHome();
                        sendHome(selectedHorse);
                        trackHorses.remove(selectedHorse);
                        homeHorses.add(selectedHorse);
                    } else {
                        // Completes a kick move that moveSelectedHorse left one cell short, then
                        // marks this pawn on the freed cell.
                        selectedHorse.moveBy(1);
                        occupants[selectedHorse.getPosition()] =
                                currentPlayer.getColor()
                                        + selectedHorse.getNumber();
                    }
                    trackHorses.add(reaperTarget);
                    homeHorses.remove(reaperTarget);
                    reaperTarget.getOwner().park();
                    reaperTarget.resetState();
                    reaperTarget.returnHome();
                    reaperTarget.attachReaper(false, null);
                    refreshBoard();
                    Assets.soundAppear.play(GameConfig.soundVolume);
                    state = GameState2.AFTER_REAPER_FLY_UP;
                }
                break;
            case AFTER_REAPER_FLY_UP:
                selectedHorse.updateAfterKick(delta);
                reaperTarget.updateReturn(delta);
                if (reaperTarget.isReturned()) {
                    endTurn();
                }
                break;
            case GAME_OVER:
                waitTimer.update(delta);
                gameOverLabel.update(delta);
                EffectPlayer.updateFireworks(Assets.soundFirework, delta, 100, 400);
                if (waitTimer.isFinished()) {
                    endGame();
                }
                break;
        }
    }
}
