// Stand-in for the YouTube player library's YouTubePlayer: no video is played here; the player
// records which video it was given and whether it is playing, and its view shows that.
package com.mobile.bnperks.youtube.youtubeplayer.player;

public final class YouTubePlayer {
    private final YouTubePlayerView view;
    private String videoId;
    private boolean playing;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    /** Loads the video and starts playing it (startSeconds has no meaning without playback). */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        playing = true;
        view.showState(this);
    }

    /** Loads the video without starting it. */
    public void cueVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        playing = false;
        view.showState(this);
    }

    public void play() {
        playing = videoId != null;
        view.showState(this);
    }

    public void pause() {
        playing = false;
        view.showState(this);
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
