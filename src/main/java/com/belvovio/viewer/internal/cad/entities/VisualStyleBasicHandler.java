/*
 * Wraps VisualStyleHandler with stream-state handling: read syncs state before the inherited read,
 * write emits owner references before the inherited write and flushes state after it, and
 * beforeRead seeks to the handle first. Strings are read with readString2 instead of readText,
 * which changes how the description is read.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class VisualStyleBasicHandler extends VisualStyleHandler {
    public VisualStyleBasicHandler(CadVisualStyle visualStyle, int objectIndex, DrawingHeader header) {
        super(visualStyle, objectIndex, header);
    }

    @Override
    public void read() {
        syncStreamState();
        super.read();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writeOwnerReferences();
        super.write(bitBuffer);
        flushStreamState();
    }

    @Override
    protected void writeHandles(BitBuffer bitBuffer) {
        super.writeHandles(bitBuffer);
    }

    @Override
    public String readStringValue() {
        return readString2();
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }
}
