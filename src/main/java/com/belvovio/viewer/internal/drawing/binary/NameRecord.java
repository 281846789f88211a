/*
 * Long-value record carrying a bounds rectangle, an int index and a name string. The index can be
 * read back, while the name can only be written here and stays null until set.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class NameRecord extends AbstractLongRecord {
    private Rectangle2 bounds = new Rectangle2();
    private int index;
    private String name;

    public NameRecord(Element2 parent) {
        super (parent);
    }

    public void copyBoundsTo(Rectangle2 dest) {
        dest.copyTo(this.bounds);
    }

    /**
     * Returns the index last set, or 0 if setIndex was never called.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String value) {
        this.name = value;
    }
}
