/*
 * Holds a rectangle as four double edges plus a type value. It converts to and from an integer
 * Rectangle2 and derives width and height from the edges. The four edge keys are four-character
 * strings, with "Top " padded by a trailing space to match "Left", "Btom" and "Rght".
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class UnitRect {
    public static final String KEY_UNIT_RECT                        = "unitRect";
    public static final String KEY_UNIT_VALUE_QUAD_VERSION          = "unitValueQuadVersion";
    public static final String KEY_TOP                              = "Top ";
    public static final String KEY_LEFT                             = "Left";
    public static final String KEY_BOTTOM                           = "Btom";
    public static final String KEY_RIGHT                            = "Rght";

    private double left;
    private double top;
    private double right;
    private double bottom;
    /**
     * toRect and fromRect leave this value alone.
     */
    private int type;

    public final double getLeft() {
        return left;
    }

    public final void setLeft(double value) {
        left = value;
    }

    public final double getTop() {
        return top;
    }

    public final void setTop(double value) {
        top = value;
    }

    public final double getRight() {
        return right;
    }

    public final void setRight(double value) {
        right = value;
    }

    public final double getBottom() {
        return bottom;
    }

    public final void setBottom(double value) {
        bottom = value;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    public final Rectangle2 toRect() {
        // Each edge is rounded and narrowed to int on its own, so the rectangle's size can differ
        // from getWidth. With round-to-nearest, left 0.4 and right 2.6 give a width of 2.2 here
        // but edges 0 and 3 in the result.
        return Rectangle2.fromEdges(
                TypeHelper.toInt(MathHelper.round(getLeft())),
                TypeHelper.toInt(MathHelper.round(getTop())),
                TypeHelper.toInt(MathHelper.round(getRight())),
                TypeHelper.toInt(MathHelper.round(getBottom()))
        );
    }

    public final void fromRect(Rectangle2 rect) {
        // The edges are copied straight across, so fromRect after toRect returns the rounded
        // edges, not the originals.
        setLeft(rect.getLeft());
        setTop(rect.getTop());
        setRight(rect.getRight());
        setBottom(rect.getBottom());
    }

    public final double getWidth() {
        // Not clamped: when right is less than left the width is negative, so left 5 and right 3
        // give -2.
        return getRight() - getLeft();
    }

    public final double getHeight() {
        return getBottom() - getTop();
    }
}
