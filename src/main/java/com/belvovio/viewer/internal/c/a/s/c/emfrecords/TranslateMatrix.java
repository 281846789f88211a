/*
 * Record holding two float offsets, dx and dy, as an 8-byte payload, with a post-multiplied flag
 * read from header bit index 13. Equality needs equalsHeader to match and both offsets to be equal
 * under FloatUtil.areEqual. The hash starts from the header hash and folds in dx, then dy.
 * toString reports the flag alongside both offsets.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TranslateMatrix extends AbstractRecord {
    private float dx;

    private float dy;

    public TranslateMatrix() {
        setType( (short) 16429);
    }

    public TranslateMatrix(RecordHeader header) {
        super(header);
    }

    public final boolean isPostMultiplied() {
        return isFlagSet(13);
    }

    public final float getDx() {
        return dx;
    }

    public final void setDx(float value) {
        dx = value;
    }

    public final float getDy() {
        return dy;
    }

    public final void setDy(float value) {
        dy = value;
    }

    protected final boolean sameAs(TranslateMatrix other) {
        // The header comparison comes first, so the float checks run only when the headers already
        // match.
        return super.equalsHeader(other)
                && FloatUtil.areEqual(getDx(), other.getDx())
                && FloatUtil.areEqual(getDy(), other.getDy());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((TranslateMatrix) obj);
    }

    @Override
    public int hashCode() {
        // For example, a header hash of 1 becomes 397 before dx's hash is XOR-ed in.
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ FloatUtil.getHashCode(getDx());
        hashCode = (hashCode * 397) ^ FloatUtil.getHashCode(getDy());
        return hashCode;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, PostMultipledMatrix: {1}, Dx: {2}, Dy: {3}",
                super.toString(), isPostMultiplied(), getDx(), getDy());
    }

    @Override
    public int getPayloadSize() {
        // Two 4-byte floats give the fixed 8 bytes.
        return 8;
    }
}
