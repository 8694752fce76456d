// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Firebase Firestore), which
// no registry here serves.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    /**
     * There are fewer codes than in the real enum, which also has, for example, PERMISSION_DENIED.
     */
    public enum Code {
        INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS, ABORTED, UNAVAILABLE, UNAUTHENTICATED
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
