// Stand-in for com.google.android.gms.tasks.OnFailureListener (Google Play Services Tasks),
// which no registry here serves.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
