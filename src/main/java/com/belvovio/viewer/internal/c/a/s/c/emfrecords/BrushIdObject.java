/*
 * Abstract base for records that carry a brush id next to the header flags, with accessors for
 * flag bit 15. Its equals and hashCode extend the parent's comparison with brushId. Its toString
 * appends the brush id to the parent's text, and subclasses build on that text in turn.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class BrushIdObject extends AbstractPayloadRecord {
    private int brushId;

    protected BrushIdObject() {
    }

    protected BrushIdObject(RecordHeader recordHeader) {
        super(recordHeader);
    }

    public final boolean isFlag15() {
        return isFlagSet(15);
    }

    public final void setFlag15(boolean value) {
        setFlag(15, value);
    }

    public final int getBrushId() {
        return brushId;
    }

    public final void setBrushId(int value) {
        brushId = value;
    }

    protected final boolean isEqualTo(BrushIdObject other) {
        // Both the parent's state and the brush id must match; a subclass that compares only its
        // own listed fields does not reach this check.
        return super.isEqualTo(other) && brushId == other.brushId;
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
        return isEqualTo((BrushIdObject) object);
    }

    @Override
    public int hashCode() {
        // Multiplies the parent hash by 397 and XORs in brushId, the same mixing step the
        // subclasses use.
        return (super.hashCode() * 397) ^ brushId;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, BrushId: {1}", super.toString(), brushId);
    }
}
