/*
 * Converts between fill-rectangle insets given in percent and a BoundingBox in unit coordinates,
 * and writes a box back into insets.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeInsets;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

// ──────────────────────────────────────────────────────────────
// FillRectConverter: percentage insets ↔ BoundingBox conversion
// ──────────────────────────────────────────────────────────────

class FillRectConverter
{
    /**
     * The start point is (left, top) divided by 100, and the second point is the far corner minus
     * the start. Insets of 10, 20, 30 and 40 give a start of (0.1, 0.2) and a second point of
     * (0.6, 0.4). Null gives the Zero and One box.
     */
    public static BoundingBox createFillRect(ShapeInsets fillRect)
    {
        if (fillRect != null)
        {
            PointF2 pt0 = new PointF2(fillRect.getLeft() / 100f, fillRect.getTop() / 100f);
            PointF2 pt1 = PointF2.minus(
                new PointF2(1f - fillRect.getRight() / 100f, 1f - fillRect.getBottom() / 100f),
                pt0).copy();
            return new BoundingBox(pt0.copy(), pt1.copy());
        }
        return new BoundingBox(PointF2.Zero.copy(), PointF2.One.copy());
    }

    public static void applyDeferredFillRect(BoundingBox fillRect, NullaryFunction<ShapeInsets> deferred)
    {
        ShapeInsets element = deferred.invoke();
        // The deferred insets are always obtained, but they are written only when
        // LayoutItem.hasIdentityScale accepts the box.
        if (LayoutItem.hasIdentityScale(fillRect.copy()))
            writeFillRect(fillRect.copy(), element);
    }

    public static void writeFillRect(BoundingBox fillRect, ShapeInsets srcRect)
    {
        srcRect.setLeft(fillRect.startPoint.X * 100f);
        srcRect.setTop(fillRect.startPoint.Y * 100f);
        PointF2 size = fillRect.getRect().copy();
        // Right and bottom are 100 minus the percentage taken from getRect.
        srcRect.setRight((1f - size.X) * 100f);
        srcRect.setBottom((1f - size.Y) * 100f);
    }
}
