package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Extent record wrapping one Rectangle2 created at construction; getBounds returns that live
 * object, and copyBoundsTo passes it to the destination's copyTo.
 */
public final class BoundsRecord2 extends AbstractExtentRecord {
    private Rectangle2 bounds = new Rectangle2();

    public BoundsRecord2(Element2 parent) {
        super(parent);
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public void copyBoundsTo(Rectangle2 dest) {
        dest.copyTo(this.bounds);
    }
}
