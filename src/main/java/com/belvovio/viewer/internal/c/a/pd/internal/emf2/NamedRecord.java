package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Represents a record of extended type.
 */
public final class NamedRecord extends MetafileRecord {

    /**
     * Bounding rectangle of void area.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * An EMF Object index that defines the current pen for the drawing operation.
     */
    private int index;

    private String name;

    public NamedRecord(MetafileRecordBase baseRecord) {
        super(baseRecord);
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Bounds is final, so the value is handed to CloneTo on the held rectangle instead of
     * replacing it.
     */
    public void setBounds(Rectangle2 value) {
        value.CloneTo(bounds);
    }

    public int getIndex() {
        return index;
    }

    /**
     * No range check on the object index.
     */
    public void setIndex(int value) {
        index = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Null is accepted.
     */
    public void setName(String value) {
        name = value;
    }
}
