package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Applies a glyph positioning rule at the current index of a glyph sequence.
 */
interface TrackKernTextBlock {
    /**
     * indices[0] is the current position; an implementation that matches may advance it past the
     * glyphs it uses.
     */
    boolean matches(OperandStack stack, int[] indices);
}
