package listeners;

/**
 * A paged form that moves on to its next step when the current page is submitted.
 */
public interface Formnavigatable {

    /**
     * Called once the current page is submitted; each form decides what its next step is.
     */
    void proceedToNext();
}
