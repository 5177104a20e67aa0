/*
 * Immutable (name, value) pair. getName, getValue and toString all return the name, and an
 * ArrayAdapter uses toString for the row text.
 */
package model;

/**
 * A spinner row: (name, second value). The second value is the operator's image, label or code,
 * whichever the screen passed; getCode() and getImageUrl() both return it.
 */
public class OperatorItem {

    private final String name;
    private final String code;

    public OperatorItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        // Whether this holds an url depends on what the screen passed; ImageLoader ignores values
        // that do not start with "http".
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
