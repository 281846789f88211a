/*
 * Parses one fixed-layout header record from a StreamReader2 into public fields, reading them in
 * declaration order. The low 16 bits of version decide how many optional trailing fields follow.
 * getEffectiveFlags turns componentFlags into a compact style bit set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamReader2;

public class GlyphHeader {

    public int version;
    public short revision;
    public int checksum;
    public int magic;
    public int flags;
    public short unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short macStyle;
    public short lowestPpem;
    public short fontDirection;
    public short indexToLocFormat;
    public short glyphDataFormat;
    public short reserved;

    /**
     * panose holds the 10 bytes and extra the 4 bytes that the constructor reads for them.
     */
    public byte[] panose;
    public long created;
    public long modified;
    public long reserved1;
    public long reserved2;
    public byte[] extra;

    public int componentFlags;
    public int offsetX;
    public int offsetY;

    public short ascender;
    public short descender;
    public short lineGap;
    public int advanceWidthMax;
    public int minLeftBearing;

    /**
     * Zero unless the low 16 bits of version are at least 1.
     */
    public long extentA;
    public long extentB;

    /**
     * Left at 0 unless the low 16 bits of version are at least 2.
     */
    public short weight;
    public short width;
    public int metricsOffset;
    public int kerningOffset;
    public int hintOffset;

    // Maps the selection bits to style bits: 1 -> 2, 2 -> 4, 16 -> 8, 32 -> 1.
    public final int getEffectiveFlags() {
        // Example: componentFlags 0x21 has bits 1 and 32 set, giving 2 | 1 = 3. Bits above the low
        // 16 are masked off first, so 0x10001 gives 2.
        int result = 0;
        if ((this.componentFlags & 0xFFFF & 1) != 0) result |= 2;
        if ((this.componentFlags & 0xFFFF & 2) != 0) result |= 4;
        if ((this.componentFlags & 0xFFFF & 16) != 0) result |= 8;
        if ((this.componentFlags & 0xFFFF & 32) != 0) result |= 1;
        return result;
    }

    /**
     * Reads strictly in field order with no seeking, so the reader must sit at the record's start,
     * and these reads must follow the stored layout; moving one read shifts every later field.
     */
    public GlyphHeader(StreamReader2 reader) {
        this.version = reader.readUInt32();
        this.revision = reader.readInt16();
        this.checksum = reader.readUInt32();
        this.magic = reader.readUInt32();
        this.flags = reader.readUInt32();
        this.unitsPerEm = reader.readInt16();
        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();
        this.macStyle = reader.readInt16();
        this.lowestPpem = reader.readInt16();
        this.fontDirection = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();
        this.reserved = reader.readInt16();
        this.panose = reader.readBytes(10);
        this.created = reader.readInt64();
        this.modified = reader.readInt64();
        this.reserved1 = reader.readInt64();
        this.reserved2 = reader.readInt64();
        this.extra = reader.readBytes(4);
        this.componentFlags = reader.readUInt32();
        this.offsetX = reader.readUInt32();
        this.offsetY = reader.readUInt32();
        this.ascender = reader.readInt16();
        this.descender = reader.readInt16();
        this.lineGap = reader.readInt16();
        this.advanceWidthMax = reader.readUInt32();
        this.minLeftBearing = reader.readUInt32();

        // Later table versions append more fields.
        if ((this.version & 0xFFFF) >= 1) {
            this.extentA = reader.readInt64();
            this.extentB = reader.readInt64();
        } else {
            this.extentA = 0L;
            this.extentB = 0L;
        }

        // A version whose low 16 bits are 2, such as 0x00010002, reads both optional blocks. A
        // version of 0x00010000 reads neither, leaving the extents and weight through hintOffset
        // at 0.
        if ((this.version & 0xFFFF) >= 2) {
            this.weight = reader.readInt16();
            this.width = reader.readInt16();
            this.metricsOffset = reader.readUInt32();
            this.kerningOffset = reader.readUInt32();
            this.hintOffset = reader.readUInt32();
        }
    }
}
