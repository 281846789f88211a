/*
 * Sequence-end loader whose read only calls readReferences and whose write only calls
 * writeEntityData, replacing the inherited read and write.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SeqendWriter extends SeqendWriterBase {
    public SeqendWriter(CadSeqend cadSeqend, int i, DrawingHeader drawingHeader) {
        super(cadSeqend, i, drawingHeader);
    }

    @Override
    public void read() {
        readReferences();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writeEntityData(bitBuffer);
    }
}
