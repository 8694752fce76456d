/*
 * Delayed retry that runs incrementReadyWithRetry again on the same match, with the attempt one
 * higher and the delay doubled.
 */
package app.match;

class ReadyRetryTask implements Runnable {
    final ReadyRetryListener listener;

    ReadyRetryTask(ReadyRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.repository.incrementReadyWithRetry(
                listener.attempt + 1,
                listener.delayMillis * 2,
                listener.callback,
                listener.matchRef);
    }
}
