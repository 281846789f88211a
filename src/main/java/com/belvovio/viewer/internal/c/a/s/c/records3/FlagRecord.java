/*
 * Shape record whose flags may only be set to zero. Reading the flags goes straight to the base.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.core.lib.shared.exceptions.ArgumentOutOfRangeException;

public class FlagRecord extends ShapeRecordBase
{
    public FlagRecord(RecordBase record)
    {
        super(record);
    }

    @Override
    public short getFlags()
    {
        return super.getFlags();
    }

    // Only a zero flag value is accepted.
    @Override
    public void setFlags(short value)
    {
        if (value != 0)
        {
            throw new ArgumentOutOfRangeException("value");
        }

        // Reached only when value is zero; a nonzero value throws ArgumentOutOfRangeException
        // first and leaves the stored flags as they were.
        super.setFlags(value);
    }
}
