/*
 * Returns the coordinate for start, center or end alignment of a span, or the span's size itself.
 * The reverse flag is passed unchanged to AlignStrategy.
 */
package com.belvovio.viewer.internal.layout7;

final class AlignmentStrategy extends AlignStrategy {

    public AlignmentStrategy(boolean reverse) {
        super(reverse);
    }

    @Override
    protected final float alignStart(float start, float size) {
        return start;
    }

    @Override
    protected final float alignCenter(float start, float size) {
        // For start 10 and size 40 the center is 30.
        return start + size / 2f;
    }

    @Override
    protected final float alignEnd(float start, float size) {
        return start + size;
    }

    @Override
    protected final float alignSize(float start, float size) {
        return size;
    }
}
