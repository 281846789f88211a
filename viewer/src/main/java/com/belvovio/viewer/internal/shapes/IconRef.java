package com.belvovio.viewer.internal.shapes;

/**
 * An icon identified by its icon set type and its index inside that set.
 */
public class IconRef {
    /**
     * type selects the predefined icon set and index selects the icon inside it. Neither is
     * range-checked here.
     */
    private int type;
    private int index;

    IconRef(int type, int index) {
        this.type = type;
        this.index = index;
    }

    IconRef() {
    }

    void copyFrom(IconRef rhs) {
        type = rhs.type;
        index = rhs.index;
    }

    /**
     * Gets icon's type from predefined set of icons.
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Get icon's index inside the set.
     *
     * @return index
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
