/*
 * Connection.joinQuick reports through it; only onFailure carries any data.
 */
package app.online;

/**
 * Outcome of a quick-match search: waiting for an opponent, or matched with one.
 */
public interface QuickJoinCallback {
    void onWaiting();

    void onMatched();

    void onFailure(Exception e);
}
