// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (Firebase Firestore), which no
// registry here serves: a document of a query result, which always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        super(ref, data);
    }
}
