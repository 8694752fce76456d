/*
 * Decides whether a failed fetch of the messages with seq from fromSeq to toSeq is retried. A
 * retryable Firestore error below attempt 3 posts MessagesRetryTask to the main looper after
 * delayMillis. Any other failure is passed to the callback.
 */
package app.match;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentReference;

import java.util.Queue;

import app.online.Callback;

class MessagesRetryListener implements OnFailureListener {
    final FirestoreMatchRepository repository;
    final int attempt;
    final Queue queue;
    final long fromSeq, toSeq, delayMillis;
    final Callback callback;
    final DocumentReference matchRef;

    MessagesRetryListener(
            FirestoreMatchRepository repository,
            int attempt,
            Queue queue,
            long fromSeq,
            long toSeq,
            long delayMillis,
            Callback callback,
            DocumentReference matchRef) {
        this.repository = repository;
        this.attempt = attempt;
        this.queue = queue;
        this.fromSeq = fromSeq;
        this.toSeq = toSeq;
        this.delayMillis = delayMillis;
        this.callback = callback;
        this.matchRef = matchRef;
    }

    @Override
    public void onFailure(Exception e) {
        // fetchMessages starts at attempt 0 with 200 ms, so a retry waits 200, 400, then 800 ms,
        // and the query runs at most four times.
        if (attempt < 3 && repository.isRetryableError(e)) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new MessagesRetryTask(this),
                            delayMillis);
        } else {
            callback.onFailure(e);
        }
    }
}
