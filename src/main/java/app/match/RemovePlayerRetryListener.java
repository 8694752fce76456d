/*
 * Decides whether a failed transaction removing this player from the match is retried. It has no
 * callback. A retryable error below attempt 3 posts RemovePlayerRetryTask after delayMillis, and
 * any other outcome only removes the repository's snapshot listeners.
 */
package app.match;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentReference;

class RemovePlayerRetryListener implements OnFailureListener {
    final FirestoreMatchRepository repository;
    final int attempt;
    final long delayMillis;
    final DocumentReference matchRef;

    RemovePlayerRetryListener(
            FirestoreMatchRepository repository,
            int attempt,
            long delayMillis,
            DocumentReference matchRef) {
        this.repository = repository;
        this.attempt = attempt;
        this.delayMillis = delayMillis;
        this.matchRef = matchRef;
    }

    @Override
    public void onFailure(Exception e) {
        // From leaveMatch's attempt 0 and 200 ms, the retries wait 200, 400 and 800 ms.
        if (attempt < 3 && repository.isRetryableError(e)) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new RemovePlayerRetryTask(this),
                            delayMillis);
        } else {
            repository.removeListeners();
        }
    }
}
