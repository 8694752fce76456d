/*
 * Starts a named thread that builds a repository, gives it the player and match ids and calls its
 * blocking leave. enqueue returns at once and reports nothing back to the caller.
 */
package com.qastudios.horseracechess;

import android.content.Context;

import app.match.FirestoreMatchRepository;

/**
 * Takes this player out of a match after the game has gone: the repository's blocking leave runs
 * on its own background thread, since it must not run on the main thread.
 */
public class LeaveMatchWorker {
    public static void enqueue(Context context, String matchId, String playerId) {
        // No match, nothing to leave.
        if (matchId == null) return;
        new Thread(() -> {
            // The repository is created on the new thread, not on the caller's.
            FirestoreMatchRepository repository = new FirestoreMatchRepository(context);
            repository.setPlayerId(playerId);
            repository.setMatchId(matchId);
            repository.waitAndLeave();
        }, "LeaveMatchWorker").start();
    }
}
