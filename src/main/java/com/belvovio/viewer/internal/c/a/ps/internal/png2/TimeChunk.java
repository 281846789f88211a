/*
 * Parses a modification timestamp chunk into a TimeChunk2 holding a DateTime. Lengths below 7
 * throw InvalidImageException; longer bodies are read in full, but only the first seven bytes are
 * used.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.exceptions.InvalidImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.TimeChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

public class TimeChunk extends PngChunk2 {
    @Override
    public int getType() {
        return 1950960965;
    }

    public TimeChunk() {
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        // One 16-bit field plus five single-byte fields give 7.
        final int expectedLength = 7;
        TimeChunk2 timeChunk2 = new TimeChunk2();
        if (length < expectedLength) {
            throw new InvalidImageException(StringFormatter.format("Failed to read the tIME chunk data. Invalid chunk length = {0}", new Object[]{expectedLength}));
        }
        byte[] data = new byte[length];
        stream.read(data, 0, data.length);
        // Bytes 0 and 1 form an unsigned big-endian 16-bit value (0x01 0x02 gives 258); bytes 2 to
        // 6 are each masked to 0..255, and all six values are passed in that order to DateTime.
        timeChunk2.setModificationTime(new DateTime(BigEndianBytes.readUnsignedShort(data, 0) & 65535, data[2] & 255, data[3] & 255, data[4] & 255, data[5] & 255, data[6] & 255));
        return timeChunk2;
    }
}
