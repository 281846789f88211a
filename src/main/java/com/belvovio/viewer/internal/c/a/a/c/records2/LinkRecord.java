/*
 * Path record with a relative flag at bit 13 and a matrix segment kept by reference; getSegment
 * returns null until setSegment has run.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.AffineMatrix;

public class LinkRecord extends PathRecordBase {
    private AffineMatrix segment;

    public LinkRecord(FormatBase context) {
        super(context);
    }

    public final boolean isRelative() {
        return this.testBit(13);
    }

    public final AffineMatrix getSegment() {
        return this.segment;
    }

    public final void setSegment(AffineMatrix value) {
        this.segment = value;
    }
}
