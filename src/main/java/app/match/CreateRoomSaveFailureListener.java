/*
 * Reports a failed write of a new public room to the repository's join error handler with the room
 * request's callback.
 */
package app.match;

import com.google.android.gms.tasks.OnFailureListener;

class CreateRoomSaveFailureListener implements OnFailureListener {
    final CreateRoomListener createRoom;

    CreateRoomSaveFailureListener(CreateRoomListener createRoom) {
        this.createRoom = createRoom;
    }

    @Override
    public void onFailure(Exception e) {
        createRoom.repository.handleJoinError(e, createRoom.callback);
    }
}
