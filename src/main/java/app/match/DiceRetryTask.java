/*
 * Runs the delayed retry: it sends the same dice to the same match again, with the attempt number
 * one higher and the delay doubled.
 */
package app.match;

class DiceRetryTask implements Runnable {
    final DiceRetryListener listener;

    DiceRetryTask(DiceRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.repository.sendDiceWithRetry(
                listener.die1,
                listener.die2,
                listener.attempt + 1,
                listener.delayMillis * 2,
                listener.callback,
                listener.matchRef);
    }
}
