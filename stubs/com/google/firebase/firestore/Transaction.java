// Stand-in for com.google.firebase.firestore.Transaction (Firebase Firestore), which no registry
// here serves. Writes are kept until the function returns and then committed together; as in the
// real SDK, a read after a write fails.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore db;
    final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    Transaction(FirebaseFirestore db) {
        this.db = db;
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        if (!writes.isEmpty()) {
            throw new FirebaseFirestoreException("Firestore transactions require all reads to be executed before all writes.",
                    FirebaseFirestoreException.Code.INVALID_ARGUMENT);
        }
        return db.read(documentRef);
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        // Only a Map works here; the real set also takes a plain object and maps its properties to
        // fields.
        writes.add(new FirebaseFirestore.Write(documentRef.path, (Map<String, Object>) data, false));
        return this;
    }

    public Transaction update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        writes.add(new FirebaseFirestore.Write(documentRef.path, FirebaseFirestore.fields(field, value, moreFieldsAndValues), true));
        return this;
    }
}
