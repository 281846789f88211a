/*
 * Carries one mode value on top of IntFieldsRecord. toString shows it through the IcmMode lookup,
 * and equality and hashing compare the raw number.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.IcmMode;

public class SetIcmModeRecord extends IntFieldsRecord {

    private long icmMode;

    public SetIcmModeRecord(DocumentObject baseObject) {
        super(baseObject);
    }

    /**
     * Sets record type 98 so a record built in code carries its type. The base-object constructor
     * above leaves the type to the base class.
     */
    public SetIcmModeRecord() {
        setRecordType(98L);
    }

    public final long getIcmMode() {
        return this.icmMode;
    }

    public final void setIcmMode(long value) {
        this.icmMode = value;
    }

    public String toString() {
        return StringUtil.format("{0}, IcmMode: {1}", new Object[]{super.toString(), EnumConverter.formatValue(IcmMode.class, this.icmMode)});
    }

    protected final boolean equalsIcmModeRecord(SetIcmModeRecord other) {
        return super.equalsRecord(other) && this.icmMode == other.icmMode;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.equalsIcmModeRecord((SetIcmModeRecord) obj);
    }

    @Override
    public int hashCode() {
        // With a base hash of 1 and icmMode 2, the result is 397 ^ 2 = 399. Modes above the int
        // range keep only their low 32 bits.
        return super.hashCode() * 397 ^ (int) this.icmMode;
    }
}
