/*
 * Single callback; message, tag and type are passed through as plain strings.
 */
package listener;

/** A row action (accept / reject) changed the list; the owner reloads it. */
public interface RequestActionListener {

    void onAction(String message, String tag, String type);
}
