/*
 * Holds the font header fields and moves them between the binary table and Java fields.
 * parseContent seeks to the table's offset, reads every field in stream order and then lets
 * FontTable finish parsing. readDecoded writes the same fields back in the same order through a
 * FontDataWriter and passes the bytes to finishStream, but only for raw-data tables whose version
 * is exactly 1.0; any other table goes to FontTable. The font-based constructor fills defaults for
 * a table built from scratch, while the offset-based one leaves Java defaults until parseContent
 * runs. The read and write sequences must change together or encoded tables will shift.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumMarker;
import java.util.Date;

public class HeadTable2 extends com.belvovio.viewer.internal.c.a.pd.internal.font.FontTable
{
    private float version;
    private int flags;
    private float fontRevision;
    private long createdTicks;
    private long modifiedTicks;
    private long unitsPerEm;
    /**
     * Null until the font-based constructor or parseContent sets it, so the date getters need one
     * of those to have run first.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime created;
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime modified;
    private short xMin;
    private short yMin;
    private short xMax;
    private short yMax;
    private int macStyle;
    private int lowestRecPpem;
    private short fontDirectionHint;
    private short indexToLocFormat;
    private short glyphDataFormat;
    /**
     * Set to 8 on every readDecoded call, before the branch, so it is set whether this class or
     * FontTable encodes the table.
     */
    long checksumOffset;
    static final String tagName = "head";
    static final String tagValue = "head";

    /**
     * Defaults for a new table. A table made here starts at version 1.0, so readDecoded encodes it
     * itself when it is raw data.
     */
    HeadTable2(final com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont3 font, final com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFile2 tt) {
        super(font, tt);
        this.version = 1.0f;
        this.flags = 0;
        this.fontRevision = 0.0f;
        this.createdTicks = 0L;
        this.modifiedTicks = 1594834165L;
        this.unitsPerEm = 2048L;
        // created and modified each call now() separately, so the two values can differ by the
        // time between the calls.
        this.created = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime.now().toUtc();
        this.modified = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime.now().toUtc();
        this.xMin = 0;
        this.yMin = 0;
        // Derives the default bounds from unitsPerEm: 2048 masked to 32 bits stays 2048 and fits a
        // short. A later setUnitsPerEm does not update these bounds.
        this.xMax = (short)(this.unitsPerEm & 0xFFFFFFFFL);
        this.yMax = (short)(this.unitsPerEm & 0xFFFFFFFFL);
        this.macStyle = 0;
        this.lowestRecPpem = 6;
        this.fontDirectionHint = 0;
        // IndexToLocationTable takes its 16-bit path only when this value is 0, so this default of
        // 1 selects 32-bit offsets.
        this.indexToLocFormat = 1;
        this.glyphDataFormat = 0;
    }

    /**
     * Fields keep Java defaults here, version included at 0.0, until parseContent fills them. An
     * unparsed table therefore fails the version test in readDecoded and goes to FontTable.
     */
    HeadTable2(final com.belvovio.viewer.internal.c.a.pd.internal.font.PathNode parent, final long offset, final long length, final long checksum) {
        super(parent, offset, length, checksum);
    }

    public static String getTag() {
        return "head";
    }

    /**
     * Returns the version field that parseContent read or the constructor set, not a computed
     * checksum.
     */
    public float getChecksum() {
        return this.version;
    }

    public int getFlags() {
        return this.flags;
    }

    void setFlags(final int flags) {
        this.flags = flags;
    }

    public float getFontRevision() {
        return this.fontRevision;
    }

    void setFontRevision(final float fontRevision) {
        this.fontRevision = fontRevision;
    }

    public long getCreatedTicks() {
        return this.createdTicks;
    }

    public long getModifiedTicks() {
        return this.modifiedTicks;
    }

    public long getUnitsPerEm() {
        return this.unitsPerEm;
    }

    void setUnitsPerEm(final long unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime getCreatedTime() {
        return this.created;
    }

    public Date getCreatedDate() {
        // Converts the stored DateTime through DateTime.toDate; this needs created to be set.
        return com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime.toDate(this.getCreatedTime());
    }

    com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime getModifiedTime() {
        return this.modified;
    }

    public Date getModifiedDate() {
        return com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime.toDate(this.getModifiedTime());
    }

    public short getXMin() {
        return this.xMin;
    }

    void setXMin(final short xMin) {
        this.xMin = xMin;
    }

    public short getYMin() {
        return this.yMin;
    }

    void setYMin(final short yMin) {
        this.yMin = yMin;
    }

    public short getXMax() {
        return this.xMax;
    }

    void setXMax(final short xMax) {
        this.xMax = xMax;
    }

    public short getYMax() {
        return this.yMax;
    }

    void setYMax(final short yMax) {
        this.yMax = yMax;
    }

    public int getMacStyle() {
        return this.macStyle;
    }

    void setMacStyle(final int macStyle) {
        this.macStyle = macStyle;
    }

    public int getLowestRecPpem() {
        return this.lowestRecPpem;
    }

    public short getFontDirectionHint() {
        return this.fontDirectionHint;
    }

    void setFontDirectionHint(final short fontDirectionHint) {
        this.fontDirectionHint = fontDirectionHint;
    }

    /**
     * Read by IndexToLocationTable in both readContent and readDecoded to choose between halved
     * 16-bit offsets (0) and 32-bit offsets.
     */
    public short getIndexToLocFormat() {
        return this.indexToLocFormat;
    }

    void setIndexToLocFormat(final short indexToLocFormat) {
        this.indexToLocFormat = indexToLocFormat;
    }

    public short getGlyphDataFormat() {
        return this.glyphDataFormat;
    }

    @Override
    void parseContent(final com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataReader reader) {
        // Masks the offset to its unsigned 32-bit value before seeking, so the reads start at this
        // table's first byte.
        reader.seek(this.getOffset() & 0xFFFFFFFFL);
        this.version = reader.readFixed();
        this.fontRevision = reader.readFixed();
        this.createdTicks = reader.readUInt32();
        this.modifiedTicks = reader.readUInt32();
        // Masking keeps flags in 0 to 65535, the range HeadFlags covers.
        this.flags = (reader.readUInt16() & 0xFFFF);
        this.unitsPerEm = (long)(reader.readUInt16() & 0xFFFF);
        // The two tick fields read as 32-bit values come first, then two dates through
        // readDate(true), each converted to UTC.
        this.created = reader.readDate(true).toUtc();
        this.modified = reader.readDate(true).toUtc();
        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();
        this.macStyle = (reader.readUInt16() & 0xFFFF);
        this.lowestRecPpem = reader.readUInt16();
        this.fontDirectionHint = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();
        // Runs after all fields are read, so the base class sees the reader where the header
        // fields end.
        super.parseContent(reader);
    }

    @Override
    void readDecoded(final byte[][] tableData, final long[] tableOffsets, final long[] tableLengths) {
        this.checksumOffset = 8L;
        // Exact float comparison: only a version equal to 1.0f is re-encoded here.
        if (this.isRawData() && this.version == 1.0f) {
            final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2 stream = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2();
            try {
                final com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataWriter writer = new com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataWriter(stream, true);
                try {
                    writer.writeFixed(this.version);
                    writer.writeFixed(this.fontRevision);
                    // The write order mirrors parseContent field for field. Adding, removing or
                    // reordering a field on one side only would shift every later value.
                    writer.writeOffset32(this.createdTicks);
                    writer.writeOffset32(this.modifiedTicks);
                    writer.writeUInt16(this.flags);
                    writer.writeUInt16((int)(this.unitsPerEm & 0xFFFFFFFFL));
                    writer.writeMacDate(this.created.toUtc());
                    writer.writeMacDate(this.modified.toUtc());
                    writer.writeShort(this.xMin);
                    writer.writeShort(this.yMin);
                    writer.writeShort(this.xMax);
                    writer.writeShort(this.yMax);
                    writer.writeUInt16(this.macStyle);
                    writer.writeUInt16(this.lowestRecPpem);
                    writer.writeInt16(this.fontDirectionHint);
                    writer.writeInt16(this.indexToLocFormat);
                    writer.writeInt16(this.glyphDataFormat);
                    // finishStream receives the filled stream and the caller's arrays; it must run
                    // before the writer and stream are disposed in the finally blocks.
                    this.finishStream(writer, stream, tableData, tableOffsets, tableLengths);
                }
                finally {
                    // Nested finally blocks dispose the writer first and then the stream, even
                    // when a write throws.
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        else {
            super.readDecoded(tableData, tableOffsets, tableLengths);
        }
    }

    @EnumMarker
    static final class MacStyle extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
    {
        static {
            register(new ValueBuilder(MacStyle.class, Integer.class) {});
        }

        private MacStyle() {
        }
    }

    @EnumMarker
    static final class HeadFlags extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
    {
        /**
         * Each constant is a single bit, 1 shifted left by its number, and equals the value
         * registered below under the matching name. Flags combine with | and test with &; for
         * example BIT0 | BIT3 is 9.
         */
        public static final int BIT0 = 1;
        public static final int BIT1 = 2;
        public static final int BIT2 = 4;
        public static final int BIT3 = 8;
        public static final int BIT4 = 16;
        public static final int BIT5 = 32;
        public static final int BIT6 = 64;
        public static final int BIT7 = 128;
        public static final int BIT8 = 256;
        public static final int BIT9 = 512;
        public static final int BIT10 = 1024;
        public static final int BIT11 = 2048;
        public static final int BIT12 = 4096;
        public static final int BIT13 = 8192;
        public static final int BIT14 = 16384;
        public static final int BIT15 = 32768;

        static {
            // Registers sixteen names whose values match the BIT constants above, one per bit of
            // the 16-bit flags field.
            register(new ValueBuilder(HeadFlags.class, Integer.class) {
                {
                    this.addValue("Bit0", 1L);
                    this.addValue("Bit1", 2L);
                    this.addValue("Bit2", 4L);
                    this.addValue("Bit3", 8L);
                    this.addValue("Bit4", 16L);
                    this.addValue("Bit5", 32L);
                    this.addValue("Bit6", 64L);
                    this.addValue("Bit7", 128L);
                    this.addValue("Bit8", 256L);
                    this.addValue("Bit9", 512L);
                    this.addValue("Bit10", 1024L);
                    this.addValue("Bit11", 2048L);
                    this.addValue("Bit12", 4096L);
                    this.addValue("Bit13", 8192L);
                    this.addValue("Bit14", 16384L);
                    this.addValue("Bit15", 32768L);
                }
            });
        }

        private HeadFlags() {
        }
    }
}
