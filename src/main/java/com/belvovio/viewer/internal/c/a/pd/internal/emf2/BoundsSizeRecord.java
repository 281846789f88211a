/*
 * Holds a bounding rectangle and a size, both as final instances that their setters fill through
 * CloneTo rather than replace. getExtent and setExtent read and write the field named size, so the
 * getters return the same objects on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;

public final class BoundsSizeRecord extends PdfAnnotationBase {
    private final Rectangle2 bounds = new Rectangle2();
    private final Size2 size = new Size2();

    public BoundsSizeRecord(MetaRecord metaRecord) {
        super(metaRecord);
    }

    /**
     * Passes the fixed value 44 to the base constructor.
     */
    public BoundsSizeRecord() {
        super(44);
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2 value) {
        value.CloneTo(bounds);
    }

    public Size2 getExtent() {
        return size;
    }

    public void setExtent(Size2 value) {
        value.CloneTo(size);
    }
}
