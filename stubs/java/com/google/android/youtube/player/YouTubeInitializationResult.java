// Stand-in for the YouTube Android player API (com.google.android.youtube.player), which is not served here:
// why a player could not be initialized.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /** The YouTube service is missing on the device; the user could install it. */
    SERVICE_MISSING,
    /** No developer key was given. */
    INVALID_DEVELOPER_KEY;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * A dialog that tells the user what went wrong. There is nothing to install here, so it only informs.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube player error: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
