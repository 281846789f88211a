/*
 * Encodes a tIME chunk from a DateTime: the type code, a two-byte big-endian year, then month,
 * day, hour, minute and second as one byte each.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.core.formats.imaging.internal.resources2.DateTime;

public class TimeChunk extends Chunk {

    private DateTime modificationTime = new DateTime();

    @Override
    protected byte[] encode() {
        // 4 + 2 + 5 = 11 bytes: the year at 4 and 5, then month at 6 through second at 10.
        byte[] data = new byte[4 + 7];
        BigEndianConverter.writeUInt32(ChunkType.TIME, data, 0);
        // The year goes through TypeHelper.toUInt16 and takes two bytes; the remaining fields are
        // narrowed to one byte each.
        BigEndianConverter.writeUInt16(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt16(modificationTime.getYear(), 0x09), data, 4);
        data[6] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(modificationTime.getMonth(), 0x09);
        data[7] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(modificationTime.getDay(), 0x09);
        data[8] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(modificationTime.getHour(), 0x09);
        data[9] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(modificationTime.getMinute(), 0x09);
        data[10] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(modificationTime.getSecond(), 0x09);
        return data;
    }
}
