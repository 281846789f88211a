/*
 * Wraps one of three record types as a reference with a kind, an unsigned position, a count taken
 * from the record's type, and a flag byte. The kind marks the source: 0 for ReferenceRecord, 1 for
 * ReferenceTypeRecord and 2 for AlternateReferenceRecord. Tokens of the last two kinds always have
 * position 0 and flags 0.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.core.records.AlternateReferenceRecord;
import com.belvovio.viewer.internal.c.a.s.core.records.ReferenceRecord;
import com.belvovio.viewer.internal.c.a.s.core.records.ReferenceType;
import com.belvovio.viewer.internal.c.a.s.core.records.ReferenceTypeRecord;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class ReferenceToken {
    private int kind;
    private long position;
    private int count;

    ReferenceToken(ReferenceRecord data) {
        // The mask keeps only the low 32 bits as an unsigned value, so a position of -1 becomes
        // 4294967295.
        this(data.getPosition() & 0xFFFFFFFFL, data.getType());
        setFlags((byte) data.getFlags());
        // Flags with the high bit set read as negative bytes and are reset to 0; for example 0x80,
        // read as -128, becomes 0.
        if (getFlags() < 0) {
            setFlags((byte) 0);
        }
        setKind(0);
    }

    ReferenceToken(ReferenceTypeRecord ref) {
        this(0L, ref.getType());
        setFlags((byte) 0);
        setKind(1);
    }

    ReferenceToken(AlternateReferenceRecord ref) {
        this(0L, ref.getType());
        setFlags((byte) 0);
        setKind(2);
    }

    private ReferenceToken(long position, int count) {
        setPosition(position);
        setCount(count);
    }

    final int getKind() {
        return kind;
    }

    final void setKind(int value) {
        kind = value;
    }

    final long getPosition() {
        return position;
    }

    final void setPosition(long value) {
        position = value;
    }

    final int getCount() {
        return count;
    }

    private void setCount(int value) {
        count = value;
    }

    private byte flags;

    final byte getFlags() {
        return flags;
    }

    final void setFlags(byte value) {
        flags = value;
    }

    @Override
    public String toString() {
        // The kind is named through ReferenceSource and the count through ReferenceType.
        return StringUtil.concat("placeholder [Source: ", EnumConverter.getName(ReferenceSource.class, getKind()), "|Type: ", EnumConverter.getName(ReferenceType.class, getCount()), "]");
    }
}
