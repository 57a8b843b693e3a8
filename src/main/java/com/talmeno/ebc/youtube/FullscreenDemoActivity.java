/*
 * Plays one video through the YouTube player view. The id is read from the launching intent, and
 * the view is created in code and initialized with this activity as listener. On success the
 * listener loads the video full screen; on failure it shows the error and closes.
 */
package com.talmeno.ebc.youtube;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.talmeno.ebc.helpers.DayAdapter;

/**
 * Plays full screen the video whose id DayAdapter passes in EXTRA_MESSAGE_LINK.
 */
public class FullscreenDemoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getIntent().getStringExtra(DayAdapter.EXTRA_MESSAGE_LINK);
        YouTubePlayerView playerView = new YouTubePlayerView(this);
        setContentView(playerView);
        playerView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setFullscreen(true);
        // A restored player already has its state back, so the video is loaded only on a fresh
        // start; this avoids restarting it.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
        finish();
    }
}
