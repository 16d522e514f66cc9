/*
 * Shows one video at a time from a list of file names inside a given ViewGroup, building each
 * VideoView on first use and reusing it on later plays. Callers register names with addVideoFile,
 * then call play or playAtIndex, which swaps the chosen view into the layout. Playback starts in
 * onPrepared, which applies the stored rate and keeps the MediaPlayer so pause and resume can act
 * on it. Completion is passed to the delegate with result 0, so the owner decides what plays next.
 * The rate must be set before a video is prepared, because it is read only in onPrepared.
 */
package com.cyretra.boxingappFree;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cyretra.boxingappFree.objects.VideoZipUriProvider;

import java.util.ArrayList;

public class VideoPlayerObject implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /**
     * Callback to the owner; onCompletion always reports 0 as the result.
     */
    public interface VideoPlaybackProtocol {
        void videoDidFinishPlaying(int result);
    }

    /**
     * Per-file record that caches the VideoView, so each file's player is built once and reused
     * when it is played again.
     */
    private class VideoAsset {
        private String m_filename;
        private float m_rate;
        private VideoView m_view_player;

        VideoAsset(String filename) {
            m_filename = filename;
            m_rate = 1.0f;
            m_view_player = null;
        }

        public VideoView getPlayerView() {
            return m_view_player;
        }

        public void setPlayerView(VideoView player) {
            m_view_player = player;
        }

        public String getFileName() {
            return m_filename;
        }
    }

    private VideoPlaybackProtocol m_delegate = null;

    /**
     * Filled in step with m_videos_asset_list by addVideoFile, so the same index names the same
     * file in both lists.
     */
    private ArrayList<String> m_videos_filename_list;
    private ArrayList<VideoAsset> m_videos_asset_list;

    /**
     * -1 means no video is selected, and stop, pause and resume then do nothing.
     */
    private int m_current_video_index;
    private float m_video_rate;
    /**
     * Null until the first onPrepared; afterwards it holds the most recently prepared player, even
     * after a stop.
     */
    private MediaPlayer m_current_media_player;

    private Context m_context;
    private ViewGroup m_video_layout;

    VideoPlayerObject(ViewGroup layout, Context context, VideoPlaybackProtocol delegate) {
        m_video_layout = layout;
        m_context = context;
        m_delegate = delegate;
        m_current_video_index = -1;
        m_video_rate = 1.0f;
        m_current_media_player = null;

        m_videos_asset_list = new ArrayList<>();
        m_videos_filename_list = new ArrayList<>();
    }

    /**
     * Returns the cached view for the index, or builds one and wires this object as its prepared,
     * completion and error listener; playback itself is started later by onPrepared.
     */
    private VideoView makePlayerForVideoAtIndex(int index) {
        VideoAsset asset = m_videos_asset_list.get(index);
        VideoView videoPlayer = asset.getPlayerView();
        if (videoPlayer == null) {
            videoPlayer = new VideoView(m_context);

            // The stored name gets the extension added here, e.g. "vc1_sp" becomes "vc1_sp.mp4".
            Uri uri = VideoZipUriProvider.buildUri(asset.getFileName() + ".mp4");
            videoPlayer.setVideoURI(uri);
            videoPlayer.setKeepScreenOn(true);
            videoPlayer.setOnPreparedListener(this);
            videoPlayer.setOnCompletionListener(this);
            videoPlayer.setOnErrorListener(this);
            videoPlayer.requestFocus();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            videoPlayer.setLayoutParams(lp);
            asset.setPlayerView(videoPlayer);
        }
        // Clearing the layout first keeps exactly one player view on screen when switching videos.
        m_video_layout.removeAllViews();
        m_video_layout.addView(videoPlayer);
        m_video_layout.invalidate();
        return videoPlayer;
    }


    public void play() {
        playAtIndex(0);
    }

    /**
     * The index is left as it is, so a later pause or resume still passes the -1 check.
     */
    public void stop() {
        if (m_current_video_index == -1) {
            return;
        }
        VideoView player = m_videos_asset_list.get(m_current_video_index).getPlayerView();
        player.stopPlayback();
    }

    public void pause() {
        if (m_current_video_index == -1) {
            return;
        }
        if (m_current_media_player == null) {
            return;
        }
        // Errors from the media player, such as calling it after playback has been stopped, are
        // only logged.
        try {
            if (m_current_media_player.isPlaying()) {
                m_current_media_player.pause();
            }
        } catch (Exception e) {
            Log.d(this.toString(), String.format("Failed to stop media player: %s", e));
        }
    }

    public void resume() {
        if (m_current_video_index == -1) {
            return;
        }
        if (m_current_media_player == null) {
            return;
        }
        try {
            if (!m_current_media_player.isPlaying()) {
                m_current_media_player.start();
            }
        } catch (Exception e) {
            Log.d(this.toString(), String.format("Failed to start media player: %s", e));
        }
    }

    /**
     * The previous video is stopped first; an index outside the list, e.g. 5 with three files,
     * clears the selection to -1 and plays nothing.
     */
    public void playAtIndex(int index) {
        if (m_current_video_index != -1) {
            stop();
        }
        if (index >= 0 && index < m_videos_asset_list.size()) {
            m_current_video_index = index;
            makePlayerForVideoAtIndex(m_current_video_index);
        }
        else {
            m_current_video_index = -1;
        }
    }

    public void addVideoFile(String filename) {
        m_videos_filename_list.add(filename);
        VideoAsset asset = new VideoAsset(filename);
        m_videos_asset_list.add(asset);
    }

    public int getVideoFilesCount() {
        return m_videos_filename_list.size();
    }

    public String getVideoFileByIndex(int index) {
        return m_videos_filename_list.get(index);
    }

    /**
     * Fires for whichever player finished; the delegate gets no index, only 0.
     */
    public void onCompletion(MediaPlayer mp) {
        if (m_delegate != null) {
            m_delegate.videoDidFinishPlaying(0);
        }
    }

    /**
     * Only players prepared after this call pick up the new rate.
     */
    public void setVideoRate(float rate) {
        m_video_rate = rate;
    }

    public void onPrepared(MediaPlayer mp) {
        // PlaybackParams needs API 23; on older devices the video plays at normal speed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = null;
            try {
                params = new PlaybackParams();
                params.setSpeed(m_video_rate);
                mp.setPlaybackParams(params);
            } catch(IllegalStateException ex) {
                Log.d("video exception", "can't change video speed: " + ex.getLocalizedMessage());
            }
        }
        // Kept so pause and resume act on the player that is actually showing.
        m_current_media_player = mp;
        mp.start();
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog and
     * onCompletion is not called, meaning the delegate is not told to move on.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("video player", "onError: " + what + "/" + extra);
        return true;
    }
}
