package app.listeners;

/**
 * The current-member form page, asked by the membership tabs whether its profile is valid before
 * the user may leave the first tab.
 */
public interface CardCallback {

    /**
     * A boxed Boolean, so null can be returned; unboxing that throws.
     */
    Boolean isProfileValid();
}
