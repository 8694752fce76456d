// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth), which no registry here
// serves. Anonymous sign-in only, with no server: each getInstance() is its own device, so two
// callers in one process are two users. Signing in again keeps the current user; signing out
// drops it, and the next sign-in makes a new one.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Random;

public class FirebaseAuth {
    private static final Random uids = new Random(11);
    private FirebaseUser user;

    /**
     * The real getInstance gives the same instance for the default app on every call; here each
     * call gives a fresh one with no user.
     */
    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    public Task<AuthResult> signInAnonymously() {
        if (user == null) user = new FirebaseUser(newUid());
        FirebaseUser signedIn = user;
        return Tasks.forResult(() -> signedIn);
    }

    public void signOut() {
        user = null;
    }

    private static String newUid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder uid = new StringBuilder();
        synchronized (uids) {
            for (int i = 0; i < 28; i++) uid.append(chars.charAt(uids.nextInt(chars.length())));
        }
        return uid.toString();
    }
}
