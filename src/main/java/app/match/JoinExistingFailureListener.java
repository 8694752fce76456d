/*
 * Routes a failed transaction that adds this player to a one-player quick match to the
 * repository's quick-join error handling.
 */
package app.match;

import com.google.android.gms.tasks.OnFailureListener;

class JoinExistingFailureListener implements OnFailureListener {
    final JoinExistingMatchListener existingJoin;

    JoinExistingFailureListener(JoinExistingMatchListener existingJoin) {
        this.existingJoin = existingJoin;
    }

    @Override
    public void onFailure(Exception e) {
        existingJoin.quickJoin.repository.handleQuickJoinError(e, existingJoin.quickJoin.callback);
    }
}
