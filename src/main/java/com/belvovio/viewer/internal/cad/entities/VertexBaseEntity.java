/*
 * Wraps the 2D vertex reader/writer with the handle and stream steps the writer variants share,
 * leaving the vertex fields and their order to VertexEntity. read rewinds the handle first; write
 * emits owner references before the base body and syncs stream state after it. The applyColor and
 * writeVertexId hooks stay empty here, so no vertex id is read or written.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class VertexBaseEntity extends VertexEntity {

    public VertexBaseEntity(Cad2DVertex entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer writer) {
        writeOwnerReferences();

        super.write(writer);

        syncStreamState();
    }

    @Override
    public String readString() {
        // String reads go through readString2, paired with writeString in setName4.
        return readString2();
    }

    @Override
    public void setName4(String value) {
        writeString(value);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer writer) {
        advanceHandle();
        super.readXdata(writer);
    }
}
