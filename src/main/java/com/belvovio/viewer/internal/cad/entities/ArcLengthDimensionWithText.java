/*
 * Adds handle positioning before the arc length dimension's read and beforeRead steps, and routes
 * readString to readString2. Writing is left to the base class.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArcLengthDimension;

public class ArcLengthDimensionWithText extends ArcLengthDimensionBase {
    public ArcLengthDimensionWithText(CadArcLengthDimension dimension, int type, DrawingHeader header) {
        super(dimension, type, header);
    }

    @Override
    public void read() {
        this.rewindHandle();
        // rewindHandle runs before the inherited read starts.
        super.read();
    }

    @Override
    public String readString() {
        return this.readString2();
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }
}
