package c.d.a.o;

/**
 * The message page of an e-mail request: the request controller checks it and reads the message
 * text from it.
 */
public interface MessageForm {

    /**
     * True when the message page's fields pass its checks.
     */
    Boolean validateFields();

    String getMessage();
}
