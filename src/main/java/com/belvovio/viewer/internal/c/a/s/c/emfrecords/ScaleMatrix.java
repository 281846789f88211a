/*
 * Record holding horizontal and vertical scale factors as two floats, an 8-byte payload, plus a
 * post-multiplied flag read from the header. Equality requires matching headers through
 * equalsHeader and float-equal factors through FloatUtil.areEqual. The hash mixes the header hash
 * with both factors. TranslateMatrix follows the same layout, with offsets in place of scales.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ScaleMatrix extends AbstractRecord {
    private float sx;

    private float sy;

    public ScaleMatrix() {
        setType( (short) 16430);
    }

    public ScaleMatrix(RecordHeader header) {
        super(header);
    }

    public final boolean isPostMultiplied() {
        // Reads bit index 13 of the flags; toString reports it, and no calculation in this class
        // uses it.
        return isFlagSet(13);
    }

    public final float getSx() {
        return sx;
    }

    public final void setSx(float value) {
        sx = value;
    }

    public final float getSy() {
        return sy;
    }

    public final void setSy(float value) {
        sy = value;
    }

    protected final boolean sameAs(ScaleMatrix other) {
        return super.equalsHeader(other)
                && FloatUtil.areEqual(getSx(), other.getSx())
                && FloatUtil.areEqual(getSy(), other.getSy());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((ScaleMatrix) obj);
    }

    @Override
    public int hashCode() {
        // The header hash is multiplied by 397 and XOR-ed with each factor's FloatUtil hash in
        // turn, sx first.
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ FloatUtil.getHashCode(getSx());
        hashCode = (hashCode * 397) ^ FloatUtil.getHashCode(getSy());
        return hashCode;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, PostMultipledMatrix: {1}, Sx: {2}, Sy: {3}",
                super.toString(), isPostMultiplied(), getSx(), getSy());
    }

    @Override
    public int getPayloadSize() {
        return 8;
    }
}
