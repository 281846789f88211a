/*
 * Property record holding two long coordinates, reported as an 8-byte payload. Equality requires
 * matching headers through equalsHeader plus equal X and Y values. The hash folds the header hash
 * together with both coordinates. toString appends X and Y to the header text.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PointL extends AbstractProperty {
    private long pointX;

    private long pointY;

    public PointL() {
        setType( (short) 16413);
    }

    public PointL(RecordHeader header) {
        super(header);
    }

    public final long getPointX() {
        return pointX;
    }

    public final void setPointX(long value) {
        pointX = value;
    }

    public final long getPointY() {
        return pointY;
    }

    public final void setPointY(long value) {
        pointY = value;
    }

    protected final boolean sameAs(PointL other) {
        return super.equalsHeader(other)
                && getPointX() == other.getPointX()
                && getPointY() == other.getPointY();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((PointL) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // The cast keeps only the low 32 bits of each coordinate, so 4294967301 and 5 hash alike,
        // while equals still tells them apart.
        hashCode = (hashCode * 397) ^ (int) getPointX();
        hashCode = (hashCode * 397) ^ (int) getPointY();
        return hashCode;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, X: {1}, Y: {2}",
                super.toString(), getPointX(), getPointY());
    }

    @Override
    public int getPayloadSize() {
        // The 8 bytes are fixed and do not depend on the coordinate values.
        return 8;
    }
}
