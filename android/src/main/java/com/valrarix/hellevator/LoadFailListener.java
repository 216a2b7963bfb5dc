/*
 * Logs a failed Google Play services task as "failload:" plus its message through the launcher,
 * then prints the stack trace.
 */
package com.valrarix.hellevator;

import com.google.android.gms.tasks.OnFailureListener;

class LoadFailListener implements OnFailureListener {
    final AndroidLauncher launcher;

    LoadFailListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onFailure(Exception e) {
        launcher.log("failload:" + e.getMessage());
        e.printStackTrace();
    }
}
