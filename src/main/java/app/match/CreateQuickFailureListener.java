/*
 * Passes a failed creation of a new quick match to the repository's quick-join error handler with
 * the original callback.
 */
package app.match;

import com.google.android.gms.tasks.OnFailureListener;

class CreateQuickFailureListener implements OnFailureListener {
    final QuickJoinListener quickJoin;

    CreateQuickFailureListener(QuickJoinListener quickJoin) {
        this.quickJoin = quickJoin;
    }

    @Override
    public void onFailure(Exception e) {
        quickJoin.repository.handleQuickJoinError(e, quickJoin.callback);
    }
}
