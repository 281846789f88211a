/*
 * Packs a column, a row and a marker into one unsigned 16-bit word. The values can also be turned
 * into a ColorRecord through the masks of the column and row ModeRecords.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class CoordinateRecord extends AbstractMlWriter {
    private ModeRecord column = new ModeRecord();
    private ModeRecord row = new ModeRecord();
    private int marker;

    public ModeRecord getColumn() {
        return column;
    }

    public void setColumn(ModeRecord column) {
        this.column = column;
    }

    public ModeRecord getRow() {
        return row;
    }

    public void setRow(ModeRecord row) {
        this.row = row;
    }

    public int getMarker() {
        return marker;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    /**
     * The marker comes from six bits and so ranges over 0..63, which makes this true only when
     * every bit of the packed word was set, as with 0xFFFF.
     */
    public boolean isValid() {
        return column.getValue() == 31 &&
               row.getValue() == 31 &&
               (byte) marker == 63;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // Bits 0-4 are the column, bits 5-9 the row and bits 10-15 the marker; for example, 0x0C25
        // gives column 5, row 1 and marker 3.
        int packed = reader.readUInt16();
        getColumn().setValue((byte) ((packed & 0xFFFF) & 0x1F));
        getRow().setValue((byte) (((packed & 0xFFFF) >> 5) & 0x1F));
        setMarker((packed & 0xFFFF) >> 10);
    }

    public ColorRecord toColor() {
        ColorRecord colorRecord = new ColorRecord();
        // The row mask goes to the second part, the column mask to the first, and the marker
        // becomes the index.
        colorRecord.setSecond(getRow().toColorMask());
        colorRecord.setFirst(getColumn().toColorMask());
        colorRecord.setIndex(getMarker());
        return colorRecord;
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Values are masked to eight bits, not five, so column and row must stay within 0..31 or
        // they spill into the next field.
        writer.writeUInt16((
                (getColumn().getValue() & 0xFF) |
                ((getRow().getValue() & 0xFF) << 5) |
                (((byte)getMarker() & 0xFF) << 10)
        ));
    }
}
