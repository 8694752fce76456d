/*
 * Delayed retry that calls removePlayerWithRetry on the same match again, one attempt higher and
 * with double the delay.
 */
package app.match;

class RemovePlayerRetryTask implements Runnable {
    final RemovePlayerRetryListener listener;

    RemovePlayerRetryTask(RemovePlayerRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.repository.removePlayerWithRetry(
                listener.attempt + 1,
                listener.delayMillis * 2,
                listener.matchRef);
    }
}
