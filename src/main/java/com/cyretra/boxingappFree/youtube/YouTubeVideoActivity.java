/*
 * Plays one YouTube video and shows the title and description passed in the intent extras
 * "video_id", "title" and "description". onCreate reads the API key from app metadata and
 * initializes the player view with this activity as listener. Without a key it shows an alert
 * instead, and the player is never initialized. Once initialized, the stored id is cued unless the
 * player was restored. The share button builds a watch link from the same id.
 */
package com.cyretra.boxingappFree.youtube;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.utilities.MetadataReader;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubeVideoActivity extends YouTubeFailureRecoveryActivity{

    private String m_video_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so the intent must be started
        // with at least these keys.
        m_video_id = extras.getString("video_id");

        String title_text = extras.getString("title");
        String description_text = extras.getString("description");

        TextView title = findViewById(R.id.title_youtube_video);
        TextView description = findViewById(R.id.description_youtube_video);
        // The movement method lets a long description scroll inside its TextView instead of being
        // cut off.
        description.setMovementMethod(new ScrollingMovementMethod());

        title.setText(title_text);
        description.setText(description_text);

        String youtube_api_key = MetadataReader.readMetadataWithKey(getApplicationContext(), "youtube_api_key");
        // A null key means the metadata entry is absent, so the player view is left uninitialized.
        if (youtube_api_key != null) {
            YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_view);
            youTubePlayerView.initialize(youtube_api_key, this);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Error initializing Youtube")
                    .setMessage("Problem running youtube video service.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    })
                    .show();
        }

        if(!StaticData.isFreeVersion()){
            ((ImageView) findViewById(R.id.imageView2)).setColorFilter(getResources().getColor(R.color.gold));
            ((ImageView) findViewById(R.id.imageView3)).setColorFilter(getResources().getColor(R.color.gold));

        }
    }

    //target for button
    public void onShareButtonTouched(View view){
        // A null id would still produce a link here, ending in "v=null", because string
        // concatenation accepts null.
        String link = "https://youtube.com/watch?v=" + m_video_id;

        ShareCompat.IntentBuilder.from(this)
                .setText(link)
                .setType("*/*")
                .startChooser();
    }
    //button back
    public void onBackButtonTouchedToMenu(View view){
        finish();
    }

    /**
     *
     * @param provider - The provider that is used to initialize YouTubePlayer
     * @param player - An instance of YouTubePlayer
     * @param wasRestored - Indicates whether player is being restored from a saved state
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // cueVideo loads the video without starting playback. On a restore it is skipped so the
        // player's saved state is not reset.
        if (!wasRestored) {
            player.cueVideo(m_video_id);
        }
    }

    /**
     * Changing the id affects later shares and any later cue. It does not reload a player that has
     * already been cued.
     */
    public void setVideoId(String video_id){
        this.m_video_id = video_id;
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        // Returns the same view that onCreate initialized.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }
}
