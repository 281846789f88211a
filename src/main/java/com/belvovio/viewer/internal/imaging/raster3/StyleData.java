/*
 * Value holder for a byte array, a row and column position, a name and a version, with copying and
 * field-by-field equality.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class StyleData extends AbstractValueProvider {
    public byte[] bytes;
    public int rowIndex;
    public int columnIndex;
    public String name;
    public int version;

    public void copyTo(StyleData ir) {
        StyleData ir1 = (ir == null) ? new StyleData() : ir;
        // Only the array reference is copied, so the original and the copy share the same bytes.
        ir1.bytes = this.bytes;
        ir1.rowIndex = this.rowIndex;
        ir1.columnIndex = this.columnIndex;
        ir1.name = this.name;
        ir1.version = this.version;
    }

    public StyleData copy() {
        StyleData ir = new StyleData();
        copyTo(ir);
        return ir;
    }

    @Override
    public Object clone() {
        // Both clone forms return a new StyleData filled by copyTo.
        return copy();
    }

    @Override
    public Object Clone() {
        return (Object) copy();
    }

    /**
     * Compares bytes and name through ObjectUtils.equalsValue and compares the int fields
     * directly.
     */
    private boolean sameContent(StyleData ir) {
        return
                ObjectUtils.equalsValue(ir.bytes, this.bytes)
                        && ir.rowIndex == this.rowIndex
                        && ir.columnIndex == this.columnIndex
                        && ObjectUtils.equalsValue(ir.name, this.name)
                        && ir.version == this.version;
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false and the same reference gives true before any type check or field
        // comparison.
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof StyleData)) return false;
        return sameContent((StyleData) obj);
    }
}
