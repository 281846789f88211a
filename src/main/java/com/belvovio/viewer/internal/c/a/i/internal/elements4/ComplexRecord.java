/*
 * Carries parsed counts, an offset, a name, point and short arrays and an extent as plain fields,
 * and reads two parts of the flag word: the low byte and bit 15. No setter validates its argument
 * or checks it against other fields.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.bytes.PointF2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bytes.ShapeData;

public class ComplexRecord extends ParseException2 {

    public ComplexRecord(BaseRecord source) {
        super(source);
    }

    /**
     * The low byte is signed: flag word 0x00C8 gives -56, so mask with 0xFF to get 200.
     */
    public final byte getValueByte() {
        return super.getByteValue();
    }

    public final void setValueByte(byte value) {
        super.setByteValue(value);
    }

    private int rowCount;

    public final int getRowCount() {
        return this.rowCount;
    }

    public final void setRowCount(int value) {
        this.rowCount = value;
    }

    private int columnCount;

    public final int getColumnCount() {
        return this.columnCount;
    }

    public final void setColumnCount(int value) {
        this.columnCount = value;
    }

    private int sheetIndex;

    public final int getSheetIndex() {
        return this.sheetIndex;
    }

    public final void setSheetIndex(int value) {
        this.sheetIndex = value;
    }

    /**
     * The array is stored and returned by reference, so changing it after setRules or getRules
     * changes the record's contents too; it is null until set.
     */
    private PointF2[] rules;

    public final PointF2[] getRules() {
        return this.rules;
    }

    public final void setRules(PointF2[] value) {
        this.rules = value;
    }

    /**
     * Same by-reference rule as the rules array, and also null until set.
     */
    private short[] indexes;

    public final short[] getIndexes() {
        return this.indexes;
    }

    public final void setIndexes(short[] value) {
        this.indexes = value;
    }

    /**
     * Null until setName is called.
     */
    private String name;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final boolean isFlagFifteen() {
        // Bit 15 is the short's sign bit, so a flag word with it set is negative.
        return this.getFlag(15);
    }

    public final void setFlagFifteen(boolean value) {
        this.setFlag(15, value);
    }

    private int offset;

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    private ShapeData extent;

    public final ShapeData getExtent() {
        return this.extent;
    }

    public final void setExtent(ShapeData value) {
        this.extent = value;
    }
}
