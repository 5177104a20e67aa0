/*
 * Single string-pair callback; the tag decides how the implementer reads the message.
 */
package listener;

/** Result of a server request: a tag (SUCCESS, ERROR, OP, BILL, ...) and a message or value. */
public interface ResponseListener {

    void onResult(String tag, String message);
}
