// Stand-in for com.google.firebase.firestore.CollectionReference (Firebase Firestore), which no
// registry here serves.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, new ArrayList<>(), new ArrayList<>(), -1);
    }

    public DocumentReference document(String documentPath) {
        Objects.requireNonNull(documentPath, "Provided document path must not be null.");
        return new DocumentReference(db, path + "/" + documentPath);
    }

    public DocumentReference document() {
        return document(db.autoId());
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        // Only a Map works here; the real add also takes a plain object and maps its properties to
        // fields.
        return db.write(ref.path, (Map<String, Object>) data, false, ref);
    }
}
