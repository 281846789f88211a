package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * BoundsRecord
 */
public final class BoundsRecord extends BaseRecord2 {
    /**
     * Created with the record and never reassigned, so it is never null.
     */
    private Rectangle2 bounds = new Rectangle2();

    /**
     * Initializes new instance
     *
     * @param parent Parent
     */
    public BoundsRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Initializes new instance
     */
    public BoundsRecord() {
        // Parentless form that passes the fixed code 63 to the base.
        super(63);
    }

    /**
     * Get bounds
     *
     * @return Bounds
     */
    public Rectangle2 getBounds() {
        // Returns the live instance, so callers that edit it change this record.
        return this.bounds;
    }

    /**
     * Copy bounds to
     *
     * @param target Target bounds
     */
    public void copyBoundsTo(Rectangle2 target) {
        target.copyTo(this.bounds);
    }
}
