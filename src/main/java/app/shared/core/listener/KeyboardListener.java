package app.shared.core.listener;

/**
 * Told when the soft keyboard is shown or hidden.
 */
public interface KeyboardListener {

    /**
     * No argument is passed. Read the new state from the watcher, e.g.
     * KeyboardHelper.keyboardShown.
     */
    void onKeyboardChange();
}
