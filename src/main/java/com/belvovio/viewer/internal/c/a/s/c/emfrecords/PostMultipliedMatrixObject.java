/*
 * Holds a record whose payload is a single float angle, with flag bit 13 exposed. The no-arg
 * constructor sets type 16431. Equality and hashing combine the base record state with the angle,
 * and toString reports flag 13 under the label PostMultipledMatrix.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.components.libs.drawing.system.compat.SingleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PostMultipliedMatrixObject extends AbstractRecord {
    private float angle;

    public PostMultipliedMatrixObject() {
        setType((short) 16431);
    }

    public PostMultipliedMatrixObject(RecordHeader recordHeader) {
        super(recordHeader);
    }

    public final boolean isFlag13() {
        return isFlagSet(13);
    }

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    protected final boolean isEqualTo(PostMultipliedMatrixObject other) {
        // Base record state, flags included, must match as well as the angle, which is compared
        // through SingleHelper.
        return super.isEqualTo(other) && SingleHelper.areEqual(getAngle(), other.getAngle());
    }

    @Override
    public boolean equals(Object object) {
        if (ObjectUtils.referenceEquals(null, object)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, object)) {
            return true;
        }
        if (ObjectUtils.getType(object) != ObjectUtils.getType(this)) {
            return false;
        }
        return isEqualTo((PostMultipliedMatrixObject) object);
    }

    @Override
    public int hashCode() {
        // Multiplies the base record hash by 397 and XORs in the angle's hash from SingleHelper.
        return (super.hashCode() * 397) ^ SingleHelper.getHashCode(getAngle());
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, PostMultipledMatrix: {1}, Angle: {2}", super.toString(), isFlag13(), getAngle());
    }

    @Override
    public int getPayloadSize() {
        // Fixed at 4 bytes, the size of the one float value.
        return 4;
    }
}
