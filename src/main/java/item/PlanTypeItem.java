/*
 * Immutable pair of a display title and an int icon id. toString returns the title, so an
 * ArrayAdapter shows it as the row text.
 */
package item;

/** An entry of the PlanActivity spinner: the plan kind's title and its icon. */
public class PlanTypeItem {

    private final String title;
    private final int iconRes;

    public PlanTypeItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public String toString() {
        return title;
    }
}
