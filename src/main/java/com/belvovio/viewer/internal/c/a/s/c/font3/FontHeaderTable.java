/*
 * Holds one font table made of a Fixed version and fourteen unsigned 16-bit fields. read loads
 * them in declaration order from the table offset and then hands the reader to the base class.
 * write emits the same fields in the same order only when hasExtendedData() is true; otherwise it
 * leaves writing to the base class. The first constructor fills defaults for a table being built,
 * and the second describes a table located in a source font whose fields stay zero until read is
 * called.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

/**
 * Represents a font table made of a fixed-point version followed by fourteen 16-bit values.
 */
public class FontHeaderTable extends TableBase3 {
    /**
     * Stored as a float produced by readFixed and written back with writeFixed.
     */
    private float version;  // : Fixed;
    private int ascender;  // : uint16;
    /**
     * read and write process these fields in exactly this order, so any added or reordered field
     * must change both methods in the same position.
     */
    private int unitsPerEm;
    private int maxStorage;
    private int flags;
    private int shift;
    private int format;
    private int lineGap;
    private int maxWidth;
    private int maxHeight;
    private int winAscent;
    private int pageSize;
    private int bufferCapacity;
    private int limit;
    private int threshold;

    /**
     * Defaults for a newly built table. ascender is not set here and stays 0 until setAscender or
     * read assigns it.
     */
    public FontHeaderTable(FontTables tables, TrueTypeFont font) {
        super(tables, font);
        version = 1.0f;
        format = 2;
        maxStorage = 1024;
        unitsPerEm = 4096;
        lineGap = 16;
        maxWidth = 0xff;
        maxHeight = 0xff;
        winAscent = 0xff;
        pageSize = 0x1000;
        bufferCapacity = 0x2000;
        flags = 0xff;
        shift = 0xff;
        limit = 0xff;
        // The leading zero makes this an octal literal, equal to 30 in decimal.
        threshold = 036;
    }

    /**
     * Only the location data is passed on; every field keeps its Java default of zero until read
     * runs.
     */
    public FontHeaderTable(GlyphNode table, long id, long offset, long size) {
        super(table, id, offset, size);
    }

    public final int getAscender() {
        return ascender;
    }

    public final void setAscender(int value) {
        ascender = value;
    }

    public final int getLineGap() {
        return lineGap;
    }

    public final void setLineGap(int value) {
        lineGap = value;
    }

    public final int getMaxWidth() {
        return maxWidth;
    }

    public final void setMaxWidth(int value) {
        maxWidth = value;
    }

    public final int getMaxHeight() {
        return maxHeight;
    }

    public final void setMaxHeight(int value) {
        maxHeight = value;
    }

    public final int getWinAscent() {
        return winAscent;
    }

    public final void setWinAscent(int value) {
        winAscent = value;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final void setPageSize(int value) {
        pageSize = value;
    }

    public final int getBufferCapacity() {
        return bufferCapacity;
    }

    public final void setBufferCapacity(int value) {
        bufferCapacity = value;
    }

    /**
     * Reads table data from source font.
     * @param reader
     */
    @Override
    public void read(FontStreamReader reader) {
        // The mask keeps the low 32 bits as a non-negative long, so an offset stored as int -1
        // seeks to 4294967295 and not to a negative position.
        reader.seek(getTableOffset() & 0xffffffffL);
        // One 4-byte Fixed value followed by fourteen 2-byte values consumes 32 bytes in total.
        version = reader.readFixed();
        ascender = reader.readUnsignedShort();
        unitsPerEm = reader.readUnsignedShort();
        maxStorage = reader.readUnsignedShort();
        flags = reader.readUnsignedShort();
        shift = reader.readUnsignedShort();
        format = reader.readUnsignedShort();
        lineGap = reader.readUnsignedShort();
        maxWidth = reader.readUnsignedShort();
        maxHeight = reader.readUnsignedShort();
        winAscent = reader.readUnsignedShort();
        pageSize = reader.readUnsignedShort();
        bufferCapacity = reader.readUnsignedShort();
        limit = reader.readUnsignedShort();
        threshold = reader.readUnsignedShort();

        // Called after the fixed fields, so the base class sees the reader positioned just past
        // those 32 bytes.
        super.read(reader);
    }

    /**
     * Writes table data to specific stream.
     * @param tableData
     * @param tableNames
     * @param tableTags
     */
    @Override
    public void write(byte[][] tableData, long[] tableNames, long[] tableTags) {
        // Without extended data the fields here are not serialized by this method, and the base
        // implementation produces the output.
        if (hasExtendedData()) {
            BufferStream stream = new BufferStream();
            try {
                BinaryWriter writer = new BinaryWriter(stream, true);
                try {
                    writer.writeFixed(version);
                    writer.writeUInt16(ascender);
                    writer.writeUInt16(unitsPerEm);
                    writer.writeUInt16(maxStorage);
                    writer.writeUInt16(flags);
                    writer.writeUInt16(shift);
                    writer.writeUInt16(format);
                    writer.writeUInt16(lineGap);
                    writer.writeUInt16(maxWidth);
                    writer.writeUInt16(maxHeight);
                    writer.writeUInt16(winAscent);
                    writer.writeUInt16(pageSize);
                    writer.writeUInt16(bufferCapacity);
                    writer.writeUInt16(limit);
                    writer.writeUInt16(threshold);
                    // writeTable is given the same writer and stream after the 32 header bytes, so
                    // whatever it adds follows them.
                    writeTable(writer, stream, tableData, tableNames, tableTags);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            super.write(tableData, tableNames, tableTags);
        }
    }

}
