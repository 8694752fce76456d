/*
 * Delayed retry step that calls sendHorseWithRetry again for the same horse and match, with the
 * attempt one higher and the delay doubled.
 */
package app.match;

class HorseRetryTask implements Runnable {
    final HorseRetryListener listener;

    HorseRetryTask(HorseRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.repository.sendHorseWithRetry(
                listener.horse,
                listener.attempt + 1,
                listener.delayMillis * 2,
                listener.callback,
                listener.matchRef);
    }
}
