/*
 * Stores one byte in the header's flags byte and reports a fixed 4-byte payload. Equality and
 * hashing depend only on the brush id inherited from BrushIdObject, not on that byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ByteValueRecord extends BrushIdObject {
    /**
     * Gets the data flags.
     */
    public final byte getValue() {
        return getFlagsByte();
    }

    public final void setValue(byte value) {
        setFlagsByte(value);
    }

    @Override
    public String toString() {
        // Adds nothing to the base text, so the stored byte value does not appear in the output.
        return StringUtil.format("{0}", super.toString());
    }

    public ByteValueRecord() {
        setType((short) 16404);
    }

    public ByteValueRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }

    protected final boolean equalsValue(ByteValueRecord other) {
        // Two records with the same brush id but different byte values compare equal, which agrees
        // with hashCode returning the brush id itself.
        boolean result = getBrushId() == other.getBrushId();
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
        return equalsValue((ByteValueRecord) obj);
    }

    @Override
    public int hashCode() {
        return getBrushId();
    }
}
