package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * A four-sided closed quadrilateral.
 */
public class PdfQuad extends PdfBaseObject {

    /**
     * Each corner starts as a new PointF2 rather than null, and each is set on its own; nothing
     * keeps the four corners consistent.
     */
    private PointF2 topLeft = new PointF2();
    private PointF2 topRight = new PointF2();
    private PointF2 bottomLeft = new PointF2();
    private PointF2 bottomRight = new PointF2();

    public PdfQuad(final GuideItem item) {
        super(item);
    }

    /**
     * Gets the top left.
     */
    public PointF2 getTopLeft() {
        // Returns Clone() of the stored corner, not the field itself.
        return this.topLeft.Clone();
    }

    /**
     * Sets the top left.
     */
    public void setTopLeft(final PointF2 value) {
        // A null argument throws NullPointerException before assignment, so the previous corner
        // stays in place.
        this.topLeft = value.Clone();
    }

    /**
     * Gets the top right.
     */
    public PointF2 getTopRight() {
        return this.topRight.Clone();
    }

    /**
     * Sets the top right.
     */
    public void setTopRight(final PointF2 value) {
        this.topRight = value.Clone();
    }

    /**
     * Gets the bottom left.
     */
    public PointF2 getBottomLeft() {
        return this.bottomLeft.Clone();
    }

    /**
     * Sets the bottom left.
     */
    public void setBottomLeft(final PointF2 value) {
        this.bottomLeft = value.Clone();
    }

    /**
     * Gets the bottom right.
     */
    public PointF2 getBottomRight() {
        return this.bottomRight.Clone();
    }

    /**
     * Sets the bottom right.
     */
    public void setBottomRight(final PointF2 value) {
        this.bottomRight = value.Clone();
    }
}
