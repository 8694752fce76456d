/*
 * Passed to Connection.listenMessages, which reports listener errors through it.
 */
package app.online;

/**
 * Error report of a live messages listener; the exception may be null.
 */
public interface ErrorCallback {
    void onError(Exception e);
}
