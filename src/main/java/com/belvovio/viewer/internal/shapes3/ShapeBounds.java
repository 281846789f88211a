/*
 * Holds a shape's width, height, orientation and skip-bounds flag, and counts changes to them.
 * Each public setter bumps a version number that getShapeId returns, so a caller can tell whether
 * the values moved since it last looked. The two copy methods overwrite fields without bumping it.
 * Equality compares the four values against any ResultCodes, and the color scheme is looked up
 * lazily among the style container's ancestors.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ShapeBounds implements ShapeInfo, ResultCodes {
    private double width;
    private double height;
    private int orientation;
    private boolean skipBounds;
    private Copyable styleContainer;
    private ColorSchemeInfo cachedItem;
    private long version;


    /**
     * NaN sizes and orientation -1 mark the values as unset. Because equals uses ==, a NaN width
     * or height never matches, not even against another fresh instance.
     */
    ShapeBounds(boolean skipBounds) {
        this.skipBounds = skipBounds;
        width = Double.NaN;
        height = Double.NaN;
        orientation = -1;
    }


    @Override
    public final double getWidth() {
        return width;
    }

    @Override
    public final void setWidth(double value) {
        width = value;
        markChanged();
    }

    @Override
    public final double getHeight() {
        return height;
    }

    @Override
    public final void setHeight(double value) {
        height = value;
        markChanged();
    }

    @Override
    public final int getOrientation() {
        return orientation;
    }

    @Override
    public final void setOrientation(int value) {
        orientation = value;
        markChanged();
    }


    /**
     * The flag comes from isActive on a ShapeBevel and from getSkipBounds otherwise; any other
     * ResultCodes type fails the ShapeBounds cast.
     */
    final void copyFrom(ResultCodes other) {
        width = other.getWidth();
        height = other.getHeight();
        orientation = other.getOrientation();
        if (TypeUtil.isInstance(other, ShapeBevel.class)) {
            skipBounds = ((ShapeBevel) other).isActive();
        } else {
            skipBounds = ((ShapeBounds) other).getSkipBounds();
        }
    }

    final void copyFromLayout(LayoutInfo layout) {
        width = layout.getWidth();
        height = layout.getHeight();
        orientation = layout.getOrientation();
        // When a layout that is not a PageSize2 throws here, width, height and orientation have
        // already been overwritten.
        if (TypeUtil.isInstance(layout, PageSize2.class)) {
            skipBounds = ((PageSize2) layout).autoFit;
        } else {
            throw new NotSupportedException2();
        }
    }

    final boolean getSkipBounds() {
        return skipBounds;
    }

    @Override
    public final long getShapeId() {
        return version;
    }


    private void markChanged() {
        version++;
    }

    @Override
    public final Copyable copy() {
        return styleContainer;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        // A null lookup result is not cached, so the ancestor search runs again on the next call.
        if (cachedItem == null) {
            ColorSchemeInfo[] itemRef = {cachedItem};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, styleContainer, itemRef);
            cachedItem = itemRef[0];
        }

        return cachedItem;
    }


    @Override
    public boolean equals(Object obj) {
        ResultCodes layout = TypeUtil.cast(obj, ResultCodes.class);
        if (layout == null) {
            return super.equals(obj);
        }

        boolean skip;
        if (TypeUtil.isInstance(obj, ShapeBevel.class)) {
            skip = ((ShapeBevel) obj).isActive();
        } else {
            skip = ((ShapeBounds) obj).getSkipBounds();
        }

        return width == layout.getWidth() && height == layout.getHeight()
                && orientation == layout.getOrientation()
                && skipBounds == skip;
    }

    /**
     * Throws on every call, so instances cannot serve as keys in hash-based collections.
     */
    @Override
    public int hashCode() {
        throw new NotSupportedException2();
    }
}
