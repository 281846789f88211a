/*
 * Parses a font header table from the reader in one pass, storing each field in a public member as
 * it is read.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.AdaptiveResampler;
import com.belvovio.viewer.internal.shared.common.engine.system.exceptions.InvalidStateException;

/**
 * Font header Attribute - This table gives global information about the font
 */
public class FontHeadTable extends FontTable {

    public long version;
    public short fontRevision;
    public short checksumAdjustment;
    public short magicNumber;
    public int headFlags;

    public short unitsPerEm;

    public short created;
    public short modified;

    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;

    public short macStyle;

    public short lowestRecPpem;

    public short fontDirectionHint;

    public short indexToLocFormat;
    public int glyphDataFormat;


    /**
     * The version check runs before anything else is read. The mask limits the comparison to the
     * low 32 bits, so any value other than 0x00010000 throws InvalidStateException.
     */
    public FontHeadTable(AdaptiveResampler reader) {
        version = reader.readUInt32();
        if ((version & 0xffffffffL) != 0x00010000L) {
            throw (new InvalidStateException("Unsupported font head version."));
        }

        // Each read advances the stream, so this order must match the table's byte layout;
        // reordering or dropping a read shifts every later field.
        fontRevision = reader.readInt16();
        checksumAdjustment = reader.readInt16();
        magicNumber = reader.readInt16();
        headFlags = reader.readUInt16();
        unitsPerEm = reader.readInt16();

        created = reader.readInt16();
        modified = reader.readInt16();

        xMin = reader.readInt16();
        yMin = reader.readInt16();
        xMax = reader.readInt16();
        yMax = reader.readInt16();

        macStyle = reader.readInt16();
        lowestRecPpem = reader.readInt16();
        fontDirectionHint = reader.readInt16();
        indexToLocFormat = reader.readInt16();
        glyphDataFormat = reader.readUInt16();
    }
}
