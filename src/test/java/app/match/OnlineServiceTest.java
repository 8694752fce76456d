/*
 * Exercises `FirestoreMatchRepository` directly, without game screens. Players Ann and Bob,
 * repositories a and b, are signed in before each test, and extra players are made by `signedIn`.
 * Each test calls repository methods, then `idle()` runs the callbacks posted to the main looper.
 * `Recorder` turns each callback into a short string, compared after `drain()`. `startQuickMatch`
 * brings both players to a playing match with message queues, and several tests build on it. Every
 * repository created is listed so that `tearDown` disposes it.
 */
package app.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.model.MatchStatus;
import app.online.Callback;
import app.online.ErrorCallback;
import app.online.JoinByIdCallback;
import app.online.MatchUpdateCallback;
import app.online.QuickJoinCallback;

/**
 * The online jobs, with two players (two repositories) on the one in-memory store of the
 * stand-ins. Main-looper callbacks are run by idle().
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {
    /**
     * Every repository made in a test, so that `tearDown` disposes them all.
     */
    private final List<FirestoreMatchRepository> repositories = new ArrayList<>();
    private FirestoreMatchRepository a, b;
    // Quick-match helper state: search, match and message recorders of both players.
    private final Recorder searchA = new Recorder(), searchB = new Recorder();
    private final Recorder matchA = new Recorder(), matchB = new Recorder(), calls = new Recorder();
    /**
     * Filled by `listenMessages` with each message map as it arrives.
     */
    private final Queue<Map<String, Object>> messagesA = new ArrayDeque<>(), messagesB = new ArrayDeque<>();

    @Before
    public void setUp() {
        // GameUtils.clearOnlineCode (on READY) writes preferences.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        a = signedIn("Ann");
        b = signedIn("Bob");
    }

    @After
    public void tearDown() {
        for (FirestoreMatchRepository r : repositories) r.dispose();
    }

    @Test
    public void signInGivesEachPlayerAnIdAndKeepsTheName() {
        // Built without `signedIn` so that the sign-in callback itself can be checked.
        FirestoreMatchRepository c = new FirestoreMatchRepository(RuntimeEnvironment.getApplication());
        repositories.add(c);
        Recorder r = new Recorder();
        c.signIn(r);
        idle();
        assertEquals("[success:null]", r.drain());
        assertEquals("Anonymous", c.getPlayerName());
        assertTrue(!c.getPlayerId().isEmpty() && !c.getPlayerId().equals(a.getPlayerId()));
        c.setPlayerName("Cid");
        assertEquals("Cid", c.getPlayerName());
    }

    @Test
    public void quickMatchWaitsMatchesStartsAndPlays() {
        startQuickMatch();
        // Ann, the first to search, waits; Bob finds her match. Ann's listener sees the whole
        // start, but Bob's, added after READY, sees only playing.
        assertEquals("[waiting]", searchA.drain());
        assertEquals("[matched]", searchB.drain());
        assertEquals(a.getMatchId(), b.getMatchId());
        assertEquals("[Ann, Bob]", names(b.getPlayers()));
        assertEquals("[playersChanged, starting, playing]", matchA.drain());
        assertEquals("[playing]", matchB.drain());
        DocumentSnapshot match = match(a.getMatchId());
        assertEquals("PLAYING", match.getString("status"));
        // Both `setReady` calls are counted.
        assertEquals(2L, (long) match.getLong("readyCount"));
    }

    @Test
    public void publicRoomIsCreatedThenJoined() {
        Recorder r = new Recorder(), roomA = new Recorder();
        // The first call creates the room and the second joins it, so both share a match id with
        // Ann as owner.
        a.createPublicRoom(r);
        idle();
        a.listenMatch(roomA);
        b.createPublicRoom(r);
        idle();
        assertEquals("[success:null, success:null]", r.drain());
        assertEquals(a.getMatchId(), b.getMatchId());
        assertEquals(a.getPlayerId(), b.getOwnerId());
        assertEquals("[Ann, Bob]", names(b.getPlayers()));
        a.setStatus(MatchStatus.READY, r);
        idle();
        // READY from the owner brings `starting` and status START; no `setReady` follows here.
        assertEquals("[playersChanged, starting]", roomA.drain());
        assertEquals("START", match(a.getMatchId()).getString("status"));
    }

    @Test
    public void privateRoomIsJoinedByCodeAndRefusesWhenUnknownFullOrStarted() throws Exception {
        Recorder r = new Recorder(), roomA = new Recorder();
        a.createPrivateRoom(r);
        // `take` waits up to 5 s because this callback may come from an executor thread; the
        // 8-character prefix "success:" is cut off next.
        String code = r.take();
        assertTrue(code, code.matches("success:[A-Z0-9]{6}"));
        code = code.substring(8);
        assertEquals(code, a.getMatchId());
        a.listenMatch(roomA);
        idle();
        // Bob joins twice. Both joins report `joined`, yet the player list shows him once, and
        // four players fill the room.
        for (FirestoreMatchRepository p : Arrays.asList(b, b, signedIn("Cid"), signedIn("Dan"))) {
            p.joinById(code, r);
            assertEquals("joined:" + code, r.take());
        }
        idle();
        assertEquals("[Ann, Bob, Cid, Dan]", names(a.getPlayers()));
        FirestoreMatchRepository e = signedIn("Eve");
        e.joinById(code, r);
        assertEquals("full:" + code, r.take());
        e.joinById("nope00", r);
        assertEquals("notFound:nope00", r.take());
        a.setStatus(MatchStatus.READY, r);
        idle();
        assertEquals("[success:null]", r.drain());
        // After READY the room no longer takes joins, even after an earlier refusal for being
        // full.
        e.joinById(code, r);
        assertEquals("notWaiting:" + code, r.take());
        assertEquals("[playersChanged, playersChanged, playersChanged, starting]", roomA.drain());
    }

    @Test
    public void twoJoiningAPublicRoomOfThreeAtOnceLeaveItAtFourAndTheLaterOneFails() {
        Recorder r = new Recorder(), late = new Recorder();
        // Ann creates the room and Bob and Cid join it, leaving three.
        for (FirestoreMatchRepository p : Arrays.asList(a, b, signedIn("Cid"))) {
            p.createPublicRoom(r);
            idle();
        }
        FirestoreMatchRepository d = signedIn("Dan"), e = signedIn("Eve");
        // Both queries find the room of three before either join runs.
        d.createPublicRoom(r);
        e.createPublicRoom(late);
        idle();
        assertEquals("[success:null, success:null, success:null, success:null]", r.drain());
        assertEquals("[failure:Room is full]", late.drain());
        assertEquals("[Ann, Bob, Cid, Dan]", names((List<Map<String, String>>) match(a.getMatchId()).get("players")));
        assertEquals(4L, (long) match(a.getMatchId()).getLong("playerCount"));
        assertNull(e.getMatchId());
    }

    @Test
    public void twoFindingTheSameWaitingQuickMatchAtOnceMatchOnlyTheFirst() {
        Recorder searchC = new Recorder();
        FirestoreMatchRepository c = signedIn("Cid");
        a.joinQuick(searchA);
        idle();
        // Both read the match with one player before either joins it.
        b.joinQuick(searchB);
        c.joinQuick(searchC);
        idle();
        assertOnlyAnnAndBobMatched(searchC);
    }

    @Test
    public void aQuickJoinThatFindsTheMatchFilledMeanwhileLeavesItsTwoPlayersIn() {
        Recorder searchC = new Recorder();
        FirestoreMatchRepository c = signedIn("Cid");
        a.joinQuick(searchA);
        idle();
        b.joinQuick(searchB);
        // Bob's query result: he reads the match afresh. Then Cid's query still finds one player,
        // Bob joins, and Cid's fresh read finds two.
        shadowOf(Looper.getMainLooper()).runOneTask();
        c.joinQuick(searchC);
        shadowOf(Looper.getMainLooper()).runOneTask();
        idle();
        assertOnlyAnnAndBobMatched(searchC);
    }

    /** Ann waits, Bob matches, and Cid's join fails, leaving the quick match to Ann and Bob. */
    private void assertOnlyAnnAndBobMatched(Recorder searchC) {
        // Cid's failure leaves the match as it was: two players and a count of 2.
        assertEquals("[waiting]", searchA.drain());
        assertEquals("[matched]", searchB.drain());
        assertEquals("[failure:Match taken]", searchC.drain());
        assertEquals("[Ann, Bob]", names((List<Map<String, String>>) match(a.getMatchId()).get("players")));
        assertEquals(2L, (long) match(a.getMatchId()).getLong("playerCount"));
    }

    @Test
    public void movesArriveInSeqOrderAtBothPlayersAndAGapIsFetched() {
        startQuickMatch();
        a.sendDice(3, 4, calls);
        a.sendHorse(2, calls);
        b.sendYellowCard(1, calls);
        idle();
        // Sequence numbers run across both players in send order, and each send returns its own.
        assertEquals("[success:1, success:2, success:3]", calls.drain());
        // Both players receive all three messages, their own included, in sequence order.
        for (Queue<Map<String, Object>> q : Arrays.asList(messagesA, messagesB)) {
            assertEquals("DICE 1 [3, 4]", message(q.poll()));
            assertEquals("HORSE 2 2", message(q.poll()));
            assertEquals("YELLOW_CARD 3 1", message(q.poll()));
            assertTrue(q.isEmpty());
        }
        Queue<Map<String, Object>> gap = new ArrayDeque<>();
        // Fetching 2 to 3 returns both ends of the range.
        b.fetchMessages(gap, 2, 3, calls);
        idle();
        assertEquals("[success:null]", calls.drain());
        assertEquals("HORSE 2 2", message(gap.poll()));
        assertEquals("YELLOW_CARD 3 1", message(gap.poll()));
        assertTrue(gap.isEmpty());
    }

    @Test
    public void leavingRemovesThePlayerTellsTheOtherAndTheLastOneOutEndsTheMatch() {
        startQuickMatch();
        matchA.drain();
        String id = a.getMatchId();
        // Bob's leave reaches Ann both as a `left` event with his id and as a LEAVE message, seq 1
        // being the match's first message. The match keeps playing with Ann.
        b.leaveMatch();
        idle();
        assertNull(b.getMatchId());
        assertEquals("[left:[" + b.getPlayerId() + "]]", matchA.drain());
        assertEquals("LEAVE 1 " + b.getPlayerId(), message(messagesA.poll()));
        assertEquals("[Ann]", names((List<Map<String, String>>) match(id).get("players")));
        assertEquals("PLAYING", match(id).getString("status"));
        // The last player out leaves a count of 0 and status END.
        a.leaveMatch();
        idle();
        assertEquals(0L, (long) match(id).getLong("playerCount"));
        assertEquals("END", match(id).getString("status"));
    }

    @Test
    public void aRetryableFailureIsRetriedOnTheMainLooper() {
        startQuickMatch();
        DocumentReference ref = FirebaseFirestore.getInstance().collection("matches").document(a.getMatchId());
        // The failure is retried later, not at once: `idle()` alone runs nothing, and only when
        // the looper's clock moves 200 ms, the value passed here, do the dice go out.
        new DiceRetryListener(a, 0, 5, 6, 200, calls, ref)
                .onFailure(new FirebaseFirestoreException("busy", FirebaseFirestoreException.Code.ABORTED));
        idle();
        assertEquals("[]", calls.drain());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[success:1]", calls.drain());
        assertEquals("DICE 1 [5, 6]", message(messagesB.poll()));
        // A NOT_FOUND failure is not retried; its message reaches the callback with no idling
        // needed.
        new DiceRetryListener(a, 0, 5, 6, 200, calls, ref)
                .onFailure(new FirebaseFirestoreException("gone", FirebaseFirestoreException.Code.NOT_FOUND));
        assertEquals("[failure:gone]", calls.drain());
    }

    /** §5.4 steps 1-6: both players end in PLAYING with match and message listeners. */
    private void startQuickMatch() {
        a.joinQuick(searchA);
        idle();
        a.listenMatch(matchA);
        idle();
        b.joinQuick(searchB);
        idle();
        // Both players set READY before listening for messages and confirming with `setReady`.
        a.setStatus(MatchStatus.READY, calls);
        b.setStatus(MatchStatus.READY, calls);
        idle();
        b.listenMatch(matchB);
        a.listenMessages(messagesA, calls);
        b.listenMessages(messagesB, calls);
        idle();
        a.setReady(calls);
        b.setReady(calls);
        idle();
        // `calls` has recorded four successes over these steps.
        assertEquals("[success:null, success:null, success:null, success:null]", calls.drain());
    }

    private FirestoreMatchRepository signedIn(String name) {
        FirestoreMatchRepository r = new FirestoreMatchRepository(RuntimeEnvironment.getApplication());
        repositories.add(r);
        // The sign-in success is drained, so `calls` starts each test empty.
        r.signIn(calls);
        idle();
        calls.drain();
        r.setPlayerName(name);
        return r;
    }

    private static void idle() {
        // Runs the main-looper tasks due at the current clock time; delayed ones wait for
        // `idleFor`.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DocumentSnapshot match(String id) {
        try {
            // Reads the match document straight from the store, blocking until it arrives.
            return Tasks.await(FirebaseFirestore.getInstance().collection("matches").document(id).get());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String names(List<Map<String, String>> players) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> p : players) names.add(p.get("name"));
        return names.toString();
    }

    /** "TYPE seq data"; numbers must arrive as Long. */
    private static String message(Map<String, Object> m) {
        assertTrue(m.get("seq") instanceof Long);
        // Dice data is a list and prints as "[3, 4]".
        Object data = m.get("data");
        assertTrue(!(data instanceof Number) || data instanceof Long);
        return m.get("type") + " " + m.get("seq") + " " + data;
    }

    /** Records every callback as a short event; executor-thread events are awaited by take(). */
    private static class Recorder implements Callback, ErrorCallback, QuickJoinCallback, JoinByIdCallback, MatchUpdateCallback {
        /**
         * A blocking queue, since events may come from other threads.
         */
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

        String take() throws InterruptedException {
            // Returns null if nothing comes within 5 s, which then fails the comparison.
            return events.poll(5, TimeUnit.SECONDS);
        }

        String drain() {
            List<String> all = new ArrayList<>();
            events.drainTo(all);
            return all.toString();
        }

        @Override public void onSuccess(Object result) { events.add("success:" + result); }
        /**
         * A null exception is recorded as "failure:null".
         */
        @Override public void onFailure(Exception e) { events.add("failure:" + (e == null ? null : e.getMessage())); }
        @Override public void onError(Exception e) { events.add("error:" + e); }
        @Override public void onWaiting() { events.add("waiting"); }
        @Override public void onMatched() { events.add("matched"); }
        @Override public void onJoined(String code) { events.add("joined:" + code); }
        @Override public void onNotFound(String code) { events.add("notFound:" + code); }
        @Override public void onNotWaiting(String code) { events.add("notWaiting:" + code); }
        @Override public void onFull(String code) { events.add("full:" + code); }
        @Override public void onPlayersChanged() { events.add("playersChanged"); }
        @Override public void onStarting() { events.add("starting"); }
        @Override public void onPlaying() { events.add("playing"); }
        @Override public void onPlayersLeft(Set<String> ids) { events.add("left:" + ids); }
    }
}
