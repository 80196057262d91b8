package app.player;

import android.view.View;

/**
 * One entry of a player menu: its title, the drawable shown before the title and what a tap on
 * the entry does.
 */
public class PlayerMenuItem {

    private final String title;
    /**
     * A drawable resource id, shown before the title.
     */
    private final int iconRes;
    /**
     * Kept as given and handed out unchanged by getClickListener.
     */
    private final View.OnClickListener clickListener;

    public PlayerMenuItem(String title, int iconRes, View.OnClickListener clickListener) {
        this.title = title;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
