// Stand-in for the YouTube player library's init listener: hears that the player is ready.
package com.mobile.bnperks.youtube.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer player);
}
