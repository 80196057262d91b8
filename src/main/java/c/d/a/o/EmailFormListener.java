package c.d.a.o;

/**
 * Hears that the submit button of an e-mail message form was pressed. The form passes the press on
 * to its host fragment, which sends the request.
 */
public interface EmailFormListener {

    /**
     * This carries no arguments, so the host reads the contents from the form.
     */
    void onButtonClicked();
}
