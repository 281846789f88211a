/*
 * Holds four independent boolean flags and four PointF2 positions for a PdfObject built from a
 * GuideItem. Nothing here reads or combines the values; callers set them and read them back. The
 * flags start false, and each point starts as a new PointF2, so every getter has a value to return
 * before its setter is first called. Points go through Clone() both when stored and when returned,
 * so a caller gets the Clone() result rather than the stored field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the <see cref="PdfAnnotationFlags"/> class.
 */
public class PdfAnnotationFlags extends PdfObject {

    /**
     * The four flags are not tied to one another: setting hidden leaves printable, readOnly and
     * locked as they were.
     */
    private boolean hidden;
    private boolean printable;
    private boolean readOnly;
    private boolean locked;
    private PointF2 point1 = new PointF2();
    private PointF2 point2 = new PointF2();
    private PointF2 point3 = new PointF2();
    private PointF2 point4 = new PointF2();

    public PdfAnnotationFlags(final GuideItem item) {
        super(item);
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(final boolean value) {
        this.hidden = value;
    }

    public boolean isPrintable() {
        return this.printable;
    }

    public void setPrintable(final boolean value) {
        this.printable = value;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setReadOnly(final boolean value) {
        this.readOnly = value;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(final boolean value) {
        this.locked = value;
    }

    /**
     * Gets the point1.
     */
    public PointF2 getPoint1() {
        return this.point1.Clone();
    }

    /**
     * Sets the point1.
     */
    public void setPoint1(final PointF2 value) {
        // A null value throws NullPointerException at the Clone() call, and the stored point stays
        // as it was.
        this.point1 = value.Clone();
    }

    /**
     * Gets the point2.
     */
    public PointF2 getPoint2() {
        return this.point2.Clone();
    }

    /**
     * Sets the point2.
     */
    public void setPoint2(final PointF2 value) {
        this.point2 = value.Clone();
    }

    /**
     * Gets the point3.
     */
    public PointF2 getPoint3() {
        return this.point3.Clone();
    }

    /**
     * Sets the point3.
     */
    public void setPoint3(final PointF2 value) {
        this.point3 = value.Clone();
    }

    /**
     * Gets the point4.
     */
    public PointF2 getPoint4() {
        return this.point4.Clone();
    }

    /**
     * Sets the point4.
     */
    public void setPoint4(final PointF2 value) {
        this.point4 = value.Clone();
    }
}
