/*
 * Handles a failed YouTube player initialization: a user-recoverable error opens the library's
 * error dialog under a fixed request code, and any other error shows a long toast with the reason.
 * When a result comes back under that code, the player is initialized again through the provider
 * the subclass returns, using the key read from the app metadata.
 */
package com.cyretra.boxingappFree.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.cyretra.boxingappFree.utilities.MetadataReader;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Shows a player initialization failure to the user and, on return from the recovery dialog,
 * initializes the player again.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Ties the recovery dialog's result back to onActivityResult; results under any other code are
     * left to the superclass alone.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, "Error initializing Youtube: " + errorReason.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The retry runs whatever resultCode the dialog returned and reports back to this
        // activity's own listener methods, so a second failure shows the dialog or toast again.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Same key as the first initialization in the subclass.
            String youtube_api_key = MetadataReader.readMetadataWithKey(getApplicationContext(), "youtube_api_key");
            getYouTubePlayerProvider().initialize(youtube_api_key, this);
        }
    }

    /**
     * The provider whose initialize call is repeated after recovery.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
