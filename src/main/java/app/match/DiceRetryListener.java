/*
 * Decides whether a failed dice-message transaction is tried again. A retryable Firestore error on
 * attempts 0 through 2 schedules DiceRetryTask on the main looper after delayMillis. Any other
 * error, or a failure on attempt 3, goes to the caller's callback.
 */
package app.match;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentReference;

import app.online.Callback;

class DiceRetryListener implements OnFailureListener {
    final FirestoreMatchRepository repository;
    final int attempt;
    final int die1;
    final int die2;
    final long delayMillis;
    final Callback callback;
    final DocumentReference matchRef;

    DiceRetryListener(
            FirestoreMatchRepository repository,
            int attempt,
            int die1,
            int die2,
            long delayMillis,
            Callback callback,
            DocumentReference matchRef) {
        this.repository = repository;
        this.attempt = attempt;
        this.die1 = die1;
        this.die2 = die2;
        this.delayMillis = delayMillis;
        this.callback = callback;
        this.matchRef = matchRef;
    }

    @Override
    public void onFailure(Exception e) {
        // With sendDice starting at attempt 0 and 200 ms, retries wait 200, 400 and 800 ms, so at
        // most four transactions run in total.
        if (attempt < 3 && repository.isRetryableError(e)) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new DiceRetryTask(this),
                            delayMillis);
        } else {
            callback.onFailure(e);
        }
    }
}
