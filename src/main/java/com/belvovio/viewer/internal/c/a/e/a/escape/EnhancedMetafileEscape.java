/*
 * Parses a 34-byte header of an enhanced-metafile escape payload into fields and keeps the
 * remaining bytes as data. The constructor only rejects buffers too short for the header;
 * hasEmfSignature screens a raw buffer beforehand and isValid checks the parsed fields afterwards.
 */
package com.belvovio.viewer.internal.c.a.e.a.escape;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;

/**
 * Represents and validates the header and payload of a META_ESCAPE_ENHANCED_METAFILE record.
 */
public class EnhancedMetafileEscape {
    private final long signature;
    private final long version;
    private final long flags;
    public final int handleCount;
    private final long reserved;
    public final long recordCount;
    public final long dataSize;
    public final long recordOffset;
    public final long checksum;
    public final byte[] data;


    public EnhancedMetafileEscape(byte[] buffer) {
        // Shorter buffers cannot hold the header, so this throws instead of reading past the end
        // of the array.
        if (buffer.length < 34)
            throw new EmfException("META_ESCAPE_ENHANCED_METAFILE record is too short.");

        int offset = 0;
        this.signature = DataReader.readLong(buffer, offset);
        offset += 4;
        this.version = DataReader.readLong(buffer, offset);
        offset += 4;
        this.flags = DataReader.readLong(buffer, offset);
        offset += 4;
        // This field is two bytes wide while the others take four, which gives 34 bytes in all.
        this.handleCount = DataReader.readUnsignedShort(buffer, offset);
        offset += 2;
        this.reserved = DataReader.readLong(buffer, offset);
        offset += 4;
        this.recordCount = DataReader.readLong(buffer, offset);
        offset += 4;
        this.dataSize = DataReader.readLong(buffer, offset);
        offset += 4;
        this.recordOffset = DataReader.readLong(buffer, offset);
        offset += 4;
        this.checksum = DataReader.readLong(buffer, offset);
        offset += 4;

        assert (offset == 34);

        // Every byte after the header becomes payload, so a 100-byte buffer yields 66 data bytes.
        int dataLength = buffer.length - offset;
        data = new byte[dataLength];
        System.arraycopy(buffer, offset, data, 0, dataLength);
    }

    /**
     * Buffers of four bytes or fewer return false.
     */
    public static boolean hasEmfSignature(byte[] buffer) {
        if (buffer.length > 4)
            return DataReader.readLong(buffer, 0) == 1128680791L;

        return false;
    }

    public boolean isValid() {
        if (signature != 1128680791L)
            return false;

        if (version != 1L)
            return false;

        if (flags != 65536L)
            return false;

        if (reserved != 0L)
            return false;

        if (dataSize > 8192L)
            return false;

        // dataSize must equal the length of the copied payload, so the 100-byte buffer above
        // passes only with a dataSize of 66.
        if (dataSize != data.length)
            return false;

        return true;
    }
}
