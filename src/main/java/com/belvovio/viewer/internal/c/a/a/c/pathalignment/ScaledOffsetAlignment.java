package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;

/**
 * An {@link OffsetAlignment} whose offsets are scaled differently in the x and y directions.
 */
public class ScaledOffsetAlignment extends OffsetAlignment {

    private final float xScale;
    private final float yScale;

    /**
     * Creates a ScaledOffsetAlignment whose offsets are scaled by the given amounts.
     *
     * @param radius        the distance from the line to the offset
     * @param startFraction the interpolation fraction for the first offset, from +radius (0) to -radius (1)
     * @param endFraction   the interpolation fraction for the second offset, from +radius (0) to -radius (1)
     * @param xScale        the scale in the x direction
     * @param yScale        the scale in the y direction
     */
    public ScaledOffsetAlignment(float radius, float startFraction, float endFraction, float xScale, float yScale) {
        super(radius, startFraction, endFraction);
        this.xScale = xScale;
        this.yScale = yScale;
    }

    @Override
    public LayoutRect offset(float dx, float dy) {
        // OffsetAlignment builds a new LayoutRect on every call, so scaling it in place changes no
        // shared state.
        final LayoutRect result = super.offset(dx, dy);
        scaleOffset(result);
        return result;
    }

    @Override
    public LayoutRect reverseOffset(float dx, float dy) {
        // This override is needed because OffsetAlignment.reverseOffset does not go through
        // offset. Without it, reversed offsets would stay unscaled.
        final LayoutRect result = super.reverseOffset(dx, dy);
        scaleOffset(result);
        return result;
    }

    /**
     * Scaling happens after the fractions are interpolated. The x parts take xScale and the y
     * parts take yScale. For example, (2, -1) with scales 3 and 0.5 becomes (6, -0.5).
     */
    private void scaleOffset(final LayoutRect v) {
        v.x1 *= xScale;
        v.y1 *= yScale;
        v.x2 *= xScale;
        v.y2 *= yScale;
    }
}
