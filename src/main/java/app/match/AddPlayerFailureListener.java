/*
 * Routes a failed reset of a quick match to the repository's quick-join error handling, which
 * signs out on UNAUTHENTICATED.
 */
package app.match;

import com.google.android.gms.tasks.OnFailureListener;

class AddPlayerFailureListener implements OnFailureListener {
    final JoinExistingMatchListener existingJoin;

    AddPlayerFailureListener(JoinExistingMatchListener existingJoin) {
        this.existingJoin = existingJoin;
    }

    @Override
    public void onFailure(Exception e) {
        existingJoin.quickJoin.repository.handleQuickJoinError(e, existingJoin.quickJoin.callback);
    }
}
