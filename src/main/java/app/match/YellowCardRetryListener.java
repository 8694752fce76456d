/*
 * Decides whether a failed yellow-card message transaction is retried. A retryable Firestore error
 * with attempt below 3 posts YellowCardRetryTask to the main looper after delayMillis. Other
 * errors, or a fourth failure, go to the callback.
 */
package app.match;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentReference;

import app.online.Callback;

class YellowCardRetryListener implements OnFailureListener {
    final FirestoreMatchRepository repository;
    final int attempt;
    final int target;
    final long delayMillis;
    final Callback callback;
    final DocumentReference matchRef;

    YellowCardRetryListener(
            FirestoreMatchRepository repository,
            int attempt,
            int target,
            long delayMillis,
            Callback callback,
            DocumentReference matchRef) {
        this.repository = repository;
        this.attempt = attempt;
        this.target = target;
        this.delayMillis = delayMillis;
        this.callback = callback;
        this.matchRef = matchRef;
    }

    @Override
    public void onFailure(Exception e) {
        // sendYellowCard starts at attempt 0 with 200 ms, so the waits are 200, 400 and 800 ms and
        // the transaction runs at most four times.
        if (attempt < 3 && repository.isRetryableError(e)) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new YellowCardRetryTask(this),
                            delayMillis);
        } else {
            callback.onFailure(e);
        }
    }
}
