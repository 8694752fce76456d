package app.match;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Decides how to enter a found quick match, based on a fresh read of it.
 */
class JoinExistingMatchListener implements OnSuccessListener<DocumentSnapshot> {
    final QuickJoinListener quickJoin;
    final DocumentReference matchRef;

    JoinExistingMatchListener(QuickJoinListener quickJoin, DocumentReference matchRef) {
        this.quickJoin = quickJoin;
        this.matchRef = matchRef;
    }

    @Override
    public void onSuccess(DocumentSnapshot snapshot) {
        long playerCount = snapshot.getLong("playerCount");
        quickJoin.repository.players = (List<Map<String, String>>) snapshot.get("players");
        List<String> playerIds = (List<String>) snapshot.get("playerIds");

        // With one player present, either that player is this client, which keeps waiting, or this
        // client becomes the second player and is matched.
        if (playerCount == 1) {
            if (playerIds != null && playerIds.contains(quickJoin.repository.playerId)) {
                quickJoin.callback.onWaiting();
            } else {
                matchRef
                        .update(
                                "players",
                                FieldValue.arrayUnion(quickJoin.params),
                                "playerIds",
                                FieldValue.arrayUnion(quickJoin.repository.playerId),
                                "playerCount",
                                FieldValue.increment(1))
                        .addOnSuccessListener(new AddPlayerSuccessListener(this))
                        .addOnFailureListener(new JoinExistingFailureListener(this));
            }
        } else {
            // Any other count, such as a match everyone has left, is reset to this player alone
            // with playerCount 1, and the player then waits. These writes are a plain update, not
            // a transaction.
            matchRef
                    .update(
                            "players",
                            Arrays.asList(quickJoin.params),
                            "playerIds",
                            Arrays.asList(quickJoin.repository.playerId),
                            "playerCount",
                            1)
                    .addOnSuccessListener(new AddPlayerDoneListener(this))
                    .addOnFailureListener(new AddPlayerFailureListener(this));
        }
    }
}
