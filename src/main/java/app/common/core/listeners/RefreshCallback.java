package app.common.core.listeners;

/**
 * Told when a list fetch has finished, so the refresh spinner can stop.
 */
public interface RefreshCallback {

    /**
     * Called whether or not the fetch worked, so the spinner always stops.
     */
    void onDone(boolean success);
}
