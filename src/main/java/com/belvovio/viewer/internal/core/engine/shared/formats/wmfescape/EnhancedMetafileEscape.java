/*
 * Parses the fixed 34-byte header of an enhanced-metafile escape payload and keeps the bytes after
 * it as data. The constructor reads the header fields in order and copies the rest. hasSignature
 * lets a caller test raw bytes before constructing an instance. isValid checks the parsed header
 * afterwards, because construction itself checks only the length.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.wmfescape;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

public class EnhancedMetafileEscape {

    private final long signature;
    private final long version;
    private final long versionNumber;
    public final int flags;
    private final long padding;
    public final long dataSize;
    public final long dataLength;
    public final long offsetX;
    public final long offsetY;
    public final byte[] data;

    public EnhancedMetafileEscape(final byte[] bytes) {
        // The reads below run from byte 0 to byte 34, so shorter input throws ViewerException and
        // no reads are attempted.
        if (bytes.length < 34)
            throw new ViewerException("META_ESCAPE_ENHANCED_METAFILE record is too short.");

        int i = 0;
        this.signature = ByteReader.readLong(bytes, i);
        i += 4;
        this.version = ByteReader.readLong(bytes, i);
        i += 4;
        this.versionNumber = ByteReader.readLong(bytes, i);
        i += 4;
        // flags is the only 2-byte field, so every later field starts 2 bytes off a 4-byte
        // boundary. Example: padding is at 14 and offsetY is at 30.
        this.flags = ByteReader.readUnsignedShort(bytes, i);
        i += 2;
        this.padding = ByteReader.readLong(bytes, i);
        i += 4;
        this.dataSize = ByteReader.readLong(bytes, i);
        i += 4;
        this.dataLength = ByteReader.readLong(bytes, i);
        i += 4;
        this.offsetX = ByteReader.readLong(bytes, i);
        i += 4;
        this.offsetY = ByteReader.readLong(bytes, i);
        i += 4;
        assert i == 34;

        // This local count shadows the field of the same name. A 50-byte input gives 16 data
        // bytes, and exactly 34 bytes gives an empty array.
        final int dataLength = bytes.length - i;
        this.data = new byte[dataLength];
        System.arraycopy(bytes, i, this.data, 0, dataLength);
    }

    public static boolean hasSignature(byte[] bytes) {
        // Inputs of four bytes or fewer return false without reading anything.
        if (bytes.length <= 4) {
            return false;
        }
        // Compares the first 4-byte value with the same constant that isValid checks against
        // signature.
        return ByteReader.readLong(bytes, 0) == 0x43464D57;
    }

    public boolean isValid () {
        if (this.signature != 0x43464D57)
            return false;
        if (this.version != 1)
            return false;
        if (this.versionNumber != 0x00010000)
            return false;
        if (this.padding != 0)
            return false;
        // dataLength must be at most 8192 and must equal the number of bytes after the header.
        // dataSize, flags and the offsets are not checked.
        if (this.dataLength > 8192)
            return false;
        if (this.dataLength != this.data.length)
            return false;

        return true;
    }
}
