/*
 * Decides whether a failed transaction that removes a given player from a match is retried.
 * Retryable Firestore errors on attempts below 3 post LeaveRetryTask to the main looper after
 * delayMillis. Other errors, or the fourth failure, go to the callback.
 */
package app.match;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentReference;

import app.online.Callback;

class LeaveRetryListener implements OnFailureListener {
    final FirestoreMatchRepository repository;
    final int attempt;
    final String leavingId;
    final long delayMillis;
    final Callback callback;
    final DocumentReference matchRef;

    LeaveRetryListener(
            FirestoreMatchRepository repository,
            int attempt,
            String leavingId,
            long delayMillis,
            Callback callback,
            DocumentReference matchRef) {
        this.repository = repository;
        this.attempt = attempt;
        this.leavingId = leavingId;
        this.delayMillis = delayMillis;
        this.callback = callback;
        this.matchRef = matchRef;
    }

    @Override
    public void onFailure(Exception e) {
        // From joinRoom's attempt 0 and 200 ms, the waits are 200, 400 and 800 ms.
        if (attempt < 3 && repository.isRetryableError(e)) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new LeaveRetryTask(this),
                            delayMillis);
        } else {
            callback.onFailure(e);
        }
    }
}
