/*
 * Connection.listenMatch reports through it; onPlayersLeft receives a set of player ids, and the
 * others except onFailure receive no data.
 */
package app.online;

import java.util.Set;

/**
 * Changes of the current match: players joining a waiting match, the start, the play, and the ids
 * of players who left during play.
 */
public interface MatchUpdateCallback {
    void onPlayersChanged();

    void onStarting();

    void onPlaying();

    void onPlayersLeft(Set<String> ids);

    void onFailure(Exception e);
}
