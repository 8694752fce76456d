// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth), which no registry here
// serves: an anonymous user of this process.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        // Fixed here; a real anonymous user gives null.
        return "Anonymous";
    }
}
