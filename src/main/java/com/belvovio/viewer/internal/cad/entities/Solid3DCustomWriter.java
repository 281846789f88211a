/*
 * Solid loader that calls rewindHandle before the inherited read and seekToHandle before the
 * inherited beforeRead, and takes strings from readFromStringStream. Unlike the sibling wrappers,
 * it extends Solid3DWriter rather than the base loader.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class Solid3DCustomWriter extends Solid3DWriter {
    public Solid3DCustomWriter(Cad3DSolid cad3DSolid, int i, DrawingHeader drawingHeader) {
        super(cad3DSolid, i, drawingHeader);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }


    @Override
    public String readString() {
        return readFromStringStream();
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }
}
