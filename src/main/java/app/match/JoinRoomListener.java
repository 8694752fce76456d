/*
 * After the join transaction on a found public room commits, reads the room document again so that
 * JoinRoomMatchListener can cache its current players and owner.
 */
package app.match;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

class JoinRoomListener implements OnSuccessListener<Void> {
    final CreateRoomListener createRoom;
    final DocumentReference matchRef;

    JoinRoomListener(CreateRoomListener createRoom, DocumentReference matchRef) {
        this.createRoom = createRoom;
        this.matchRef = matchRef;
    }

    @Override
    public void onSuccess(Void v) {
        matchRef
                .get()
                .addOnSuccessListener(new JoinRoomMatchListener(this))
                .addOnFailureListener(new JoinRoomFailureListener(this));
    }
}
