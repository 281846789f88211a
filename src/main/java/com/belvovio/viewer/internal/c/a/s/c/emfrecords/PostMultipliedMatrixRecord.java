/*
 * Wraps a 2x3 matrix and reads flag bit 13 as the post-multiplied marker. The payload size is the
 * matrix's serialized size. Equality and hashing depend only on the matrix, not on the header
 * flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.Matrix2x3;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PostMultipliedMatrixRecord extends AbstractRecord {
    /// <value>If 1, the transform is post-multiplied; otherwise 0.</value>

    public final boolean isPostMultiplied() {
        return this.isFlagSet(13);
    }

    private Matrix2x3 matrixData;

    public final Matrix2x3 getMatrixData() {
        return matrixData;
    }

    public final void setMatrixData(Matrix2x3 value) {
        this.matrixData = value;
    }

    public PostMultipliedMatrixRecord() {
        setType((short) 16428);
    }

    public PostMultipliedMatrixRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    protected final boolean equalsMatrix(PostMultipliedMatrixRecord other) {
        // Two records with the same matrix but a different bit 13 compare equal, which agrees with
        // hashCode also ignoring the flag.
        boolean result = ObjectUtils.equalsValue(this.getMatrixData(), other.getMatrixData());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if ((ObjectUtils.getTypeHandle(obj)) != (ObjectUtils.getTypeHandle(this)))
            return false;
        return equalsMatrix((PostMultipliedMatrixRecord) obj);
    }

    @Override
    public int hashCode() {
        // A null matrix hashes to 0.
        int result = (getMatrixData() != null) ? getMatrixData().hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, PostMultipledMatrix: {1}, MatrixData: {2}", super.toString(), isPostMultiplied(), getMatrixData());
    }

    @Override
    public int getPayloadSize() {
        // matrixData must be set before sizing, because it is dereferenced directly.
        return getMatrixData().getSerializedSize();
    }
}
