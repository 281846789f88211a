/*
 * Reads two signed 32-bit values, horizontal then vertical pixels per unit, and one unit byte,
 * nine bytes in all, into a new PhysicalChunk. The declared length is not compared against nine.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PhysicalChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class PhysicalDimensionsChunk extends PngChunk2 {
    PhysicalDimensionsChunk() {
    }

    @Override
    public int getType() {
        return 1883789683;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        PhysicalChunk physicalChunk = new PhysicalChunk();
        physicalChunk.setPixelsPerUnitX(stream.readInt32());
        physicalChunk.setPixelsPerUnitY(stream.readInt32());
        physicalChunk.setUnitSpecifier(stream.readByte());
        return physicalChunk;
    }
}
