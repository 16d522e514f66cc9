// Stand-in for the YouTube Android player API (com.google.android.youtube.player), which is not served here:
// the activity base that hosts a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
