/*
 * Path record that carries only a matrix segment, stored by reference and null until setSegment is
 * called; it reads no flag bits.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.AffineMatrix;

public class PathRecord extends PathRecordBase {
    private AffineMatrix segment;

    public PathRecord(FormatBase context) {
        super(context);
    }

    public final AffineMatrix getSegment() {
        return this.segment;
    }

    public final void setSegment(AffineMatrix value) {
        this.segment = value;
    }
}
