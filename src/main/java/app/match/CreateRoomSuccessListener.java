/*
 * After a new public room is stored, makes this player its only cached player and its owner, then
 * reports success with a null result.
 */
package app.match;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

import java.util.Collections;

class CreateRoomSuccessListener implements OnSuccessListener<DocumentReference> {
    final CreateRoomListener createRoom;

    CreateRoomSuccessListener(CreateRoomListener createRoom) {
        this.createRoom = createRoom;
    }

    @Override
    public void onSuccess(DocumentReference ref) {
        createRoom.repository.matchId = ref.getId();
        createRoom.repository.players = Collections.singletonList(createRoom.params);
        // This matches the owner field that buildMatchData stored, which is playerId.
        createRoom.repository.ownerId = createRoom.repository.playerId;
        createRoom.callback.onSuccess(null);
    }
}
