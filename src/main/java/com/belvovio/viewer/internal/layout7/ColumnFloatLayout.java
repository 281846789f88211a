/*
 * Lays out parts side by side and keeps the row centred on zero. Each part starts at the current
 * extent, and the bounds grow to cover it. measure computes those bounds without changing
 * anything. arrange computes the same bounds, then adds the part, moves the extent forward and
 * re-centres.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class ColumnFloatLayout extends ShapeContainer {
    public ColumnFloatLayout(long curr) {
        super(curr);
    }

    // - Methods

    @Override
    public final BoundsRect measure(PathPoint part) {
        // Works out the bounds the row would have with part added, and leaves the container
        // unchanged. An invisible part affects only the height.
        float height = Math.max(getOffset().getHeight(), part.getHeight());
        float left = getOffset().getLeft();
        float right = getOffset().getRight();
        if (part.isVisible()) {
            left = Math.min(left, getExtent());
            right = Math.max(right, getExtent() + part.getWidth());
        }

        float width = right - left;
        return new BoundsRect(-(width / 2.0F), getOffset().getTop(), width, height);
    }

    @Override
    public final void arrange(PathPoint part) {
        float height = Math.max(getOffset().getHeight(), part.getHeight());
        float left = getOffset().getLeft();
        float right = getOffset().getRight();
        if (part.isVisible()) {
            left = Math.min(left, getExtent());
            right = Math.max(right, getExtent() + part.getWidth());
        }

        // Example: offset left -10, right 10, extent 5, part width 20 gives left -10, right 25,
        // width 35 and center 7.5. translate(-7.5) then re-centres the row.
        float width = right - left;
        float center = (left + right) / 2.0F;
        part.setTime(GeometryMath.pack(getExtent(), getOffset().getTop()));
        getChildren().add(part);
        // The extent moves forward by the part's getX(), not by its width.
        setExtent(getExtent() + part.getX());
        translate(-center);
        setOffset(new BoundsRect(-(width / 2.0F), getOffset().getTop(), width, height));
    }

    @Override
    public final ShapeContainer copyWithOffset(boolean isFloat, float loc) {
        // isFloat chooses WrapLayout or ColumnFloatLayout. Both are given the packed values 0 and
        // the current offset width plus loc.
        return (ShapeContainer) (isFloat ? new WrapLayout(GeometryMath.pack(0.0F, getOffset().getWidth() + loc)) : new ColumnFloatLayout(GeometryMath.pack(0.0F, getOffset().getWidth() + loc)));
    }
}
