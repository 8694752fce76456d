/*
 * Finishes joining a found public room from a fresh read of its document. A missing document fails
 * the callback with NOT_FOUND. Otherwise the match id, player list and owner are copied into the
 * repository before success is reported.
 */
package app.match;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.List;
import java.util.Map;

class JoinRoomMatchListener implements OnSuccessListener<DocumentSnapshot> {
    final JoinRoomListener joinRoom;

    JoinRoomMatchListener(JoinRoomListener joinRoom) {
        this.joinRoom = joinRoom;
    }

    @Override
    public void onSuccess(DocumentSnapshot snapshot) {
        // A room deleted before or during the join was not joined.
        if (!snapshot.exists()) {
            joinRoom.createRoom.callback.onFailure(
                    new FirebaseFirestoreException("Match not found", FirebaseFirestoreException.Code.NOT_FOUND));
            return;
        }
        // The id comes from the reference rather than the snapshot, so it is the document the join
        // transaction worked on.
        joinRoom.createRoom.repository.matchId = joinRoom.matchRef.getId();
        joinRoom.createRoom.repository.players =
                (List<Map<String, String>>) snapshot.get("players");
        joinRoom.createRoom.repository.ownerId = snapshot.getString("owner");
        joinRoom.createRoom.callback.onSuccess(null);
    }
}
