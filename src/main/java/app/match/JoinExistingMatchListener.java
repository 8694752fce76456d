package app.match;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Decides how to enter a found quick match, based on a fresh read of it.
 */
class JoinExistingMatchListener implements OnSuccessListener<DocumentSnapshot> {
    final QuickJoinListener quickJoin;
    final DocumentReference matchRef;
    /** playerCount as the fresh read found it; null when the field or the document is missing. */
    Long readCount;

    JoinExistingMatchListener(QuickJoinListener quickJoin, DocumentReference matchRef) {
        this.quickJoin = quickJoin;
        this.matchRef = matchRef;
    }

    @Override
    public void onSuccess(DocumentSnapshot snapshot) {
        readCount = snapshot.getLong("playerCount");
        long playerCount = readCount == null ? 0 : readCount;
        quickJoin.repository.players = (List<Map<String, String>>) snapshot.get("players");
        List<String> playerIds = (List<String>) snapshot.get("playerIds");

        // With one player present, either that player is this client, which keeps waiting, or this
        // client becomes the second player and is matched.
        if (playerCount == 1) {
            if (playerIds != null && playerIds.contains(quickJoin.repository.playerId)) {
                quickJoin.callback.onWaiting();
            } else {
                this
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
            // with playerCount 1, and the player then waits. update writes in a transaction and
            // fails instead when the match has filled or changed since the fresh read.
            this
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

    /**
     * Writes the fields only if playerCount is still the one the fresh read found and below two, all
     * in one transaction, so a client that joined or reset the match meanwhile is not overwritten
     * and two joins at nearly the same time cannot both succeed.
     */
    Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return quickJoin.repository.db.runTransaction(transaction -> {
            Long count = transaction.get(matchRef).getLong("playerCount");
            if (!Objects.equals(count, readCount) || count != null && count >= 2) {
                throw new FirebaseFirestoreException("Match taken", FirebaseFirestoreException.Code.ABORTED);
            }
            transaction.update(matchRef, field, value, moreFieldsAndValues);
            return null;
        });
    }
}
