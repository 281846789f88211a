/*
 * Reads the fields of a font's head table from a BinaryReader in their stored order, since each
 * read advances the reader. Two checks compare only the low 32 bits of the value read and throw
 * FontFormatException on a mismatch. The reader is then left partway through the table.
 * getMacStyle reduces the stored style word to its lowest three bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.FontFormatException;

public class FontHeader {
    public long version;
    public long fontRevision;
    public long checksumAdjustment;
    public long magicNumber;
    public int flags;
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int macStyle;
    public int lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;

    public FontHeader(BinaryReader reader) {
        version = reader.readLong();
        // Masking to 32 bits makes the check ignore any higher bits that readLong may carry.
        if ((version & 0xFFFFFFFFL) != 65536) {
            throw new FontFormatException("Unsupported font head version.");
        }
        fontRevision = reader.readLong();
        checksumAdjustment = reader.readLong();
        magicNumber = reader.readLong();
        if ((magicNumber & 0xFFFFFFFFL) != 1594834165) {
            throw new FontFormatException("Unsupported font head magic number.");
        }
        // unitsPerEm is kept as read; nothing here checks that it is non-zero before other code
        // may divide by it.
        flags = reader.readIntLe();
        unitsPerEm = reader.readIntLe();
        // creation and modification dates are skipped
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        xMin = reader.readShort();
        yMin = reader.readShort();
        xMax = reader.readShort();
        yMax = reader.readShort();
        // The remaining reads must stay in this order; inserting or dropping one shifts every
        // later field.
        macStyle = reader.readIntLe();
        lowestRecPpem = reader.readIntLe();
        fontDirectionHint = reader.readShort();
        indexToLocFormat = reader.readShort();
        glyphDataFormat = reader.readShort();
    }

    /**
     * Each of the bits 1, 2 and 4 is copied only if set, and all higher bits are dropped. For
     * example, macStyle 35 has bits 1 and 2 set but not 4, which gives 3.
     */
    public final int getMacStyle() {
        int vMacStyle = 0;
        vMacStyle |= ((macStyle & 0xFFFF & 1) != 0) ? 1 : 0;
        vMacStyle |= ((macStyle & 0xFFFF & 2) != 0) ? 2 : 0;
        vMacStyle |= ((macStyle & 0xFFFF & 4) != 0) ? 4 : 0;
        return vMacStyle;
    }
}
