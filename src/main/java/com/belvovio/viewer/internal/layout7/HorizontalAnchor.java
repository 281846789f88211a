/*
 * Horizontal AlignStrategy that offsets by half of f2 around f: with f 10 and f2 4, centerLeft
 * gives 8, leftEdge 10, centerRight 12 and extent 4.
 */
package com.belvovio.viewer.internal.layout7;

final class HorizontalAnchor extends AlignStrategy {
    public HorizontalAnchor(boolean x) {
        super(x);
    }

    @Override
    protected final float centerLeft(float f, float f2) {
        return f - f2 / 2.0f;
    }

    @Override
    protected final float leftEdge(float f, float f2) {
        return f;
    }

    @Override
    protected final float centerRight(float f, float f2) {
        return f + f2 / 2.0f;
    }

    @Override
    protected final float extent(float f, float f2) {
        return f2;
    }
}
