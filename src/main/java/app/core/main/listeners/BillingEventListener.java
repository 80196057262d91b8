package app.core.main.listeners;

/**
 * Listener of a billing or shipping address form: its proceed button was pressed, or one of its
 * fields got the focus.
 */
public interface BillingEventListener {

    void onProceed();

    /**
     * No field or value is passed, only that a field got the focus.
     */
    void onFieldFocused();
}
