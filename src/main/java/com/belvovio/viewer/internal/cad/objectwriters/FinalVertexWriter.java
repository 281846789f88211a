/*
 * Writes a 2D vertex inside a record: write opens the record, runs the VertexWriter output, then
 * aligns the stream, and string values are written as text entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class FinalVertexWriter  extends VertexWriter {

    public FinalVertexWriter(BitBuffer buffer, Cad2DVertex obj, DrawingHeader header) {
        super(buffer, obj, header);
    }

    @Override
    public void write() {

        this.beginRecord();
        super.write();
        this.alignStream();
    }

    @Override
    public void writeString(String value) {
        this.writeTextEntry(value);
    }

    @Override
    protected void beforeWrite(){
        // The record is closed before the inherited handle writing runs, so those references land
        // after the record's end.
        this.finishRecord();
        super.beforeWrite();
    }
}
