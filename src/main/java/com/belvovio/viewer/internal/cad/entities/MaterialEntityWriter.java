/*
 * Material loader variant that rewinds the handle before reading and seeks to the handle before
 * collecting references. It reads strings with readString2 instead of readText.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class MaterialEntityWriter extends MaterialEntity {
    public MaterialEntityWriter(CadMaterial Entity, int subCommandIndex, DrawingHeader dwgHeader) {
        super(Entity, subCommandIndex, dwgHeader);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }


    @Override
    public String readString() {
        return readString2();
    }


    @Override
    protected void beforeRead() {
        // The seek happens before the inherited reference loop starts reading handle references.
        seekToHandle();
        super.beforeRead();
    }
}
