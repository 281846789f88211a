/*
 * Parses and rebuilds a header laid out as a length byte, that many bytes, a zero byte, two 32-bit
 * fields, a 16-bit field, two more 32-bit fields and a 16-bit CRC, all big-endian, 22 plus length
 * bytes in total. The constructor checks sizes, the length range, the CRC and the zero byte before
 * storing the fields. toBytes writes the same layout back and recomputes the CRC, and ArmorDecoder
 * uses the result to emit the header and reads the data and tail lengths to size its segments.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.base.shared.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.base.shared.mime.system.types.TypeHelper;

class SectorHeader implements Cloneable {
    private byte[] data;
    private int headerLength;
    private int kind;
    private int blockSize;
    private int segmentCount;
    private int flags;
    private long dataLength;
    private long tailLength;
    private int checksum;

    public SectorHeader() {
    }

    public SectorHeader(byte[] data) {
        Guard.notNull(data, EncodedStrings.decode(new byte[]{}));

        // 23 bytes is the smallest header, with length 1.
        if (data.length < 23) {
            throw new ArgumentException2(EncodedStrings.decode(new byte[]{}));
        }

        headerLength = data[0] & 0xFF;
        // The whole header must fit: length 10 needs at least 32 bytes.
        if (data.length - 22 < headerLength) {
            throw new FormatException2(EncodedStrings.decode(new byte[]{}));
        }

        if (63 < headerLength || 1 > headerLength) {
            throw new FormatException2(EncodedStrings.decode(new byte[]{}));
        }

        // Fields start after the length byte, the copied bytes and the zero byte; the CRC sits at
        // offset 20 plus length and covers every byte before it.
        int csOffset = 2 + headerLength;
        int crc = Crc16.crcFinish(data, (csOffset + 16) + 2);
        int cs0 = Crc16.readInt16(data, (csOffset + 16) + 2);
        if (crc != cs0) {
            throw new FormatException2(EncodedStrings.decode(new byte[]{}));
        }

        // kind is read from this same byte, so it is 0 for any header built by this constructor.
        if (data[1 + headerLength] != 0) {
            throw new FormatException2(EncodedStrings.decode(new byte[]{}));
        }

        this.data = new byte[headerLength];
        ArrayCopy.copy(SystemArray.wrap(data), 1, SystemArray.wrap(this.data), 0, headerLength);
        kind = data[headerLength + 1] & 0xFF;
        blockSize = (int) Crc16.readInt32(data, csOffset);
        segmentCount = (int) Crc16.readInt32(data, csOffset + 4);
        flags = Crc16.readInt16(data, csOffset + 8) & 0xFFFF;
        dataLength = Crc16.readInt32(data, csOffset + 10);
        tailLength = Crc16.readInt32(data, csOffset + 14);
        checksum = cs0;

    }

    public final SectorHeader copy() {
        SectorHeader clone = (SectorHeader) cloneSelf();
        // Replaces the shallow clone's data array reference, so the copied bytes are not shared.
        clone.data = data == null ? null : TypeHelper.cast(SystemArray.wrap(data).deepClone(), byte[].class);
        return clone;
    }

    public final byte[] toBytes() {
        int offset = 0;
        // 22 plus headerLength bytes; for example, length 5 gives 27.
        byte[] buffer = new byte[1 + getHeaderLength() + 1 + 0x04 + 0x04 + 0x02 + 0x04 + 0x04 + 0x02];
        buffer[offset++] = (byte) headerLength;

        ArrayCopy.copy(SystemArray.wrap(data), 0, SystemArray.wrap(buffer), offset, headerLength);
        offset += getHeaderLength();
        buffer[offset++] = (byte) kind;
        offset += Crc16.writeInt32(buffer, offset, blockSize);
        offset += Crc16.writeInt32(buffer, offset, segmentCount);
        offset += Crc16.writeInt16(buffer, offset, flags);
        offset += Crc16.writeInt32(buffer, offset, dataLength);
        offset += Crc16.writeInt32(buffer, offset, tailLength);
        // The stored checksum field is updated to match the bytes just written.
        checksum = Crc16.crcFinish(buffer, offset);
        Crc16.writeInt16(buffer, offset, checksum);
        return buffer;
    }

    public final long getDataLength() {
        return dataLength;
    }

    public final int getHeaderLength() {
        return headerLength;
    }

    public final long getTailLength() {
        return tailLength;
    }

    protected Object cloneSelf() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
