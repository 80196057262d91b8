package com.mobile.bnperks.youtube;

import com.mobile.bnperks.youtube.youtubeplayer.player.YouTubePlayer;
import com.mobile.bnperks.youtube.youtubeplayer.player.YouTubePlayerInitListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the video once the player view has its player. The player is also kept in playerRef for
 * the fragment. The video may be given as a YouTube link or as a bare video id.
 */
public class PlayerInitListener implements YouTubePlayerInitListener {

    /**
     * Takes the characters after "youtu.be/", "watch?v=", "/videos/" or "embed/" up to the first
     * '#', '&' or '?'. E.g. "...embed/abc123?start=5" gives "abc123".
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed/)[^#&?]*");

    public final YouTubePlayer[] playerRef;
    public final String video;

    public PlayerInitListener(YouTubePlayer[] playerRef, String video) {
        this.playerRef = playerRef;
        this.video = video;
    }

    @Override
    public void onInitSuccess(YouTubePlayer player) {
        // The one-element array is a holder the fragment reads the player from later. A null or
        // empty array is skipped, and the video still starts.
        if (playerRef != null && playerRef.length > 0) {
            playerRef[0] = player;
        }
        // Starts at 0 seconds.
        player.loadVideo(videoIdOf(video), 0f);
    }

    /** The id part of a YouTube link; a string that is no link is taken as the id itself. */
    public static String videoIdOf(String video) {
        if (video == null) {
            return "";
        }
        Matcher matcher = VIDEO_ID.matcher(video);
        // The first match wins. When nothing matches, the trimmed input is used as the id.
        return matcher.find() ? matcher.group() : video.trim();
    }
}
