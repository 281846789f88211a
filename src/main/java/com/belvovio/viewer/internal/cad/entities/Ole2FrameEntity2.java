/*
 * An Ole2FrameShadowEntity variant that calls rewindHandle before reading, reads strings with
 * readString2, and calls seekToHandle before the base beforeRead step.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class Ole2FrameEntity2 extends Ole2FrameShadowEntity {
    public Ole2FrameEntity2(CadOle2Frame entity, int objectType, DrawingHeader header) {
        super(entity, objectType, header);
    }

    @Override
    public void read() {
        // Must come before super.read, so every base read follows it.
        rewindHandle();
        super.read();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }
}
