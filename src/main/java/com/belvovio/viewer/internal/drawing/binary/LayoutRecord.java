/*
 * Record holding a bounds rectangle plus origin and size points, each created empty at
 * construction; the getters return these live objects, so a caller's edits change the record
 * itself.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class LayoutRecord extends BaseRecord2 {
    private Rectangle2 bounds = new Rectangle2();
    private Point2 origin = new Point2();
    private Point2 size = new Point2();

    public LayoutRecord(Element2 parent) {
        super(parent);
    }

    public LayoutRecord() {
        // The no-argument form passes the fixed code 47 to the base instead of a parent element.
        super(47);
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public void copyBoundsTo(Rectangle2 dest) {
        // Passes this record's bounds object to dest.copyTo, so the copy direction follows
        // Rectangle2.copyTo.
        dest.copyTo(this.bounds);
    }

    public Point2 getOrigin() {
        return this.origin;
    }

    public void copyOriginTo(Point2 dest) {
        dest.copyTo(origin);
    }

    public Point2 getSize() {
        return this.size;
    }

    public void copySizeTo(Point2 dest) {
        dest.copyTo(size);
    }
}
