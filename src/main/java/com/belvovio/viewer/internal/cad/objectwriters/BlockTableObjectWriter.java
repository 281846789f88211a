/*
 * Writes a block table record with beginWrite and alignStream around the inherited write, and
 * sends strings raw. Its own field layout is flags as a raw short, explodability as a bit short,
 * and scalability as one byte.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class BlockTableObjectWriter extends BlockRecordHandler {

    public BlockTableObjectWriter(BitBuffer buffer, CadBlockTableObject blockTableObject, DrawingHeader header) {
        super(buffer, blockTableObject, header);
    }

    @Override
    public void write() {
        beginWrite();
        super.write();
        alignStream();
    }

    /**
     * Writes nothing; the flags reach the stream only through writeBlockTableFields.
     */
    @Override
    protected void writeFlags(short flags) {
    }

    @Override
    public void writeString(String value) {
        writeTextRaw(value);
    }

    @Override
    protected void writeBlockTableFields() {
        writeRawShort(getBlockTableObject().getFlags());
        writeBitShort(getBlockTableObject().getBlockExplodability());
        // The cast keeps the low 8 bits, so a scalability of 257 is written as 1.
        writeByte((byte) getBlockTableObject().getBlockScalability());
    }

    @Override
    protected void beforeWrite() {
        // step the stream back by one byte
        getStream().setPosition(getStream().getPosition() - 1L);
        // prepareWrite then runs from the earlier position; at position 0 the step asks for
        // position -1.
        prepareWrite();
        super.beforeWrite();
    }
}
