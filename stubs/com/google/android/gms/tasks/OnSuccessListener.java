// Stand-in for com.google.android.gms.tasks.OnSuccessListener (Google Play Services Tasks),
// which no registry here serves.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
