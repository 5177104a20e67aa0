/*
 * All three fields are final and set only by the constructor, with no null checks.
 */
package model;

/** A row of the More / Account menus: id (what a tap does), icon glyph, title. */
public class MenuItem {

    private final int id;
    private final String icon;
    private final String title;

    public MenuItem(int id, String icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
