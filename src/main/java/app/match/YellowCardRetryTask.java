/*
 * Delayed retry that calls sendYellowCardWithRetry again with the same target index and match, one
 * attempt higher and with double the delay.
 */
package app.match;

class YellowCardRetryTask implements Runnable {
    final YellowCardRetryListener listener;

    YellowCardRetryTask(YellowCardRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.repository.sendYellowCardWithRetry(
                listener.target,
                listener.attempt + 1,
                listener.delayMillis * 2,
                listener.callback,
                listener.matchRef);
    }
}
