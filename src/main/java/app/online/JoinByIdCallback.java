/*
 * Connection.joinById reports through it: joined, not found, not waiting, full, or failed.
 */
package app.online;

/**
 * Outcome of joining a room by its code. Each method receives that code.
 */
public interface JoinByIdCallback {
    void onJoined(String code);

    void onNotFound(String code);

    void onNotWaiting(String code);

    void onFull(String code);

    void onFailure(Exception e);
}
