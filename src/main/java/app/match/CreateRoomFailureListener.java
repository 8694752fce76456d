/*
 * Sends a failed join transaction on a found public room to the repository's join error handler,
 * which signs out on UNAUTHENTICATED.
 */
package app.match;

import com.google.android.gms.tasks.OnFailureListener;

class CreateRoomFailureListener implements OnFailureListener {
    final CreateRoomListener createRoom;

    CreateRoomFailureListener(CreateRoomListener createRoom) {
        this.createRoom = createRoom;
    }

    @Override
    public void onFailure(Exception e) {
        createRoom.repository.handleJoinError(e, createRoom.callback);
    }
}
