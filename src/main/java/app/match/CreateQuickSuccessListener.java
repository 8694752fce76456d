/*
 * When no open quick match was found and a new one has been stored, records its generated document
 * id as the current match and reports waiting.
 */
package app.match;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

class CreateQuickSuccessListener implements OnSuccessListener<DocumentReference> {
    final QuickJoinListener quickJoin;

    CreateQuickSuccessListener(QuickJoinListener quickJoin) {
        this.quickJoin = quickJoin;
    }

    @Override
    public void onSuccess(DocumentReference ref) {
        quickJoin.repository.matchId = ref.getId();
        quickJoin.callback.onWaiting();
    }
}
