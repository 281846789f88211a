/*
 * Handles one 16-bit copy token: read and write move it as a little-endian value, decompress
 * expands it by copying earlier output, and encodeMatch builds it from a match. The split between
 * offset bits and length bits depends on the current output position, so the same token decodes
 * differently at different positions.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;

class LzCodec extends CompressionBase {
    private int token;
    private int offset;
    private int length;

    @Override
    void read(BinaryReader source) {
        byte lsb = source.readByte();
        byte msb = source.readByte();
        token = ((msb & 0xff) << 8) + (lsb & 0xff) & 0xffff;
    }

    @Override
    void write(RecordWriter zipArchiveEntry) {
        zipArchiveEntry.writeUInt16(token & 0xffff);
    }

    @Override
    public void decompress(RecordWriter zipArchiveEntry) {
        BufferStream memoryStream = TypeUtil.cast(zipArchiveEntry.getBaseStream(), BufferStream.class);

        // At position 100, log2 is about 6.64, giving 7 offset bits and 9 length bits, masks
        // 0xFE00 and 0x01FF, so offset = (token >> 9) + 1 and length = (token & 0x1FF) + 3.
        int offsetBitCount = getOffsetBits(zipArchiveEntry.getBaseStream().getPosition());
        int lengthBitCount = 16 - offsetBitCount;
        int offsetMask = getOffsetMask(lengthBitCount);
        offset = ((token & 0xffff & offsetMask) >> lengthBitCount) + 1;
        int lengthMask = getLengthMask(offsetBitCount);
        length = (token & 0xffff & lengthMask) + 3;

        // An offset reaching back before the start of the output cannot be copied.
        if (offset > zipArchiveEntry.getBaseStream().getPosition()) {
            throw new RecordFormatException();
        }

        // copy the referenced bytes from the already written output
        for (int i = 0; i < length; i++) {
            // The source index is recomputed from the moving write position, so when length
            // exceeds offset the copy reuses bytes this loop just wrote; offset 1 with length 5
            // repeats the last byte five times.
            byte tmp = memoryStream.getBuffer()[(int) (zipArchiveEntry.getBaseStream().getPosition() - offset)];
            zipArchiveEntry.writeByte(tmp);
        }
    }

    public final int encodeMatch(int matchLength, int matchOffset, int position) {
        offset = matchOffset - 1;

        int offsetBitCount = getOffsetBits(position);
        int lengthBitCount = 16 - offsetBitCount;
        // Length is capped at what the length bits can hold; at position 100 the cap is 65535 >> 7
        // = 511, so a 600-byte match stores 511 and the method returns 514, the bytes the token
        // covers.
        length = MathUtils.minInt(matchLength - 3, 65535 >> offsetBitCount);

        token = length & 0xffff;
        token = (token & 0xffff | (((offset) << lengthBitCount) & 0xffff)) & 0xffff;

        return length + 3;
    }

    private int getOffsetBits(long position) {
        int offsetBitCount = ObjectConverter.doubleToInt32(MathUtils.ceiling(MathUtils.logBase(position, 2.0)));

        // Positions of 16 or less give at most 4 bits and are raised to 4.
        if (offsetBitCount < 4) {
            offsetBitCount = 4;
        }

        return offsetBitCount;
    }

    private int getOffsetMask(int lengthBitCount) {
        return (ObjectConverter.doubleToInt32(MathUtils.pow(2.0, 16.0 - lengthBitCount)) - 1) << lengthBitCount;
    }

    private int getLengthMask(int offsetBitCount) {
        return ObjectConverter.doubleToInt32(MathUtils.pow(2.0, 16.0 - offsetBitCount)) - 1;
    }
}
