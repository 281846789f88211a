/*
 * Holds one 12-byte image file directory entry, read in either byte order, and interprets its tag
 * id and field type for TiffStripCopier. All four fields stay UNSET until readFrom fills them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff7;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BigEndianBinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

/**
 * Entry of a TIFF image file directory.
 */
public class TiffIfdEntry {

    /**
     * Magic number for indicating unset
     */
    private static final int UNSET = -1;

    /**
     * Id of tag
     */
    private int tagId = UNSET;
    /**
     * Type of value fields
     */
    private int type = UNSET;
    /**
     * Number of values
     */
    private int count = UNSET;
    /**
     * Value or offset to values
     */
    private int valueOffset = UNSET;

    public void readFrom(BinaryReader reader) {
        // Both overloads read the same layout: a 2-byte tag, 2-byte type, 4-byte count and 4-byte
        // value or offset. They differ only in byte order. The 2-byte reads are signed, so a tag
        // id above 0x7FFF becomes negative and maps to the unknown kind.
        tagId = reader.readShort();
        type = reader.readShort();
        count = reader.readInt();
        valueOffset = reader.readInt();
    }

    public void readFrom(BigEndianBinaryReader reader) {
        tagId = reader.readShort();
        type = reader.readShort();
        count = reader.readInt();
        valueOffset = reader.readInt();
    }

    public int getValueOffset() {
        return valueOffset;
    }

    public int getCount() {
        return count;
    }

    /**
     * Only four ids are recognized: 0x101 ImageLength, 0x111 StripOffsets, 0x116 RowsPerStrip and
     * 0x117 StripByteCounts. Every other id gives UNKNOWN_TAG.
     */
    public int getTagKind() {
        int tagKind;
        switch (tagId) {
            case 0x101:
                tagKind = TiffTag.IMAGE_LENGTH_TAG;
                break;
            case 0x111:
                tagKind = TiffTag.STRIP_OFFSETS_TAG;
                break;
            case 0x116:
                tagKind = TiffTag.ROWS_PER_STRIP_TAG;
                break;
            case 0x117:
                tagKind = TiffTag.STRIP_BYTE_COUNTS_TAG;
                break;
            default:
                tagKind = TiffTag.UNKNOWN_TAG;
        }
        return tagKind;
    }

    public int getType() {
        if (type >= TiffFieldType.TYPE_BYTE && type <= TiffFieldType.TYPE_RATIONAL) {
            return type;
        }

        // A type outside 1 to 5, including UNSET before any read, throws, and this ends the whole
        // directory walk in TiffStripCopier.
        throw new ArgumentException3(StringHelper.EMPTY);
    }
}
