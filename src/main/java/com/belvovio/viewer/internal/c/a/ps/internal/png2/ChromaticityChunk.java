/*
 * Reads eight consecutive signed 32-bit values as four x/y pairs, in the order white point, red,
 * green and blue, and hands each pair as a Point2 to a new ChromaticityChunk2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.ChromaticityChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class ChromaticityChunk extends PngChunk2 {
    ChromaticityChunk() {
    }

    @Override
    public int getType() {
        return 1665684045;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        ChromaticityChunk2 chromaticityChunk2 = new ChromaticityChunk2();
        // The length argument is not checked; 32 bytes are always read, and readChunk afterwards
        // moves to the CRC position computed from the declared length.
        chromaticityChunk2.copyWhitePointTo(new Point2(stream.readInt32(), stream.readInt32()));
        chromaticityChunk2.copyRedPointTo(new Point2(stream.readInt32(), stream.readInt32()));
        chromaticityChunk2.copyGreenPointTo(new Point2(stream.readInt32(), stream.readInt32()));
        chromaticityChunk2.copyBluePointTo(new Point2(stream.readInt32(), stream.readInt32()));
        return chromaticityChunk2;
    }
}
