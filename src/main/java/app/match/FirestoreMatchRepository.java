/*
 * Keeps one client's view of an online match stored in the Firestore "matches" collection and
 * performs the reads and writes on it. Sign-in fills playerId and playerName. Quick join, public
 * and private rooms and join by code then set matchId, players and ownerId, which the listeners
 * and most later calls read, so a match must be entered before sending or listening. Writes that
 * clients race on run in transactions: status changes, joins, leaves and numbered messages.
 * Message sends, ready, fetch and leave are retried on ABORTED, UNAVAILABLE or DEADLINE_EXCEEDED
 * by small listener and task classes, which call back into the package-private WithRetry methods
 * with a doubled delay. Snapshot listeners advance the match status, report player changes and put
 * messages into a queue owned by the caller.
 */
package app.match;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;
import com.qastudios.horseracechess.LeaveMatchWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.ai.AuthException;
import app.assets.GamePrefs;
import app.assets.GameUtils;
import app.model.MatchStatus;
import app.model.MatchType;
import app.model.MessageType;
import app.online.Callback;
import app.online.Connection;
import app.online.ErrorCallback;
import app.online.JoinByIdCallback;
import app.online.MatchUpdateCallback;
import app.online.QuickJoinCallback;

public class FirestoreMatchRepository implements Connection {
    /**
     * Package-private so the listener and transaction classes in this package can run their own
     * queries and transactions.
     */
    final FirebaseFirestore db;
    private final FirebaseAuth auth;
    /**
     * A single thread runs the blocking Tasks.await work of createPrivateRoom and joinById, so
     * those two never overlap; dispose shuts it down.
     */
    private final ExecutorService executor;
    /**
     * Application context taken from the one passed in; it is used only to enqueue
     * LeaveMatchWorker.
     */
    private final Context context;
    private final String TAG = FirestoreMatchRepository.class.getSimpleName();
    /**
     * playerId is empty until signIn succeeds and is emptied again by signOut. matchId is null
     * when no match is entered, and several methods check it before use. ownerId holds the match's
     * owner field as last read or written here.
     */
    String playerId = "", ownerId, matchId;
    /**
     * Player maps of the current match, replaced wholesale by whichever read or write last touched
     * them, including the transaction bodies in waitAndLeave, leaveMatchWithRetry and
     * removePlayerWithRetry.
     */
    List<Map<String, String>> players = new ArrayList<>();
    /**
     * Stays empty until loadVersion finishes, then holds the config value or "1.0".
     */
    private String version = "";
    /**
     * Live snapshot registrations; removeListeners detaches both and sets them to null.
     */
    private ListenerRegistration matchListener, messagesListener;
    /**
     * Filled by signIn or setPlayerName and put into the player map of each create and join here.
     */
    private String playerName;

