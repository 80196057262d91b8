package c.d.a.o;

/**
 * Implemented by a fragment that hosts form pages (the family membership tabs, the concierge and
 * identity-theft e-mail forms). A page calls it when its form is submitted, and the host moves the
 * flow on.
 */
public interface ActionCallbacks {

    /**
     * Called once per submitted page; the host decides what comes next.
     */
    void onSubmitClicked();
}
