// Part of the YouTube player stand-in (see YouTubeBaseActivity).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
