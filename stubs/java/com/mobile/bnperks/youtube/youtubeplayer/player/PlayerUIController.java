// Stand-in for the YouTube player library's PlayerUIController: shows or hides the player's
// controls. The stand-in player draws no controls, so each switch (named as the app's code calls
// it) only records its setting.
package com.mobile.bnperks.youtube.youtubeplayer.player;

import java.util.HashMap;
import java.util.Map;

public final class PlayerUIController {
    /** Each switch the app set, by its name, and whether it was set on. */
    public final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    PlayerUIController() {
    }

    public void d(boolean show) {
        settings.put("d", show);
    }

    public void e(boolean show) {
        settings.put("e", show);
    }

    public void k(boolean show) {
        settings.put("k", show);
    }

    public void m(boolean show) {
        settings.put("m", show);
    }

    public void n(boolean show) {
        settings.put("n", show);
    }

    public void p(boolean show) {
        settings.put("p", show);
    }

    public void q(boolean show) {
        settings.put("q", show);
    }

    public void s(boolean show) {
        settings.put("s", show);
    }
}
