/*
 * Mutable pair of strings that both start as "", so a notice whose setters were never called has
 * an empty message and type.
 */
package model;

/**
 * A notice from the account reply (AccountRequest); shown in the marquee and the notifications screen.
 */
public class NoticeItem {

    private String message = "";
    private String type = "";

    public NoticeItem() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
