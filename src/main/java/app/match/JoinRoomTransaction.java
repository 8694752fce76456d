package app.match;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.util.List;
import java.util.Map;

/**
 * Adds this player to a found public room unless already listed. It writes nothing when playerIds
 * is absent, as for a deleted document.
 * A room that another join has filled since the query fails the join.
 */
class JoinRoomTransaction implements Transaction.Function<Void> {
    final CreateRoomListener createRoom;
    final DocumentReference matchRef;

    JoinRoomTransaction(CreateRoomListener createRoom, DocumentReference matchRef) {
        this.createRoom = createRoom;
        this.matchRef = matchRef;
    }

    @Override
    public Void apply(Transaction transaction) throws FirebaseFirestoreException {
        DocumentSnapshot snapshot = transaction.get(matchRef);
        List<String> playerIds = (List<String>) snapshot.get("playerIds");
        if (playerIds != null && playerIds.size() >= 4 && !playerIds.contains(createRoom.repository.playerId)) {
            throw new FirebaseFirestoreException("Room is full", FirebaseFirestoreException.Code.ABORTED);
        }
        if (playerIds != null && !playerIds.contains(createRoom.repository.playerId)) {
            transaction.update(matchRef, "players", FieldValue.arrayUnion(createRoom.params));
            transaction.update(matchRef, "playerIds", FieldValue.arrayUnion(createRoom.repository.playerId));
            transaction.update(matchRef, "playerCount", FieldValue.increment(1));
            // Take over ownership when the stored owner is missing or no longer among the players
            String owner = snapshot.getString("owner");
            boolean ownerIsValid = false;
            if (owner != null) {
                // This players list is the one read before the join, so only existing members can
                // keep ownership. Example: the owner "a" has left and only "b" remains, so the
                // joiner becomes owner.
                List<Map<String, String>> players =
                        (List<Map<String, String>>) snapshot.get("players");
                if (players != null) {
                    for (Map<String, String> p : players) {
                        if (owner.equals(p.get("id"))) {
                            ownerIsValid = true;
                            break;
                        }
                    }
                }
            }
            if (!ownerIsValid) {
                transaction.update(matchRef, "owner", createRoom.params.get("id"));
            }
        }
        return null;
    }
}
