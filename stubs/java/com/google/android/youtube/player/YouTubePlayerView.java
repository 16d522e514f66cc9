// Stand-in for the YouTube Android player API (com.google.android.youtube.player), which is not served here:
// instead of playing, the view shows the id of the cued video in a TextView (its only child).
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView m_cued_video_view;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_cued_video_view = new TextView(context);
        m_cued_video_view.setTextColor(Color.WHITE);
        addView(m_cued_video_view);
    }

    /**
     * Answers the listener at once: failure (INVALID_DEVELOPER_KEY) for a null or empty key, else success
     * with a player that is never restored.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                m_cued_video_view.setText(videoId);
            }
        }, false);
    }
}
