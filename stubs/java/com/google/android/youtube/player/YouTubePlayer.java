// Stand-in for the YouTube Android player API (com.google.android.youtube.player), which is not served here.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video without playing it. */
    void cueVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
