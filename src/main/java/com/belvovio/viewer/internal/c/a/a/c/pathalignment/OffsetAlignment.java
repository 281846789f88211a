package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;

/**
 * An alignment offset perpendicular to the curve.
 * <p>
 * The fraction parameters interpolate between the offset at +radius (fraction 0) and the offset at -radius
 * (fraction 1).
 */
public class OffsetAlignment extends PathAlignment {

    private final float radius;
    /**
     * These fields are protected and mutable, and they drive both offset and reverseOffset.
     */
    protected float startFraction;
    protected float endFraction;

    /**
     * Creates an alignment.
     *
     * @param radius        the offset
     * @param startFraction the interpolation fraction for the first offset
     * @param endFraction   the interpolation fraction for the second offset
     */
    public OffsetAlignment(float radius, float startFraction, float endFraction) {
        this.radius = radius;
        this.startFraction = startFraction;
        this.endFraction = endFraction;
    }

    public LayoutRect offset(final float dx, final float dy) {
        return interpolate(dx, dy, this.startFraction, this.endFraction);
    }

    @Override
    public LayoutRect reverseOffset(final float dx, final float dy) {
        // Using 1 - p negates each interpolated offset. For example, start fraction 0.25 turns (1,
        // 0) into (-1, 0).
        return interpolate(dx, dy, 1.0f - this.startFraction, 1.0f - this.endFraction);
    }

    protected LayoutRect interpolate(final float dx, final float dy, final float p, final float q) {
        final LayoutRect v = new LayoutRect();

        final float lengthSquared = dx * dx + dy * dy;

        if (lengthSquared == 0) {
            // x, y already zero
        } else {
            final float length = (float) Math.sqrt(lengthSquared);
            // Dividing by the length gives an offset of size radius that is perpendicular to (dx,
            // dy).
            final float aLeft = radius * dy / length;
            final float aRight = -radius * dx / length;

            // linearly interpolate between the offset and its negation for start / end
            final float bLeft = -aLeft;
            final float bRight = -aRight;

            // The result is a(1 - 2p): fraction 0 gives +a, 0.5 gives zero and 1 gives -a. For
            // example, radius 2, direction (0, 1) and p = 0.25 give (1, 0).
            v.x1 = aLeft + (bLeft - aLeft) * p;
            v.y1 = aRight + (bRight - aRight) * p;
            v.x2 = aLeft + (bLeft - aLeft) * q;
            v.y2 = aRight + (bRight - aRight) * q;
        }

        return v;
    }
}
