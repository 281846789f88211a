/*
 * Holds a table made of a fixed-point value and sixteen 16-bit slots, four of which readData
 * writes as zero and initialize skips. initialize reads the slots from the table offset. For an
 * owned table, readData first recomputes maxColumn, minColumn, minTrailing and maxExtent from the
 * getTables().getHmtx() entries and per-item bounds from the stream settings, then writes every
 * slot in the order initialize reads them. rowCount is never recomputed, so its value comes from
 * initialize or setRowCount.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SheetViewRecord extends FontTable {
    private float zoom;
    private int rowCount;
    private int maxColumn;
    private short minColumn;
    private short minRow;
    private short maxRow;
    private short flags;
    private short extra;
    private short minTrailing;
    private short maxExtent;
    private short caretRise;
    private short caretRun;
    private short caretOffset;

    public final int getRowCount() {
        return this.rowCount;
    }

    /**
     * Not checked against the getHmtx() entry count; the value set here is written unchanged as
     * the last slot.
     */
    public final void setRowCount(int value) {
        this.rowCount = value;
    }

    public final int getMaxColumn() {
        return this.maxColumn;
    }

    public final short getMinRow() {
        return this.minRow;
    }

    public final short getMaxRow() {
        return this.maxRow;
    }

    public SheetViewRecord(FontTableSet tables, TtfFontBuilder font) {
        super(tables, font);
        // Only zoom gets a default; the four computed fields are filled when readData runs, and
        // the others stay 0.
        this.zoom = 1.0F;
    }

    public SheetViewRecord(PathNode parent, long tag, long length, long offset) {
        super(parent, tag, length, offset);
    }

    @Override
    public void readData(byte[][] data, long[] lengths, long[] lengths2) {
        if (this.isOwnsSource()) {
            ByteStream stream = new ByteStream();

            try {
                BinaryWriter writer = new BinaryWriter(stream, true);

                try {
                    FontSize s = new FontSize();
                    // Recomputing first replaces any earlier values of the four computed fields
                    // before they are written.
                    this.updateMetrics(s);
                    writer.writeFixed(this.zoom);
                    writer.writeInt16(this.minRow);
                    writer.writeInt16(this.maxRow);
                    writer.writeInt16(this.flags);
                    writer.writeUInt16(this.maxColumn);
                    writer.writeInt16(this.minColumn);
                    writer.writeInt16(this.minTrailing);
                    writer.writeInt16(this.maxExtent);
                    writer.writeShort(this.caretRise);
                    writer.writeShort(this.caretRun);
                    writer.writeShort(this.caretOffset);
                    // Four zero slots sit between caretOffset and extra; initialize reads and
                    // discards the same four.
                    writer.writeShort((short) 0);
                    writer.writeShort((short) 0);
                    writer.writeShort((short) 0);
                    writer.writeShort((short) 0);
                    writer.writeShort(this.extra);
                    writer.writeUnsignedShort(this.rowCount);
                    this.finishData(writer, stream, data, lengths, lengths2);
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
            super.readData(data, lengths, lengths2);
        }

    }

    /**
     * With no getHmtx() table the loop is skipped and the four computed fields end as 0. size is
     * only passed through to getGlyphBounds.
     */
    private void updateMetrics(FontSize size) {
        // Maximums start at 0, so any larger value found replaces them.
        this.maxColumn = 0;
        this.maxExtent = 0;
        // 32767 marks a minimum that has not been found yet
        this.minColumn = 32767;
        this.minTrailing = 32767;

        try {
            if (this.getTables().getHmtx() != null) {
                // With a single entry no bounds are fetched: maxColumn is that entry's offset,
                // minColumn looks only at the first trailing value, and maxExtent stays 0.
                if (this.getTables().getHmtx().getEntries().getCount() == 1) {
                    this.maxColumn = this.getTables().getHmtx().getEntries().getEntry(0).offset;
                    if (this.getTables().getHmtx().getTrailing().length > 0) {
                        if (this.getTables().getHmtx().getTrailing()[0] < this.minColumn) {
                            this.minColumn = this.getTables().getHmtx().getTrailing()[0];
                        }

                        // Example: an offset of 600 and a first trailing value of 40 give
                        // minColumn 40 and minTrailing 560. With no trailing values, minTrailing
                        // keeps the sentinel until the finally block sets it to 0.
                        this.minTrailing = (short) ((this.maxColumn & '\uffff') - this.minColumn);
                    }
                } else {
                    // Runs through every index up to the maxp count and fetches bounds for each,
                    // including indexes past the entry list, where only the trailing value is
                    // compared.
                    for (int i = 0; i < (this.getTables().getMaxp().getLeft() & '\uffff'); ++i) {
                        FontBoundsCalculator m = this.getStream().getSettings().getGlyphBounds(i, size);
                        if (i <= this.getTables().getHmtx().getEntries().getCount() - 1) {
                            double l = 0.0D;
                            int offset = this.getTables().getHmtx().getEntries().getEntry(i).offset;
                            short sb = this.getTables().getHmtx().getEntries().getEntry(i).length;
                            // Offsets are compared as unsigned 16 bits, so a value above 32767
                            // still counts as the larger one.
                            if ((this.getTables().getHmtx().getEntries().getEntry(i).offset & '\uffff') > (this.maxColumn & '\uffff')) {
                                this.maxColumn = offset;
                            }

                            if (sb < this.minColumn) {
                                this.minColumn = sb;
                            }

                            // Example: offset 600, sb 50 and bounds xMin 50, xMax 500 give a width
                            // of 450, so this value is 100 and the extent below is 500.
                            l = (offset & '\uffff') - sb - (m.getMetrics().xMax - m.getMetrics().xMin);
                            if (l < (double) this.minTrailing) {
                                this.minTrailing = TypeHelper.toShort(l);
                            }

                            l = sb + (m.getMetrics().xMax - m.getMetrics().xMin);
                            if (l > (double) this.maxExtent) {
                                this.maxExtent = TypeHelper.toShort(l);
                            }
                        } else {
                            // Trailing values are indexed from the first item after the entries;
                            // the range check skips any index beyond the trailing array.
                            int ib = i - this.getTables().getHmtx().getEntries().getCount();
                            if (ib >= 0 && ib < this.getTables().getHmtx().getTrailing().length && this.getTables().getHmtx().getTrailing()[ib] < this.minColumn) {
                                this.minColumn = this.getTables().getHmtx().getTrailing()[ib];
                            }
                        }
                    }
                }
            }
        } finally {
            // Runs even if a lookup throws and turns an untouched sentinel into 0. A real minimum
            // of exactly 32767 is reset to 0 as well.
            if (this.minColumn == 32767) {
                this.minColumn = 0;
            }

            if (this.minTrailing == 32767) {
                this.minTrailing = 0;
            }

        }

    }

    @Override
    public void initialize(BinaryReader reader) {
        // Slots are read in the order readData writes them, starting at the table offset taken as
        // unsigned 32 bits.
        reader.setPosition((long)(this.getOffset() & 4294967295L));
        this.zoom = reader.readFixed();
        this.minRow = reader.readShort();
        this.maxRow = reader.readShort();
        this.flags = reader.readShort();
        this.maxColumn = reader.readUInt16();
        this.minColumn = reader.readShort();
        this.minTrailing = reader.readShort();
        this.maxExtent = reader.readShort();
        this.caretRise = reader.readInt16();
        this.caretRun = reader.readInt16();
        this.caretOffset = reader.readInt16();
        // Four slots read and discarded; readData writes zeros in their place.
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        this.extra = reader.readInt16();
        this.rowCount = reader.readUnsignedShort();
        // The base initialize runs only after every slot has been read.
        super.initialize(reader);
    }
}
