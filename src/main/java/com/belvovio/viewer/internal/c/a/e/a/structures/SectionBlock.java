/*
 * Pairs an affine matrix header with an array of FloatArrayRecord items. The array is stored and
 * returned as the same reference, so callers share it. Frame holds one of these as its section.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;

public final class SectionBlock extends Record {
    private AffineMatrix header;

    public final AffineMatrix getHeader() {
        return this.header;
    }

    public final void setHeader(AffineMatrix value) {
        this.header = value;
    }

    private FloatArrayRecord[] items;

    public final FloatArrayRecord[] getItems() {
        return this.items;
    }

    public final void setItems(FloatArrayRecord[] value) {
        this.items = value;
    }
}