    public FirestoreMatchRepository(Context c) {
        context = c.getApplicationContext();
        db = FirebaseFirestore.getInstance();
        auth = FirebaseAuth.getInstance();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Signs in anonymously. On success the uid becomes playerId, and the account's display name,
     * or else the saved player_name preference, becomes playerName. A result without a user fails
     * the callback with null.
     */
    @Override
    public void signIn(Callback callback) {
        auth.signInAnonymously()
                .addOnSuccessListener(
                        authResult -> {
                            FirebaseUser user = authResult.getUser();
                            if (user != null) {
                                playerId = user.getUid();
                                playerName = user.getDisplayName();
                                Log.d(TAG, "Signed in anonymously with ID: " + playerId + ", name: "
                                        + playerName + ".");
                                // A missing or empty display name falls back to the saved name,
                                // which defaults to the empty string.
                                if (playerName == null || playerName.isEmpty())
                                    playerName = GamePrefs.prefs.getString("player_name", "");
                                callback.onSuccess(null);
                            } else {
                                callback.onFailure(null);
                            }
                        })
                .addOnFailureListener(callback::onFailure);
    }

    /**
     * Called after an UNAUTHENTICATED error. It drops the session, clears playerId and at once
     * signs in anonymously again. The outcome of that sign-in is ignored, but a success still sets
     * a new playerId and playerName.
     */
    private void signOut() {
        auth.signOut();
        playerId = "";
        signIn(new Callback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Moves the stored status forward by exactly one step of MatchStatus order inside a
     * transaction. Setting the current status, or any status that is not the next one, writes
     * nothing and still reports success. A missing document fails with NOT_FOUND, and a null
     * matchId fails with null.
     */
    @Override
    public void setStatus(MatchStatus newStatus, Callback callback) {
        if (matchId == null) {
            callback.onFailure(null);
            return;
        }
        final DocumentReference matchRef =
                db.collection("matches").document(matchId);
        db.runTransaction(
                        transaction -> {
                            DocumentSnapshot snapshot = transaction.get(matchRef);

                            if (snapshot.exists()) {
                                // valueOf throws when the stored status is absent or is not a
                                // MatchStatus name, which fails the transaction.
                                MatchStatus currentStatus = MatchStatus.valueOf(snapshot.getString("status"));
                                if (newStatus == currentStatus) return null;
                                // Example: if the current ordinal is 1, only the status with
                                // ordinal 2 is written; ordinal 3 or 0 leaves the document
                                // unchanged.
                                if (newStatus.ordinal() == (currentStatus.ordinal() + 1)) {
                                    transaction.update(matchRef, "status", newStatus.toString());
                                }
                            } else {
                                throw new FirebaseFirestoreException("Match not found", FirebaseFirestoreException.Code.NOT_FOUND);
                            }
                            return null;
                        })
                .addOnSuccessListener(result -> callback.onSuccess(null))
                .addOnFailureListener(callback::onFailure);
    }

    /**
     * Returns the cached list itself, not a copy.
     */
    @Override
    public List<Map<String, String>> getPlayers() {
        return players;
    }

    /**
     * Adds one to readyCount through a retried transaction that starts at attempt 0 with a 200 ms
     * first wait. listenMatch asks for PLAYING once readyCount reaches the player count.
     */
    @Override
    public void setReady(Callback callback) {
        DocumentReference matchRef = db.collection("matches").document(matchId);
        incrementReadyWithRetry(0, 200, callback, matchRef);
    }

    /**
     * Forgets the match, detaches both listeners and stops the executor, swallowing any exception
     * from these steps. After this, createPrivateRoom and joinById can no longer be submitted on
     * this instance.
     */
    @Override
    public void dispose() {
        try {
            matchId = null;
            removeListeners();
            executor.shutdown();
        } catch (Exception e) {
        }
    }

    /**
     * Looks for the newest WAITING public room with fewer than four players, and
     * CreateRoomListener then joins it or creates a new room. A failed query goes straight to
     * handleJoinError.
     */
    @Override
    public void createPublicRoom(Callback callback) {
        MatchType matchType = MatchType.ROOM_PUBLIC;
        CollectionReference matchesCollection = db.collection("matches");
        Map<String, String> params = GameUtils.createPlayerParams(playerId, playerName);
        // Only matches with version 1, as buildMatchData writes them, are considered.
        matchesCollection
                .whereEqualTo("status", MatchStatus.WAITING.toString())
                .whereEqualTo("type", matchType.toString())
                .whereEqualTo("version", 1)
                .whereLessThan("playerCount", 4)
                .orderBy("createdAt", Query.Direction.DESCENDING)
                .limit(1)
                .get()
                .addOnSuccessListener(new CreateRoomListener(this, params, callback, matchType, matchesCollection))
                .addOnFailureListener(e -> handleJoinError(e, callback));
    }

    @Override
    public String getMatchId() {
        return matchId;
    }

    /**
     * Blocking leave that must run off the main thread, since Tasks.await throws there. It removes
     * this player in a transaction, hands ownership to the first remaining player if this player
     * owned the match, and then detaches the listeners. Unlike leaveMatch, it writes no LEAVE
     * message, never sets END and reports nothing.
     */
    public void waitAndLeave() {
        if (matchId == null) return;
        DocumentReference matchRef = db.collection("matches").document(matchId);
        // matchId is cleared before the write, so other calls stop using this match even while the
        // leave is retried.
        matchId = null;

        int attempt = 0;
        long currentDelay = 200;

        while (true) {
            try {
                // Blocks for up to 30 seconds. A timeout is not a Firestore error, so it is not
                // retried.
                Tasks.await(db.runTransaction(transaction -> {
                    DocumentSnapshot snapshot = transaction.get(matchRef);

                    if (snapshot.exists()) {
                        // Firestore may run this body more than once, and each run refreshes the
                        // cached players from the stored list.
                        players = (List<Map<String, String>>) snapshot.get("players");

                        if (players != null && !players.isEmpty()) {
                            Map<String, String> playerToRemove = null;
                            for (Map<String, String> p : players) {
                                if (playerId.equals(p.get("id"))) {
                                    playerToRemove = p;
                                    break;
                                }
                            }

                            if (playerToRemove != null) {
                                // arrayRemove needs an element equal to the stored one, which is
                                // why the stored map is removed instead of a rebuilt one.
                                transaction.update(matchRef, "players", FieldValue.arrayRemove(playerToRemove));
                                transaction.update(matchRef, "playerIds", FieldValue.arrayRemove(playerId));
                                transaction.update(matchRef, "playerCount", FieldValue.increment(-1));

                                List<Map<String, String>> remainingPlayers = new ArrayList<>(players);
                                remainingPlayers.remove(playerToRemove);

                                // Only the owner hands over ownership; if nobody remains, the
                                // owner field is left as it was.
                                ownerId = snapshot.getString("owner");
                                if (playerId.equals(ownerId) && !remainingPlayers.isEmpty()) {
                                    transaction.update(matchRef, "owner", remainingPlayers.get(0).get("id"));
                                }
                            }
                        }
                    } else {
                        throw new FirebaseFirestoreException("Match not found", FirebaseFirestoreException.Code.NOT_FOUND);
                    }
                    return null;
                }), 30, TimeUnit.SECONDS);

                // The listeners are detached only after the removal commits or the retries end.
                removeListeners();
                return;
            } catch (Exception e) {
                // Tasks.await reports a failed task wrapped in an ExecutionException
                Exception failure = e instanceof ExecutionException && e.getCause() instanceof Exception
                        ? (Exception) e.getCause() : e;
                // Example: attempt 0 fails and sleeps 200 ms, attempt 1 fails and sleeps 400 ms,
                // attempt 2 fails and sleeps 800 ms. A fourth failure, or any non-retryable one,
                // ends the loop.
                if (isRetryableError(failure) && attempt < 3) {
                    attempt++;
                    try {
                        Thread.sleep(currentDelay);
                    } catch (InterruptedException ie) {
                        // Restores the interrupt flag so the caller still sees the interruption,
                        // then gives up the leave.
                        Thread.currentThread().interrupt();
                        removeListeners();
                        return;
                    }
                    currentDelay *= 2;
                } else {
                    removeListeners();
                    return;
                }
            }
        }
    }

    /**
     * Writes a DICE message holding both dice under the next sequence number. After up to three
     * retries starting at 200 ms, the callback receives that number as a Long.
     */
    @Override
    public void sendDice(int die1, int die2, Callback callback) {
        DocumentReference matchRef =
                db.collection("matches").document(matchId);
        sendDiceWithRetry(die1, die2, 0, 200, callback, matchRef);
    }

    /**
     * Catches up on messages by querying those with seq from last to seq and offering each one to
     * the queue, with retries. Both bounds are inclusive, so the message numbered last is fetched
     * again.
     */
    @Override
    public void fetchMessages(Queue<Map<String, Object>> q, long last, long seq, Callback callback) {
        DocumentReference matchRef =
                db.collection("matches").document(matchId);
        fetchMessagesWithRetry(q, last, seq, 0, 200, callback, matchRef);
    }

    /**
     * Creates a private room whose document id is a random six-character code. It runs on the
     * executor because it blocks on Tasks.await, and its callbacks run on that thread. A
     * transaction writes the room only if no document has that code yet; on ALREADY_EXISTS a new
     * code is drawn, with no limit on tries. On success the code becomes matchId, this player is
     * the only cached player and the owner, and the callback receives the code.
     */
    @Override
    public void createPrivateRoom(Callback callback) {
        executor.submit(
                () -> {
                    CollectionReference matchesCollection = db.collection("matches");
                    Map<String, String> params = GameUtils.createPlayerParams(playerId, playerName);
                    String code;
                    while (true) {
                        // 36 characters in 6 places give 36^6 = 2,176,782,336 possible codes.
                        code = GameUtils.randomString("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 6);
                        DocumentReference matchRef = matchesCollection.document(code);
                        Map<String, Object> matchData = buildMatchData(params, MatchType.ROOM_PRIVATE);

                        try {
                            Tasks.await(db.runTransaction(transaction -> {
                                if (transaction.get(matchRef).exists()) {
                                    throw new FirebaseFirestoreException("Room code already exists", FirebaseFirestoreException.Code.ALREADY_EXISTS);
                                }
                                transaction.set(matchRef, matchData);
                                return null;
                            }));
                            break;
                        } catch (ExecutionException e) {
                            Throwable cause = e.getCause();
                            // Only a taken code loops. Any other failure, including a retryable
                            // one, is reported still wrapped in the ExecutionException.
                            if (cause instanceof FirebaseFirestoreException && ((FirebaseFirestoreException) cause).getCode() == FirebaseFirestoreException.Code.ALREADY_EXISTS) continue;
                            callback.onFailure(e);
                            return;
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            callback.onFailure(e);
                            return;
                        }
                    }

                    // Shared fields are set only after a code has been stored.
                    matchId = code;
                    players = Arrays.asList(params);
                    ownerId = playerId;
                    callback.onSuccess(code);
                });
    }

    @Override
    public String getOwnerId() {
        return ownerId;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Removes the player with the given id from the current match in a retried transaction and
     * writes a LEAVE message for them. When the id is this player's own, it returns without
     * calling the callback.
     */
    @Override
    public void joinRoom(String leavingPlayerId, Callback callback) {
        if (leavingPlayerId.equals(playerId)) return;
        DocumentReference matchRef = db.collection("matches").document(matchId);
        leaveMatchWithRetry(leavingPlayerId, 0, 200, callback, matchRef);
    }

    /**
     * Removes this player from the match without waiting or reporting. matchId is cleared first,
     * then removePlayerWithRetry runs asynchronously and detaches the listeners once it succeeds
     * or gives up.
     */
    @Override
    public void leaveMatch() {
        if (matchId == null) return;
        DocumentReference matchRef = db.collection("matches").document(matchId);
        matchId = null;

        removePlayerWithRetry(0, 200, matchRef);
    }

    /**
     * Calling this again does nothing, since each registration is set to null after removal.
     */
    @Override
    public void removeListeners() {
        if (matchListener != null) {
            matchListener.remove();
            matchListener = null;
        }
        if (messagesListener != null) {
            messagesListener.remove();
            messagesListener = null;
        }
    }

    /**
     * Sets the current match directly without reading it; players and ownerId keep their values.
     */
    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerId(String id) {
        playerId = id;
    }

    /**
     * Listens to the match's messages ordered by seq and offers each newly added message's data to
     * the queue, under the queue's lock, the same lock fetchMessagesWithRetry takes.
     */
    @Override
    public void listenMessages(Queue<Map<String, Object>> q, ErrorCallback callback) {
        // Any earlier registration is removed before it is replaced.
        if (messagesListener != null) {
            messagesListener.remove();
        }
        messagesListener =
                db.collection("matches")
                        .document(matchId)
                        .collection("messages")
                        .orderBy("seq")
                        .addSnapshotListener(
                                (QuerySnapshot snapshots, FirebaseFirestoreException e) -> {
                                    // An error or a null snapshot goes to onError and ends
                                    // handling of this event.
                                    if (e != null || snapshots == null) {
                                        callback.onError(e);
                                        return;
                                    }
                                    for (DocumentChange dc : snapshots.getDocumentChanges()) {
                                        // The first event lists every existing message as ADDED,
                                        // so the queue also receives the backlog. Modified or
                                        // removed messages are skipped.
                                        if (dc.getType() != DocumentChange.Type.ADDED) continue;
                                        Map<String, Object> msg = dc.getDocument().getData();
                                        synchronized (q) {
                                            q.offer(msg);
                                        }
                                    }
                                });
    }

    /**
     * Passes the current matchId and playerId, with the application context, to
     * LeaveMatchWorker.enqueue.
     */
    @Override
    public void leaveMatchWorker() {
        LeaveMatchWorker.enqueue(context, matchId, playerId);
    }

    /**
     * Writes a HORSE message with the horse index as data under the next sequence number, and the
     * callback receives that number.
     */
    @Override
    public void sendHorse(int idx, Callback callback) {
        DocumentReference matchRef = db.collection("matches").document(matchId);
        sendHorseWithRetry(idx, 0, 200, callback, matchRef);
    }

    /**
     * Watches the match document and turns each snapshot into callbacks by status. WAITING reports
     * player changes. READY asks setStatus for START. START asks for PLAYING once everyone is
     * ready. PLAYING reports the ids of players who left. Every snapshot also refreshes ownerId.
     * Because setStatus only advances by one step in a transaction, when several clients react to
     * the same snapshot only one of them writes, and the others succeed without writing.
     */
    @Override
    public void listenMatch(MatchUpdateCallback callback) {
        if (matchListener != null) {
            matchListener.remove();
        }

        // A null matchId fails the callback with null and registers nothing.
        if (matchId == null) {
            callback.onFailure(null);
            return;
        }

        matchListener =
                db.collection("matches")
                        .document(matchId)
                        .addSnapshotListener(
                                (snapshot, e) -> {
                                    // A deleted match arrives as a snapshot that does not exist,
                                    // and it is reported as a failure with a null exception.
                                    if (e != null || snapshot == null || !snapshot.exists()) {
                                        callback.onFailure(e);
                                    } else {
                                        List<Map<String, String>> newPlayers =
                                                (List<Map<String, String>>) snapshot.get("players");
                                        String type = snapshot.getString("type");
                                        String status = snapshot.getString("status");
                                        ownerId = snapshot.getString("owner");

                                        switch (MatchStatus.valueOf(status)) {
                                            case WAITING:
                                                switch (MatchType.valueOf(type)) {
                                                    // A quick match reports only when a second player is
                                                    // present, but the cached list is replaced on every
                                                    // snapshot.
                                                    case QUICK:
                                                        players = newPlayers;
                                                        if (players.size() == 2) {
                                                            callback.onPlayersChanged();
                                                        }
                                                        break;
                                                    case ROOM_PUBLIC:
                                                    case ROOM_PRIVATE:
                                                        // Rooms report only when the player count changes; a
                                                        // swap of players with the same count is not
                                                        // reported.
                                                        if (players.size() != newPlayers.size()) {
                                                            players = newPlayers;
                                                            callback.onPlayersChanged();
                                                        }
                                                        break;
                                                }
                                                break;
                                            case READY:
                                                // Calls GameUtils.clearOnlineCode, then asks for
                                                // START. Each client that succeeds caches the new
                                                // player list and calls onStarting.
                                                GameUtils.clearOnlineCode();
                                                setStatus(
                                                        MatchStatus.START,
                                                        new Callback() {
                                                            @Override
                                                            public void onSuccess(Object result) {
                                                                players = newPlayers;
                                                                callback.onStarting();
                                                            }

                                                            @Override
                                                            public void onFailure(Exception e) {
                                                                callback.onFailure(e);
                                                            }
                                                        });
                                                break;
                                            case START:
                                                // Example: with three players, readyCount 2 waits,
                                                // and readyCount 3 asks for PLAYING, then calls
                                                // onPlaying.
                                                Long readyCount = snapshot.getLong("readyCount");
                                                if (readyCount >= newPlayers.size()) {
                                                    setStatus(
                                                            MatchStatus.PLAYING,
                                                            new Callback() {
                                                                @Override
                                                                public void onSuccess(Object result) {
                                                                    callback.onPlaying();
                                                                }

                                                                @Override
                                                                public void onFailure(Exception e) {
                                                                    callback.onFailure(e);
                                                                }
                                                            });
                                                }
                                                break;
                                            case PLAYING:
                                                // When the count differs, the ids present in the old
                                                // list but missing from the new one are reported.
                                                // Example: old ids {a, b, c} and new ids {a, c}
                                                // report {b}.
                                                if (newPlayers != null
                                                        && !newPlayers.isEmpty()
                                                        && newPlayers.size() != players.size()) {
                                                    Set<String> oldIds = new HashSet<>();
                                                    Set<String> newIds = new HashSet<>();

                                                    for (Map<String, String> player : players) {
                                                        oldIds.add(player.get("id"));
                                                    }
                                                    for (Map<String, String> player : newPlayers) {
                                                        newIds.add(player.get("id"));
                                                    }

                                                    oldIds.removeAll(newIds);
                                                    players = newPlayers;
                                                    callback.onPlayersLeft(oldIds);
                                                }
                                                break;
                                        }
                                    }
                                });
    }

    /**
     * Joins a room by its code on the executor, because every step blocks on Tasks.await, and its
     * callbacks run on that thread. A missing room gives onNotFound, a status other than WAITING
     * gives onNotWaiting, and four players give onFull. A player who is already listed only takes
     * the room as the current match. Otherwise a transaction adds the player unless the room
     * filled meanwhile, and a final read caches the players and owner before onJoined.
     * UNAUTHENTICATED signs out and reports AuthException.
     */
    @Override
    public void joinById(String code, JoinByIdCallback callback) {
        executor.submit(
                () -> {
                    DocumentReference matchRef =
                            db.collection("matches").document(code);
                    try {
                        DocumentSnapshot snapshot = Tasks.await(matchRef.get());
                        if (snapshot == null || !snapshot.exists()) {
                            callback.onNotFound(code);
                            return;
                        }
                        String status = snapshot.getString("status");
                        if (!MatchStatus.WAITING.toString().equals(status)) {
                            callback.onNotWaiting(code);
                            return;
                        }
                        List<Map<String, String>> pList = (List<Map<String, String>>) snapshot.get("players");
                        // Four is the room limit, the same bound as the public-room query and
                        // JoinRoomTransaction use.
                        if (pList.size() >= 4) {
                            callback.onFull(code);
                            return;
                        }
                        for (Map<String, String> p : pList) {
                            // In this case only matchId is set; players and ownerId keep whatever
                            // values they held.
                            if (playerId.equals(p.get("id"))) {
                                matchId = code;
                                callback.onJoined(code);
                                return;
                            }
                        }
                        // Status was checked by the read above. The size is read again in this
                        // transaction, so two joins at nearly the same time cannot pass four.
                        boolean joined = Tasks.await(db.runTransaction(transaction -> {
                            List<Map<String, String>> now = (List<Map<String, String>>) transaction.get(matchRef).get("players");
                            // The body returns false instead of throwing, so a room that filled
                            // meanwhile reports onFull rather than a failure.
                            if (now != null && now.size() >= 4) return false;
                            Map<String, String> item = GameUtils.createPlayerParams(playerId, playerName);
                            transaction.update(matchRef, "players", FieldValue.arrayUnion(item));
                            transaction.update(matchRef, "playerIds", FieldValue.arrayUnion(playerId));
                            transaction.update(matchRef, "playerCount", FieldValue.increment(1));
                            return true;
                        }));
                        if (!joined) {
                            callback.onFull(code);
                            return;
                        }
                        // Reads the room again after the commit because the transaction returns
                        // only a flag, not the new player list.
                        DocumentSnapshot updated = Tasks.await(matchRef.get());
                        this.players = (List<Map<String, String>>) updated.get("players");
                        this.matchId = code;
                        this.ownerId = updated.getString("owner");
                        callback.onJoined(code);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        callback.onFailure(e);
                    } catch (Exception e) {
                        // Tasks.await reports a failed task wrapped in an ExecutionException
                        Exception failure = e instanceof ExecutionException && e.getCause() instanceof Exception
                                ? (Exception) e.getCause() : e;
                        if (failure instanceof FirebaseFirestoreException && ((FirebaseFirestoreException) failure).getCode() == FirebaseFirestoreException.Code.UNAUTHENTICATED) {
                            signOut();
                            callback.onFailure(new AuthException());
                        } else {
                            // Other failures are passed on as caught, so those from Tasks.await
                            // still arrive wrapped in ExecutionException.
                            callback.onFailure(e);
                        }
                    }
                });
    }

    /**
     * Reads config/app once and sets version to its version field. It uses "1.0" when the document
     * or the field is missing or empty, or when the read fails. getVersion returns the empty
     * string until then.
     */
    @Override
    public void loadVersion() {
        db.collection("config")
                .document("app")
                .get()
                .addOnSuccessListener(
                        snapshot -> {
                            if (snapshot != null && snapshot.exists()) {
                                String val = snapshot.getString("version");
                                if (val == null || val.isEmpty()) version = "1.0";
                                else version = val;
                            } else version = "1.0";
                        })
                .addOnFailureListener(e -> version = "1.0");
    }

    @Override
    public void setPlayerName(String name) {
        playerName = name;
    }

    /**
     * Looks for the newest WAITING quick match with version 1 and fewer than two players.
     * QuickJoinListener then joins it or creates a new one, and a failed query goes to
     * handleQuickJoinError.
     */
    @Override
    public void joinQuick(QuickJoinCallback callback) {
        MatchType matchType = MatchType.QUICK;
        CollectionReference matchesCollection = db.collection("matches");
        Map<String, String> params = GameUtils.createPlayerParams(playerId, playerName);
        // A playerCount below 2 means an open match has one player, or none once everyone has
        // left, and the join step treats these two cases differently.
        matchesCollection
                .whereEqualTo("status", MatchStatus.WAITING.toString())
                .whereEqualTo("type", matchType.toString())
                .whereEqualTo("version", 1)
                .whereLessThan("playerCount", 2)
                .orderBy("createdAt", Query.Direction.DESCENDING)
                .limit(1)
                .get()
                .addOnSuccessListener(new QuickJoinListener(this, callback, params, matchType, matchesCollection))
                .addOnFailureListener(e -> handleQuickJoinError(e, callback));
    }

    @Override
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Writes a YELLOW_CARD message naming the target player index under the next sequence number,
     * with the same retry schedule as the other sends.
     */
    @Override
    public void sendYellowCard(int idx, Callback callback) {
        DocumentReference matchRef = db.collection("matches").document(matchId);
        sendYellowCardWithRetry(idx, 0, 200, callback, matchRef);
    }

    /**
     * Builds a new match with this player as owner and only player, status WAITING, version 1,
     * playerCount 1 and readyCount 0. createdAt is filled in by the server, and the join queries
     * sort on it newest first.
     */
    final Map<String, Object> buildMatchData(Map<String, String> params, MatchType matchType) {
        Map<String, Object> matchData = new HashMap<>();
        matchData.put("status", MatchStatus.WAITING.toString());
        matchData.put("type", matchType.toString());
        matchData.put("version", 1);
        matchData.put("owner", playerId);
        matchData.put("players", Arrays.asList(params));
        matchData.put("playerIds", Arrays.asList(playerId));
        matchData.put("playerCount", 1);
        matchData.put("readyCount", 0);
        // seq starts at 0, so the first message sent gets 1 from nextSequence.
        matchData.put("seq", 0);
        matchData.put("createdAt", FieldValue.serverTimestamp());
        return matchData;
    }

    /**
     * Each attempt runs the range query again. Messages are offered to the queue only on success,
     * so a failed attempt queues nothing before the retry.
     */
    final void fetchMessagesWithRetry(Queue<Map<String, Object>> q, long lastSeq, long currentSeq, int attempt, long delay, Callback callback, DocumentReference matchRef) {
        matchRef
                .collection("messages")
                .whereGreaterThanOrEqualTo("seq", lastSeq)
                .whereLessThanOrEqualTo("seq", currentSeq)
                .get()
                .addOnSuccessListener(
                        querySnapshot -> {
                            for (DocumentSnapshot snapshot : querySnapshot) {
                                Map<String, Object> msg = snapshot.getData();
                                synchronized (q) {
                                    q.offer(msg);
                                }
                            }
                            callback.onSuccess(null);
                        })
                .addOnFailureListener(new MessagesRetryListener(this, attempt, q, lastSeq, currentSeq, delay, callback, matchRef));
    }

    /**
     * Transaction that removes the player with leavingPlayerId from players, playerIds and
     * playerCount and writes a LEAVE message for them. An empty list or an unlisted player writes
     * nothing and still reports success. A missing match fails with NOT_FOUND, which is not
     * retried. Owner and status are left unchanged.
     */
    final void leaveMatchWithRetry(String leavingPlayerId, int attempt, long delay, Callback callback, DocumentReference matchRef) {
        db.runTransaction(transaction -> {
            DocumentSnapshot snapshot = transaction.get(matchRef);
            if (!snapshot.exists()) {
                throw new FirebaseFirestoreException("Match not found", FirebaseFirestoreException.Code.NOT_FOUND);
            }

            players = (List<Map<String, String>>) snapshot.get("players");
            if (players == null || players.isEmpty()) return null;

            Map<String, String> playerToRemove = null;
            for (Map<String, String> p : players) {
                if (leavingPlayerId.equals(p.get("id"))) {
                    playerToRemove = p;
                    break;
                }
            }
            if (playerToRemove == null) return null;

            // The message comes before the updates because nextSequence reads the document, and
            // Firestore transactions need every read before any write.
            writeLeaveMessage(matchRef, transaction, leavingPlayerId);

            transaction.update(matchRef, "players", FieldValue.arrayRemove(playerToRemove));
            transaction.update(matchRef, "playerIds", FieldValue.arrayRemove(leavingPlayerId));
            transaction.update(matchRef, "playerCount", FieldValue.increment(-1));

            return null;
        }).addOnSuccessListener(result -> callback.onSuccess(null)).addOnFailureListener(new LeaveRetryListener(this, attempt, leavingPlayerId, delay, callback, matchRef));
    }

    /**
     * UNAUTHENTICATED triggers signOut, which signs in again, and then reports AuthException; any
     * other error is passed on unchanged.
     */
    final void handleJoinError(Exception e, Callback callback) {
        if (e instanceof FirebaseFirestoreException && ((FirebaseFirestoreException) e).getCode() == FirebaseFirestoreException.Code.UNAUTHENTICATED) {
            signOut();
            callback.onFailure(new AuthException());
        } else {
            callback.onFailure(e);
        }
    }

    /**
     * Applies the same rule as handleJoinError, for the quick-join callback type.
     */
    final void handleQuickJoinError(Exception e, QuickJoinCallback callback) {
        if (e instanceof FirebaseFirestoreException && ((FirebaseFirestoreException) e).getCode() == FirebaseFirestoreException.Code.UNAUTHENTICATED) {
            signOut();
            callback.onFailure(new AuthException());
        } else {
            callback.onFailure(e);
        }
    }

    /**
     * Only ABORTED, UNAVAILABLE and DEADLINE_EXCEEDED from Firestore count as retryable; any other
     * exception, and null, do not.
     */
    final boolean isRetryableError(Exception e) {
        if (e instanceof FirebaseFirestoreException) {
            FirebaseFirestoreException.Code code = ((FirebaseFirestoreException) e).getCode();
            return code == FirebaseFirestoreException.Code.ABORTED
                    || code == FirebaseFirestoreException.Code.UNAVAILABLE
                    || code == FirebaseFirestoreException.Code.DEADLINE_EXCEEDED;
        }
        return false;
    }

    /**
     * Transaction that removes this player from the match. If nobody remains, the status becomes
     * END unless the match was still WAITING. Otherwise, if this player was the owner, the first
     * remaining player takes over. Both success and the final failure end by detaching the
     * listeners.
     */
    final void removePlayerWithRetry(int attempt, long delay, DocumentReference matchRef) {
        db.runTransaction(transaction -> {
            DocumentSnapshot snapshot = transaction.get(matchRef);
            if (!snapshot.exists()) {
                throw new FirebaseFirestoreException("Match not found", FirebaseFirestoreException.Code.NOT_FOUND);
            }

            players = (List<Map<String, String>>) snapshot.get("players");
            if (players == null || players.isEmpty()) return null;

            Map<String, String> me = null;
            for (Map<String, String> p : players) {
                if (playerId.equals(p.get("id"))) {
                    me = p;
                    break;
                }
            }
            if (me == null) return null;

            String status = snapshot.getString("status");
            // Only START and PLAYING get a LEAVE message, written before the updates because its
            // sequence read must precede every write.
            if (MatchStatus.PLAYING.toString().equals(status) || MatchStatus.START.toString().equals(status)) {
                writeLeaveMessage(matchRef, transaction, playerId);
            }

            transaction.update(matchRef, "players", FieldValue.arrayRemove(me));
            transaction.update(matchRef, "playerIds", FieldValue.arrayRemove(playerId));
            transaction.update(matchRef, "playerCount", FieldValue.increment(-1));

            List<Map<String, String>> remainingPlayers = new ArrayList<>(players);
            remainingPlayers.remove(me);

            if (remainingPlayers.isEmpty()) {
                // Example: the last player leaving a PLAYING match sets END. The last player
                // leaving a WAITING match leaves it WAITING with playerCount 0, which joinQuick's
                // query can still find.
                if (!MatchStatus.WAITING.toString().equals(status)) {
                    transaction.update(matchRef, "status", MatchStatus.END.toString());
                }
                return null;
            }

            // Example: players [a, b, c] with owner a; when a leaves, the owner becomes b.
            ownerId = snapshot.getString("owner");
            if (playerId.equals(ownerId)) {
                transaction.update(matchRef, "owner", remainingPlayers.get(0).get("id"));
            }

            return null;
        }).addOnSuccessListener(result -> removeListeners()).addOnFailureListener(new RemovePlayerRetryListener(this, attempt, delay, matchRef));
    }

    /**
     * Transaction that takes the next sequence number and stores a DICE message with from, seq and
     * data in a new auto-id document. The number is the transaction's result and is passed to
     * callback.onSuccess.
     */
    final void sendDiceWithRetry(int die1, int die2, int attempt, long delay, Callback callback, DocumentReference matchRef) {
        db.runTransaction(transaction -> {
            long seq = nextSequence(transaction, matchRef);
            Map<String, Object> msgMap = new HashMap<>();
            msgMap.put("type", MessageType.DICE.toString());
            msgMap.put("from", playerId);
            msgMap.put("seq", seq);
            // data is a two-element list, die1 then die2.
            msgMap.put("data", Arrays.asList(die1, die2));

            transaction.set(matchRef.collection("messages").document(), msgMap);
            return seq;
        }).addOnSuccessListener(callback::onSuccess).addOnFailureListener(new DiceRetryListener(this, attempt, die1, die2, delay, callback, matchRef));
    }

    /**
     * Works like sendDiceWithRetry, with type HORSE and the horse index as data.
     */
    final void sendHorseWithRetry(int horseIndex, int attempt, long delay, Callback callback, DocumentReference matchRef) {
        db.runTransaction(transaction -> {
            long seq = nextSequence(transaction, matchRef);
            Map<String, Object> msgMap = new HashMap<>();
            msgMap.put("type", MessageType.HORSE.toString());
            msgMap.put("from", playerId);
            msgMap.put("seq", seq);
            msgMap.put("data", horseIndex);

            transaction.set(matchRef.collection("messages").document(), msgMap);
            return seq;
        }).addOnSuccessListener(callback::onSuccess).addOnFailureListener(new HorseRetryListener(this, attempt, horseIndex, delay, callback, matchRef));
    }

    /**
     * Works like the other sends, with type YELLOW_CARD and the target player index as data.
     */
    final void sendYellowCardWithRetry(int targetPlayerIndex, int attempt, long delay, Callback callback, DocumentReference matchRef) {
        db.runTransaction(transaction -> {
            long seq = nextSequence(transaction, matchRef);
            Map<String, Object> msgMap = new HashMap<>();
            msgMap.put("type", MessageType.YELLOW_CARD.toString());
            msgMap.put("from", playerId);
            msgMap.put("seq", seq);
            msgMap.put("data", targetPlayerIndex);

            transaction.set(matchRef.collection("messages").document(), msgMap);
            return seq;
        }).addOnSuccessListener(callback::onSuccess).addOnFailureListener(new YellowCardRetryListener(this, attempt, targetPlayerIndex, delay, callback, matchRef));
    }

    /**
     * The transaction only applies a server-side increment with no read, so ready calls from
     * several players at once all count.
     */
    final void incrementReadyWithRetry(int attempt, long delay, Callback callback, DocumentReference matchRef) {
        db.runTransaction(transaction -> {
            transaction.update(matchRef, "readyCount", FieldValue.increment(1));
            return null;
        }).addOnSuccessListener(result -> callback.onSuccess(null)).addOnFailureListener(new ReadyRetryListener(this, attempt, delay, callback, matchRef));
    }

    // Bumps the match's message counter inside the transaction and returns the new value.
    private long nextSequence(Transaction transaction, DocumentReference ref) throws FirebaseFirestoreException {
        // Reading and writing seq in the same transaction means two senders never get the same
        // number; Firestore reruns the body when another write conflicts.
        DocumentSnapshot snapshot = transaction.get(ref);
        Long seq = snapshot.getLong("seq");
        // A missing seq counts as 0. Example: a stored seq of 4 gives 5, which is written back and
        // used for the message.
        long newVal = (seq == null ? 0 : seq) + 1;
        transaction.update(ref, "seq", newVal);
        return newVal;
    }

    /**
     * Writes a LEAVE message under the next sequence number. from is always this client's
     * playerId, and data is the leaving player's id, which differs when another player is being
     * removed.
     */
    private void writeLeaveMessage(DocumentReference matchRef, Transaction transaction, String id) throws FirebaseFirestoreException {
        long seq = nextSequence(transaction, matchRef);
        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put("type", MessageType.LEAVE.toString());
        msgMap.put("from", playerId);
        msgMap.put("seq", seq);
        msgMap.put("data", id);
        transaction.set(matchRef.collection("messages").document(), msgMap);
    }
}
