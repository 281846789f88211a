package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.geometry.Transformer;

/**
 * An alignment based on the transformed direction vector.
 * <p>
 * The fraction parameters interpolate from the transformed direction (fraction 0) to its negation
 * (fraction 1).
 */
public class TransformAlignment extends PathAlignment {
    private final float startFraction;
    private final float endFraction;
    private final Transformer transform;

    public TransformAlignment(float startFraction, float endFraction, Transformer transform) {
        this.startFraction = startFraction;
        this.endFraction = endFraction;
        this.transform = transform;
    }

    public LayoutRect offset(final float dx, final float dy) {
        return interpolate(dx, dy, this.startFraction, this.endFraction);
    }

    @Override
    public LayoutRect reverseOffset(final float dx, final float dy) {
        // Using 1 - p negates each offset instead of calling reverse on the rect.
        return interpolate(dx, dy, 1.0f - this.startFraction, 1.0f - this.endFraction);
    }

    private LayoutRect interpolate(final float dx, final float dy, final float p, final float q) {
        final LayoutRect v = new LayoutRect();

        final float lengthSquared = dx * dx + dy * dy;

        if (lengthSquared == 0) {
            // x, y already zero
        } else {
            // The transformed vector is not normalised, so the transformer alone sets the offset
            // size. It is only called for a nonzero direction.
            final float[] retval = transform.apply(dx, dy);
            final float aLeft = retval[0];
            final float aRight = retval[1];

            // linearly interpolate between the offset and its negation for start / end
            final float bLeft = -aLeft;
            final float bRight = -aRight;

            // This is a(1 - 2p) again. For example, a transformed (4, -2) with p = 0.75 gives (-2,
            // 1).
            v.x1 = aLeft + (bLeft - aLeft) * p;
            v.y1 = aRight + (bRight - aRight) * p;
            v.x2 = aLeft + (bLeft - aLeft) * q;
            v.y2 = aRight + (bRight - aRight) * q;
        }

        return v;
    }

}
