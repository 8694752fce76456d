/*
 * Session.create passes one to signIn and logs only its failure.
 */
package app.online;

/**
 * Outcome of a one-shot Connection call. onSuccess carries the call's result (a seq, a room code,
 * or null); onFailure may receive a null exception.
 */
public interface Callback {
    void onSuccess(Object result);

    void onFailure(Exception e);
}
