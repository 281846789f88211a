package com.belvovio.viewer.internal.metafile.escape;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

/**
 * Parses a fixed 34-byte header followed by raw data; isValid must be called separately to check
 * the fields.
 */
public class EnhancedMetafileEscape
{
    /** The signature that identifies enhanced metafile escape data. */
    private final long signature;

    /** The version number for this escape function.*/
    private final long version;

    /** Alternate metafile flags.*/
    private final long flags;

    /** Size of the header stored in the escape data.*/
    public final int headerSize;

    /** Reserved. Must be 0x00000000.*/
    private final long reserved;

    /** Width of the metafile as stored in the escape data.*/
    public final long deviceWidth;

    /** 
      * Size, in bytes, of the data stored in the escape function
      * not including the header.
      * 
      * This field must not exceed 8192 bytes.
      */
    public final long dataSize;

    /** Height of the metafile as stored in the escape data.*/
    public final long deviceHeight;

    public final long frameSize;

    /**
     * Gets the enhanced metafile bytes.
     */
    public final byte[] data;

    public EnhancedMetafileEscape(byte[] escapeData)
    {

        // The header fields take 34 bytes: eight 4-byte fields plus the 2-byte header size.
        // Shorter input throws here.
        if (escapeData.length < 34)
        {
            throw new ImageException2("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        }

        int offset = 0;
        // Each long field takes 4 bytes in the data, so the offset moves by 4 and not by 8.
        this.signature = BinaryUtils.readLong(escapeData, offset);
        offset += 4;

        this.version = BinaryUtils.readLong(escapeData, offset);
        offset += 4;

        this.flags = BinaryUtils.readLong(escapeData, offset);
        offset += 4;

        // This is the only 2-byte field; every field after it sits 2 bytes off a 4-byte boundary.
        this.headerSize = BinaryUtils.readUnsignedShort(escapeData, offset);
        offset += 2;

        this.reserved = BinaryUtils.readLong(escapeData, offset);
        offset += 4;

        this.deviceWidth = BinaryUtils.readLong(escapeData, offset);
        offset += 4;

        this.dataSize = BinaryUtils.readLong(escapeData, offset);
        offset += 4;

        this.deviceHeight = BinaryUtils.readLong(escapeData, offset);
        offset += 4;

        this.frameSize = BinaryUtils.readLong(escapeData, offset);
        offset += 4;

        // This assertion is checked only when assertions are enabled.
        assert offset == 34;

        // Everything after the header becomes data; with 134 bytes of input, data holds 100 bytes.
        int length = escapeData.length - offset;
        this.data = new byte[length];
        System.arraycopy(escapeData, offset, data, 0, length);
    }

    public static boolean hasSignature(byte[] escapeData)
    {
        // Exactly 4 bytes also returns false; more than 4 are required.
        if (escapeData.length > 4)
        {
            return BinaryUtils.readLong(escapeData, 0) == 1128680791L;
        }
        return false;
    }

    /**
     * Every check must pass. Construction alone never rejects bad field values.
     */
    public boolean isValid()
    {
        // The signature specifies that this is an enhanced metafile
        if (this.signature != 1128680791L)
        {
            return false;
        }

        if (this.version != 1)
        {
            return false;
        }

        // The flags must be 0x00010000
        if (this.flags != 0x00010000)
        {
            return false;
        }

        // The reserved value is unused and should be 0x00000000
        if (this.reserved != 0)
        {
            return false;
        }

        // The data size must not exceed 8192 bytes
        if (this.dataSize > 8192)
        {
            return false;
        }

        // The declared data size must match the actual data length
        if (this.dataSize != this.data.length)
        {
            return false;
        }

        return true;
    }
}
