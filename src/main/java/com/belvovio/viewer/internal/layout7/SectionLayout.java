/*
 * Container that places items leftward from a moving extent. addItem widens the offset rectangle,
 * stamps the item with its position at extent minus its width, then moves the extent back by the
 * item's x. The edge it remembers becomes the x of the PointContainer that createNext opens below
 * the current bottom plus spacing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class SectionLayout extends ShapeContainer {
    private float lastEdge;

    public SectionLayout(long span) {
        super(span);
        // Until an item is added, the next container starts at the low 32 bits of the span read as
        // a float.
        this.lastEdge = Float.intBitsToFloat((int) span);
    }

    @Override
    public final BoundsRect computeRect(PathPoint u) {
        float height = Math.max(getOffset().getHeight(), u.getHeight());
        float x = getOffset().getLeft();
        float x2 = getOffset().getRight();

        if (u.isVisible()) {
            // Example: extent 500, item width 120 and left 450 give left 380, and right becomes at
            // least 500.
            x = Math.min(x, getExtent() - u.getWidth());
            x2 = Math.max(x2, getExtent());
        }

        return new BoundsRect(x, getOffset().getY(), x2 - x, height);
    }

    @Override
    public final void addItem(PathPoint u) {
        // The offset must be updated first, because the stamped position reads its y and the
        // extent is shifted only afterwards.
        setOffset(computeRect(u));
        u.setTime(GeometryMath.pack(getExtent() - u.getWidth(), getOffset().getY()));
        getChildren().add(u);
        final float extent = getExtent();
        setExtent(getExtent() - u.getX());

        // A fixed item keeps the edge at the extent from before the shift, so the next container
        // ignores that item's x.
        this.lastEdge = u.isFixed() ? extent : getExtent();
    }

    @Override
    public final ShapeContainer createNext(boolean approx, float spacing) {
        return new PointContainer(GeometryMath.pack(this.lastEdge, getOffset().getBottom() + spacing));
    }
}
