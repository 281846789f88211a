/*
 * Generic object handler built from a ScaleObject. It calls rewindHandle before the inherited read
 * and seekToHandle before the inherited beforeRead, and it reads strings with
 * readFromStringStream.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.ScaleObject;

public class VportTableCustomWriter extends CadGenericObjectHandler {
    public VportTableCustomWriter(ScaleObject scaleObject, int i, DrawingHeader drawingHeader) {
        super(scaleObject, i, drawingHeader);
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
