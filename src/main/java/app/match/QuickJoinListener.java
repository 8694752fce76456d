/*
 * Handles the query for an open quick match. When a document is found, its id becomes the current
 * match at once and the document is read again. JoinExistingMatchListener then uses the fresh
 * count to decide whether to join the match or reset it. When nothing is found, a new quick match
 * from buildMatchData is added, and CreateQuickSuccessListener records its id. All failures go to
 * handleQuickJoinError.
 */
package app.match;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Map;

import app.model.MatchType;
import app.online.QuickJoinCallback;

class QuickJoinListener implements OnSuccessListener<QuerySnapshot> {
    final FirestoreMatchRepository repository;
    final QuickJoinCallback callback;
    final Map params;
    final MatchType type;
    final CollectionReference matches;

    QuickJoinListener(
            FirestoreMatchRepository repository,
            QuickJoinCallback callback,
            Map params,
            MatchType type,
            CollectionReference matches) {
        this.repository = repository;
        this.callback = callback;
        this.params = params;
        this.type = type;
        this.matches = matches;
    }

    @Override
    public void onSuccess(QuerySnapshot snapshots) {
        if (!snapshots.isEmpty()) {
            DocumentReference matchRef =
                    snapshots.getDocuments().get(0).getReference();
            // Set before the fresh read, so the join and reset steps and any later call see this
            // match id even if they fail.
            repository.matchId = matchRef.getId();
            matchRef
                    .get()
                    .addOnSuccessListener(new JoinExistingMatchListener(this, matchRef))
                    .addOnFailureListener(new QuickJoinFailureListener(this));
        } else {
            Map<String, Object> matchData = repository.buildMatchData(params, type);

            matches
                    .add(matchData)
                    .addOnSuccessListener(new CreateQuickSuccessListener(this))
                    .addOnFailureListener(new CreateQuickFailureListener(this));
        }
    }
}
