/*
 * Holds a record whose only payload is a pen id, which must not exceed 63 in its low 32 bits, and
 * whose payload size is always four bytes. The no-argument constructor sets the fixed record type,
 * while the header constructor leaves that to the superclass. The flags accessors pass straight
 * through to the inherited flags byte. Equality and hashing depend only on penId and the runtime
 * type.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.vendor.imaging.rendering.exceptions.ArgumentOutOfRangeException2;

public class PairRecord extends AbstractPayloadRecord {

    public PairRecord() {
        // record type id
        setType((short) 16405);
    }

    public PairRecord(RecordHeader header) {
        super(header);
    }


    public final byte getFlags() {
        return getFlagsByte();
    }

    public final void setFlags(byte value) {
        setFlagsByte(value);

    }


    private long penId;

    public final long getPenId() {
        return penId;

    }

    /**
     * E.g. 63 is stored and 64 throws; −1 masks to 0xFFFFFFFF and throws, while 0x100000005 masks
     * to 5 and is stored whole.
     */
    public final void setPenId(long value) {
        // the low 32 bits are checked as an unsigned value
        if ((value & 0xffffffffL) > 0x3F) {
            throw new ArgumentOutOfRangeException2("value");

        }
        penId = value;

    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, PenId: {1}", super.toString(), (Long)(penId));
    }

    protected final boolean equalsPayload(PairRecord other) {
        return penId == other.penId;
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
        return equalsPayload((PairRecord) obj);

    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of penId, so equal pen ids hash alike.
        return (int)penId;

    }

    @Override
    public int getPayloadSize() {
        return 4;
    }
}
