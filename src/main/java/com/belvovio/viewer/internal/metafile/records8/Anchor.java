/*
 * Holds a bounded record's reference rectangle, offset, span, row and column counts and cell
 * style, and gives the record value equality. equals filters out null, identity and a differing
 * type handle before equalsFields compares base state and each field; hashCode folds the same
 * fields into one int. Setters store values unchecked, so nulls and negative counts are kept as
 * given.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.PathData;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class Anchor extends BoundedRecord {
    public Anchor(DocumentObject document) {
        super(document);
    }

    private Rect2 reference;

    private long offset;

    private long span;

    private int rows;

    private int columns;

    private PathData cellStyle;

    public final Rect2 getReference() {
        return reference;
    }

    public final void setReference(Rect2 value) {
        reference = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final long getSpan() {
        return span;
    }

    public final void setSpan(long value) {
        span = value;
    }

    public final int getRows() {
        return rows;
    }

    public final void setRows(int value) {
        rows = value;
    }

    public final int getColumns() {
        return columns;
    }

    public final void setColumns(int value) {
        columns = value;
    }

    public final PathData getCellStyle() {
        return cellStyle;
    }

    public final void setCellStyle(PathData value) {
        cellStyle = value;
    }
    // method
    // Description: Compares the specific instance with a Anchor instance for equality

    protected final boolean equalsFields(Anchor other) {
        // A field added to Anchor must join both this check and hashCode, or records that compare
        // equal could hash apart.
        return super.equalsBase(other) && ObjectUtils.equalsValue(reference, other.reference) &&
                offset == other.offset && span == other.span && rows == other.rows &&
                columns == other.columns && ObjectUtils.equalsValue(cellStyle, other.cellStyle);
    }
    // method
    // Description: Compares the specific instance with another object for equality

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        // Reached only for a non-null, distinct object with the same type handle as this one.
        return this.equalsFields((Anchor) obj);
    }
    // method
    // Description: Gets the hash code

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 397 ^ (this.reference != null ? this.reference.hashCode() : 0);
        // Each step is (result * 397) ^ field, since * binds tighter than ^: result 1 with a field
        // of 2 gives 397 ^ 2 = 399. The (int) cast keeps only a long's low 32 bits, so offsets
        // 4294967301 and 5 hash alike while equals still separates them.
        result = result * 397 ^ ((int) this.offset);
        result = result * 397 ^ ((int) this.span);
        result = result * 397 ^ rows;
        result = result * 397 ^ columns;
        result = result * 397 ^ (this.cellStyle != null ? this.cellStyle.hashCode() : 0);
        return result;
    }


}
