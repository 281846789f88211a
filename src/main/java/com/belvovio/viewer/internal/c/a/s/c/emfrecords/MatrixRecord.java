/*
 * Record whose payload is a single Matrix2x3, reported as 24 bytes (six 4-byte values). Unlike
 * several sibling records, equality here compares the header through equalsHeader as well as the
 * matrix. The hash mixes the header hash with the matrix hash.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.Matrix2x3;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class MatrixRecord extends AbstractRecord {
    private Matrix2x3 matrixData;

    public MatrixRecord() {
        setType( (short) 16426);
    }

    public MatrixRecord(RecordHeader header) {
        super(header);
    }

    public final Matrix2x3 getMatrixData() {
        return matrixData;
    }

    public final void setMatrixData(Matrix2x3 value) {
        matrixData = value;
    }

    protected final boolean sameAs(MatrixRecord other) {
        return super.equalsHeader(other)
                && ObjectUtils.equalsValue(getMatrixData(), other.getMatrixData());

    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((MatrixRecord) obj);
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR: with a header hash of 2 and a matrix hash of 5,
        // the result is 794 ^ 5 = 799. A null matrix contributes 0.
        return super.hashCode() * 397 ^ (getMatrixData() != null ? getMatrixData().hashCode() : 0);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, MatrixData: {1}",
                super.toString(), getMatrixData());
    }

    @Override
    public int getPayloadSize() {
        return 6 * 4;
    }
}
