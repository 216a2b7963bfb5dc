// Stand-in for Play Games services (Tasks API).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
