/*
 * Reads and writes a row and column pair followed by extra data whose layout depends on the row
 * value.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.CellRef;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ChunkIo {
    public static CellRef readChunk(int size, InputStreamReader2 s) {
        CellRef p = new CellRef();
        p.setRow(s.readInt());
        p.setColumn(s.readInt());
        // The two ints just read take 8 bytes, so the extra data gets size - 8 as its budget, and
        // the row value doubles as the flag bits that ExtraDataIo tests.
        p.setCell(ExtraDataIo.readExtraData(p.getRow(), size - 8, s));
        return p;
    }

    public static void writeChunk(CellRef p, BinaryWriter bw, PageCursor h) {
        bw.writeInt(p.getRow());
        bw.writeInt(p.getColumn());
        ExtraDataIo.writeExtraData(p.getCell(), p.getRow(), bw, h);
    }
}
