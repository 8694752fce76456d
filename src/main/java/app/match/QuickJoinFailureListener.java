/*
 * Passes a failed read of the chosen quick match's document to the repository's quick-join error
 * handler.
 */
package app.match;

import com.google.android.gms.tasks.OnFailureListener;

class QuickJoinFailureListener implements OnFailureListener {
    final QuickJoinListener quickJoin;

    QuickJoinFailureListener(QuickJoinListener quickJoin) {
        this.quickJoin = quickJoin;
    }

    @Override
    public void onFailure(Exception e) {
        quickJoin.repository.handleQuickJoinError(e, quickJoin.callback);
    }
}
