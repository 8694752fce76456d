/*
 * Sends a failed second read of a just-joined public room to handleJoinError with the original
 * room request's callback.
 */
package app.match;

import com.google.android.gms.tasks.OnFailureListener;

class JoinRoomFailureListener implements OnFailureListener {
    final JoinRoomListener joinRoom;

    JoinRoomFailureListener(JoinRoomListener joinRoom) {
        this.joinRoom = joinRoom;
    }

    @Override
    public void onFailure(Exception e) {
        joinRoom.createRoom.repository.handleJoinError(e, joinRoom.createRoom.callback);
    }
}
