package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 Table writer
 */
class TableWriter {
    /**
     Big-endian writer.
     */
    private BigEndianWriter writer;

    /**
     Initializes a new instance of the {@link TableWriter} class.
     @param writer
     The big-endian writer.
     */
    public TableWriter(BigEndianWriter writer) {
        this.writer = writer;
    }

    /**
     Writes the table.
     @param entry
     Table entry
     @param offset
     Offset
     */
    final void writeTable(CffCharEntry entry, long offset) {
        // Seeks first, so each entry lands at its given offset whatever was written before.
        writer.seek(offset);
        writer.writeUInt16(TypeUtil.clampBits(entry.getType(), 9));
        // A zero type writes only the 16-bit field, with no flag byte, offsets or data.
        if (entry.getType() > 0) {
            writer.writeRawByte(entry.getFlag());
            // Writes type + 1 offsets, for example 4 when the type is 3, so getOffsets() must hold
            // at least that many.
            for (int i = 0; i <= entry.getType(); i++) {
                writer.writeIntBytes(TypeUtil.toInt(entry.getFlag(), 6), entry.getOffsets()[i]);
            }
            for (int i = 0; i < entry.getData().length; i++) {
                writer.writeByte(entry.getData()[i]);
            }
        }
    }
}
