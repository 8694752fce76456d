/*
 * Handles the result of the query for an open public room: it joins the newest room found or, when
 * there is none, stores a new one. The join runs JoinRoomTransaction on the found document, and
 * JoinRoomListener then reads it again. Creation adds the map from buildMatchData, and
 * CreateRoomSuccessListener records the new id. Every failure on either path reaches
 * handleJoinError with the same callback.
 */
package app.match;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Map;

import app.model.MatchType;
import app.online.Callback;

class CreateRoomListener implements OnSuccessListener<QuerySnapshot> {
    final FirestoreMatchRepository repository;
    final Map params;
    final Callback callback;
    final MatchType type;
    final CollectionReference matches;

    CreateRoomListener(
            FirestoreMatchRepository repository,
            Map params,
            Callback callback,
            MatchType type,
            CollectionReference matches) {
        this.repository = repository;
        this.params = params;
        this.callback = callback;
        this.type = type;
        this.matches = matches;
    }

    @Override
    public void onSuccess(QuerySnapshot querySnapshot) {
        // The query uses limit 1, so at most one document comes back, and only that one is tried.
        if (!querySnapshot.isEmpty()) {
            DocumentReference matchRef =
                    querySnapshot.getDocuments().get(0).getReference();
            repository.db
                    .runTransaction(new JoinRoomTransaction(this, matchRef))
                    .addOnSuccessListener(new JoinRoomListener(this, matchRef))
                    .addOnFailureListener(new CreateRoomFailureListener(this));
        } else {
            Map<String, Object> matchData = repository.buildMatchData(params, type);
            matches
                    .add(matchData)
                    .addOnSuccessListener(new CreateRoomSuccessListener(this))
                    .addOnFailureListener(new CreateRoomSaveFailureListener(this));
        }
    }
}
