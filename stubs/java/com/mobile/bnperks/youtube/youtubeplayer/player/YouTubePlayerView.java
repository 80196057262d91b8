// Stand-in for the YouTube player library's YouTubePlayerView: a dark frame with one line of
// text instead of a video; initialize hands a YouTubePlayer to the listener from the main looper.
package com.mobile.bnperks.youtube.youtubeplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout {
    private final PlayerUIController uiController = new PlayerUIController();
    private TextView label;

    public YouTubePlayerView(Context context) {
        super(context);
        init();
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setText("Video player");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PlayerUIController getPlayerUIController() {
        return uiController;
    }

    /** Initialises the player; handleNetworkEvents has no meaning without a network player. */
    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        final YouTubePlayer player = new YouTubePlayer(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess(player);
            }
        });
    }

    void showState(YouTubePlayer player) {
        if (player.getVideoId() == null) {
            label.setText("Video player");
            return;
        }
        label.setText((player.isPlaying() ? "Playing: " : "Paused: ") + player.getVideoId()
                + "\n(video playback is not available here)");
    }
}
