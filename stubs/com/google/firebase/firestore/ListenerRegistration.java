// Stand-in for com.google.firebase.firestore.ListenerRegistration (Firebase Firestore), which no
// registry here serves.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
