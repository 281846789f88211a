/*
 * Parses the fixed header of an enhanced-metafile escape payload and keeps the bytes that follow
 * it. The header is eight 4-byte fields read with readLong and one 2-byte flags field, 34 bytes in
 * all. Any remaining bytes are copied into data. hasSignature is a cheap pre-check that looks only
 * at the first 4 bytes. isValid checks the parsed fields against fixed expected values and checks
 * that size equals the length of the trailing data.
 */
package com.belvovio.viewer.internal.c.a.a.c.escape;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

public class MetafileEscapeRecord {
    private final long identifier;
    private final long version;
    private final long revision;
    public final int flags;
    private final long reserved;
    public final long offset;
    public final long size;
    public final long extentX;
    public final long extentY;
    public final byte[] data;

    public MetafileEscapeRecord(byte[] data) {
        // Input shorter than the 34-byte header is rejected; input of exactly 34 bytes leaves data
        // empty.
        if (data.length < 34)
            throw new StreamException("META_ESCAPE_ENHANCED_METAFILE record is too short.");

        int i = 0;
        this.identifier = ByteReader.readLong(data, i);
        i += 4;

        this.version = ByteReader.readLong(data, i);
        i += 4;

        this.revision = ByteReader.readLong(data, i);
        i += 4;

        this.flags = ByteReader.readUnsignedShort(data, i);
        i  += 2;

        this.reserved = ByteReader.readLong(data, i);
        i += 4;

        this.offset = ByteReader.readLong(data, i);
        i += 4;

        this.size = ByteReader.readLong(data, i);
        i += 4;

        this.extentX = ByteReader.readLong(data, i);
        i += 4;

        this.extentY = ByteReader.readLong(data, i);
        i += 4;

        // Three 4-byte fields, the 2-byte flags and five more 4-byte fields give 12 + 2 + 20 = 34.
        assert i == 34;
        this.data = new byte[data.length - i];
        System.arraycopy(data, i, this.data, 0, this.data.length);
    }

    public static boolean hasSignature(byte[] data) {
        // The array must be longer than 4 bytes, so a 4-byte array returns false even if it holds
        // the identifier.
        if (data.length > 4) {
            return ByteReader.readLong(data, 0) == 1128680791L;
        }

        return false;
    }

    public boolean isValid() {
        if (identifier != 1128680791L)
            return false;

        if (version != 1L)
            return false;

        if (revision != 65536L)
            return false;

        if (reserved != 0L)
            return false;

        // Sizes above 8192 are rejected before the length comparison.
        if (size > 8192L)
            return false;

        // For example, a 40-byte input leaves 6 trailing bytes, so size must be exactly 6.
        if (size != data.length)
            return false;

        return true;
    }

}
