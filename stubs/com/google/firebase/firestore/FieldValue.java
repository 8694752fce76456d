// Stand-in for com.google.firebase.firestore.FieldValue (Firebase Firestore), which no registry
// here serves. The store applies it when a write commits (FirebaseFirestore.resolve).
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public class FieldValue {
    final String op;
    final List<Object> elements;
    final long amount;

    private FieldValue(String op, List<Object> elements, long amount) {
        this.op = op;
        this.elements = elements;
        this.amount = amount;
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue("arrayUnion", Arrays.asList(elements), 0);
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue("arrayRemove", Arrays.asList(elements), 0);
    }

    public static FieldValue increment(long l) {
        return new FieldValue("increment", null, l);
    }

    /**
     * In this store it resolves to Long milliseconds, where the real one stores a Timestamp.
     */
    public static FieldValue serverTimestamp() {
        return new FieldValue("serverTimestamp", null, 0);
    }
}
