package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogBrush;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * A record pairing ihBrush with a LogBrush, and both take part in equals, hashCode and toString.
 */
public class RelLineTo extends BaseRecord {
    /**
     * The h brush.
     */
    private long ihBrush;

    /**
     * @param value - Sets the h brush.
     */
    public final void setIhBrush(long value) {
        ihBrush = value;
    }

    /**
     * The log brush.
     */
    private LogBrush tempField;

    /**
     * @param value - Sets the log brush.
     */
    public final void setLogBrush(LogBrush value) {
        tempField = value;
    }


    public RelLineTo(DocumentObject parent) {
        super(parent);
    }

    /**
     * Gets the h brush.
     */
    public final long getIhBrush() {
        return ihBrush;
    }

    /**
     * Gets the log brush.
     */
    public final LogBrush getLogBrush() {
        return tempField;
    }

    /**
     * Converts the value of current object to its equivalent string representation.
     *
     * @return A string that represents current object.
     */
    @Override
    public String toString() {
        return StringUtil.format("{0}, IhBrush: {1}, LogBrush: {2}", super.toString(), ihBrush, tempField);
    }

    protected final boolean isEqualTo(RelLineTo other) {
        // ihBrush compares as a number, while the LogBrush goes through ObjectUtils.equalsValue.
        return super.isEqualTo(other) && ihBrush == other.ihBrush && ObjectUtils.equalsValue(tempField, other.tempField);
    }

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
        return isEqualTo((RelLineTo) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // ihBrush is cut to its low 32 bits for hashing, while equality uses all 64.
        result = (result * 397) ^ (int) ihBrush;
        // A null LogBrush adds 0.
        result = (result * 397) ^ (tempField != null ? tempField.hashCode() : 0);
        return result;
    }
}
