package app.player;

import android.view.View;

/**
 * A menu of the video player that opens next to the view it is anchored to.
 */
public interface PlayerMenu {

    /**
     * Called each time the menu should open; anchor decides where it appears.
     */
    void show(View anchor);
}
