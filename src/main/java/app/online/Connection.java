/*
 * The online service the screens use; Session holds the one instance and hands it out.
 * Session.create calls signIn and then loadVersion, and Session.dispose calls leaveMatchWorker
 * before dispose. OnlineGameScreen calls setReady when a match is started and leaveMatch when it
 * is hidden. Results arrive through this package's callback interfaces rather than as return
 * values, except for the id, name and version getters.
 */
package app.online;

import java.util.List;
import java.util.Map;
import java.util.Queue;

import app.model.MatchStatus;

/**
 * The online match service: sign-in, finding or creating a match, its lifecycle, and the game
 * messages exchanged during play.
 */
public interface Connection {
    void signIn(Callback callback);

    void setStatus(MatchStatus newStatus, Callback callback);

    List<Map<String, String>> getPlayers();

    void setReady(Callback callback);

    void dispose();

    void createPublicRoom(Callback callback);

    String getMatchId();

    void sendDice(int die1, int die2, Callback callback);

    void fetchMessages(Queue<Map<String, Object>> q, long last, long seq, Callback callback);

    void createPrivateRoom(Callback callback);

    String getOwnerId();

    String getVersion();

    void joinRoom(String leavingPlayerId, Callback callback);

    void leaveMatch();

    void removeListeners();

    String getPlayerName();

    void listenMessages(Queue<Map<String, Object>> q, ErrorCallback callback);

    void leaveMatchWorker();

    void sendHorse(int idx, Callback callback);

    void listenMatch(MatchUpdateCallback callback);

    void joinById(String code, JoinByIdCallback callback);

    void loadVersion();

    void setPlayerName(String name);

    void joinQuick(QuickJoinCallback callback);

    String getPlayerId();

    void sendYellowCard(int idx, Callback callback);
}
