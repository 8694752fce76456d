// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth), which no registry here serves.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
