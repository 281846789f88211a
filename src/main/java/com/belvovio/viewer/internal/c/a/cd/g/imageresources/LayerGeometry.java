/*
 * Holds a layer's placement data (name, page indices, bounds, size, padding, offset, spacing and
 * angle), mostly set once through the constructor. Bounds and size are copied on every set and get
 * so callers never share the stored objects, and the width getters combine size, bounds and any
 * positive padding.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LayerGeometry {
    /**
     * Stored and returned as given, not copied, so changes a caller makes to the array show
     * through here.
     */
    private int[] pageIndices;

    private Rectangle2 bounds = new Rectangle2();

    private String name;

    private double padding;

    private double offset;

    private SizeF2 size = new SizeF2();

    private double spacing;

    private Point2 origin = new Point2();

    private double angle;

    public LayerGeometry(String name, int[] pageIndices, Rectangle2 bounds, double padding, double offset,
                         double spacing, SizeF2 size, double angle) {
        setName(name);
        setPageIndices(pageIndices);
        // The value is copied here and again inside setBounds; only copies are ever stored.
        setBounds(bounds.copy());
        setPadding(padding);
        setOffset(offset);
        setSize(size.copy());
        setSpacing(spacing);
        setAngle(angle);
    }

    public final int[] getPageIndices() {
        return pageIndices;
    }

    private void setPageIndices(int[] value) {
        pageIndices = value;
    }

    public final Rectangle2 getBounds() {
        return bounds.copy();
    }

    private void setBounds(Rectangle2 value) {
        bounds = value.copy();
    }

    public final String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    public final int getRoundedWidth() {
        // Takes the wider of the size width and the bounds width; a negative or zero padding adds
        // nothing. Example: size width 12.25, bounds width 12, padding 0.25 gives 12.5 before
        // rounding with MathOps.roundHalfEven.
        double width = MathOps.max(getSize().getWidth(), (float) getBounds().getWidth());
        return TypeHelper.toInt32(
                MathOps.roundHalfEven(width + (getPadding() > 0 ? getPadding() : 0))
        );
    }

    /**
     * Unlike getRoundedWidth, this ignores the bounds and does no rounding; with size width 12.25
     * and padding -1 it returns 12.25.
     */
    public final double getTotalWidth() {
        return getSize().getWidth() + (getPadding() > 0 ? getPadding() : 0);
    }

    public final double getPadding() {
        return padding;
    }

    private void setPadding(double value) {
        padding = value;
    }

    public final double getOffset() {
        return offset;
    }

    /**
     * Offset is the only property that can be changed after construction.
     */
    public final void setOffset(double value) {
        offset = value;
    }

    public final SizeF2 getSize() {
        return size.copy();
    }

    private void setSize(SizeF2 value) {
        size = value.copy();
    }

    private void setSpacing(double value) {
        spacing = value;
    }

    public final double getAngle() {
        return angle;
    }

    private void setAngle(double value) {
        angle = value;
    }
}
