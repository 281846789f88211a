/*
 * Vertex reader/writer variant that adds a vertex id between bulge and tangent direction by
 * filling both VertexEntity hooks. It also adds the handle and stream steps shared by the writer
 * variants: rewind before read, owner references before write and stream sync after it.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class VertexIdEntity extends VertexEntity {

    public VertexIdEntity(Cad2DVertex entity, int handle, DrawingHeader header) {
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

    @Override
    protected void applyColor() {
        // Reads the bit-long vertex id in the slot after bulge, matching writeVertexId on the
        // write side.
        getVertex().setVertexId(readBitLong());
    }

    @Override
    protected void writeVertexId() {
        // A null vertex id is written as 0.
        output.writeBitLong(Coalescer.coalesce(getVertex().getVertexId(), 0).intValue());
    }
}
