// Stand-in for the YouTube player API (not served; a video service and renderer, not rebuilt):
// the activity that hosts a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
