package core.common.app.listeners;

/**
 * Implemented by the main activity: the home fragment registers itself while attached (and
 * clears the registration with null), so the activity can update the home logo.
 */
public interface FragmentRegistry {

    /**
     * Pass null when the home fragment leaves, so the activity stops calling into a fragment that
     * is gone.
     */
    void setHomeCallback(HomeViewCallback callback);
}
