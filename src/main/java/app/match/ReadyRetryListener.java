/*
 * Decides whether a failed readyCount increment is retried. A retryable Firestore error with
 * attempt below 3 posts ReadyRetryTask to the main looper after delayMillis, and any other failure
 * goes to the callback.
 */
package app.match;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentReference;

import app.online.Callback;

class ReadyRetryListener implements OnFailureListener {
    final FirestoreMatchRepository repository;
    final int attempt;
    final long delayMillis;
    final Callback callback;
    final DocumentReference matchRef;

    ReadyRetryListener(
            FirestoreMatchRepository repository,
            int attempt,
            long delayMillis,
            Callback callback,
            DocumentReference matchRef) {
        this.repository = repository;
        this.attempt = attempt;
        this.delayMillis = delayMillis;
        this.callback = callback;
        this.matchRef = matchRef;
    }

    @Override
    public void onFailure(Exception e) {
        // setReady starts at attempt 0 and 200 ms, giving waits of 200, 400 and 800 ms before the
        // last failure is reported.
        if (attempt < 3 && repository.isRetryableError(e)) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new ReadyRetryTask(this),
                            delayMillis);
        } else {
            callback.onFailure(e);
        }
    }
}
