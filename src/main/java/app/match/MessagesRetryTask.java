/*
 * Delayed retry that repeats fetchMessagesWithRetry for the same queue, sequence range and match,
 * with the attempt one higher and the delay doubled.
 */
package app.match;

class MessagesRetryTask implements Runnable {
    final MessagesRetryListener listener;

    MessagesRetryTask(MessagesRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.repository.fetchMessagesWithRetry(
                listener.queue,
                listener.fromSeq,
                listener.toSeq,
                listener.attempt + 1,
                listener.delayMillis * 2,
                listener.callback,
                listener.matchRef);
    }
}
