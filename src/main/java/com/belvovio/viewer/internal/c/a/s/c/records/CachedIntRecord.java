/*
 * Stores a 32-bit integer as four little-endian data bytes in a data record with flag byte 1. The
 * value is decoded only on the first getValue call, and the result is kept in a nullable cache.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;

/**
 * Data record holding a 32-bit integer value, parsed lazily from the data.
 */
public class CachedIntRecord extends AbstractDataRecord
{
    private Nullable<Integer> cachedValue;

    public CachedIntRecord()
    {
        this.cachedValue = new Nullable<Integer>();
        this.setFlags(0x1);
    }

    public CachedIntRecord(int value)
    {
        this.cachedValue = new Nullable<Integer>();
        this.setFlags(0x1);
        this.setData(new byte[4]);
        // The bytes run from low to high, so 0x12345678 is stored as 78 56 34 12, the order that
        // parseValue reads back.
        this.getData()[0] = (byte) value;
        this.getData()[1] = (byte) ((((long) value & 0xFFFFFFFFL) >> 8) & 0xFF);
        this.getData()[2] = (byte) ((((long) value & 0xFFFFFFFFL) >> 16) & 0xFF);
        this.getData()[3] = (byte) ((((long) value & 0xFFFFFFFFL) >> 24) & 0xFF);
    }

    public final int getValue()
    {
        // The cache starts empty in both constructors, so only the first call parses the data and
        // later calls reuse the result.
        if (!this.cachedValue.hasValue()) {
            this.parseValue();
        }
        return (int) this.cachedValue.getValue();
    }

    @Override
    protected void parseValue()
    {
        this.cachedValue = new Nullable<Integer>(ByteUtils.readInt32Le(this.getData()));
    }
}
