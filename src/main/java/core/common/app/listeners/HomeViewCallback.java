package core.common.app.listeners;

/**
 * The home screen, as seen by the main activity: shows the elite logo or the normal one.
 */
public interface HomeViewCallback {

    /**
     * Takes a boxed Boolean, so a caller may pass null and implementations must cope with it.
     */
    void setEliteLogo(Boolean isSliderShow);
}
