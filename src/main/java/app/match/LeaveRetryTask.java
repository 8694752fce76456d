/*
 * Delayed retry that calls leaveMatchWithRetry again for the same leaving player and match, one
 * attempt higher and with double the delay.
 */
package app.match;

class LeaveRetryTask implements Runnable {
    final LeaveRetryListener listener;

    LeaveRetryTask(LeaveRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.repository.leaveMatchWithRetry(
                listener.leavingId,
                listener.attempt + 1,
                listener.delayMillis * 2,
                listener.callback,
                listener.matchRef);
    }
}
