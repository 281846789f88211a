/*
 * Holds the four corner radii of a rounded rectangle plus a type value. It moves the radii to and
 * from a Rectangle2 by storing each radius in one edge slot. The KEY_ constants are plain strings
 * that nothing in this class reads. KEY_UNIT_VALUE_QUAD_VERSION has the same text as its namesake
 * in UnitRect.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class RoundRectRadii {

    public static final String KEY_RADII = "radii";
    public static final String KEY_UNIT_VALUE_QUAD_VERSION = "unitValueQuadVersion";
    public static final String KEY_TOP_LEFT = "topLeft";
    public static final String KEY_TOP_RIGHT = "topRight";
    public static final String KEY_BOTTOM_RIGHT = "bottomRight";
    public static final String KEY_BOTTOM_LEFT = "bottomLeft";

    private double topLeft;
    private double topRight;
    private double bottomRight;
    private double bottomLeft;
    /**
     * toRect and fromRect leave this value alone, so it has to be copied separately.
     */
    private int type;

    public final double getTopLeft() {
        return topLeft;
    }

    public final void setTopLeft(double value) {
        topLeft = value;
    }

    public final double getTopRight() {
        return topRight;
    }

    public final void setTopRight(double value) {
        topRight = value;
    }

    public final double getBottomRight() {
        return bottomRight;
    }

    public final void setBottomRight(double value) {
        bottomRight = value;
    }

    public final double getBottomLeft() {
        return bottomLeft;
    }

    public final void setBottomLeft(double value) {
        bottomLeft = value;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Packs the four radii into the left, top, right and bottom edges of a rectangle.
     */
    public final Rectangle2 toRect() {
        // Each radius is rounded and narrowed to int before packing. As a result,
        // fromRect(toRect()) gives back whole numbers, and a radius of 2.4 does not return as 2.4.
        return Rectangle2.fromEdges(
                TypeHelper.toInt(MathHelper.round(getTopLeft())),
                TypeHelper.toInt(MathHelper.round(getTopRight())),
                TypeHelper.toInt(MathHelper.round(getBottomRight())),
                TypeHelper.toInt(MathHelper.round(getBottomLeft()))
        );
    }

    /**
     * Reads the four radii from the left, top, right and bottom edges of a rectangle.
     */
    public final void fromRect(Rectangle2 rect) {
        // The values are copied in the same corner-to-edge order that toRect uses, so the two
        // methods are inverses apart from that rounding.
        setTopLeft(rect.getLeft());
        setTopRight(rect.getTop());
        setBottomRight(rect.getRight());
        setBottomLeft(rect.getBottom());
    }
}
