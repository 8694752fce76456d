/*
 * Once the transactional reset of a quick match to this player alone succeeds, tells the
 * quick-join callback that the player is waiting.
 */
package app.match;

import com.google.android.gms.tasks.OnSuccessListener;

class AddPlayerDoneListener implements OnSuccessListener<Void> {
    final JoinExistingMatchListener existingJoin;

    AddPlayerDoneListener(JoinExistingMatchListener existingJoin) {
        this.existingJoin = existingJoin;
    }

    @Override
    public void onSuccess(Void v) {
        existingJoin.quickJoin.callback.onWaiting();
    }
}
