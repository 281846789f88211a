/*
 * Holds three booleans that are packed into bits 0x01, 0x02 and 0x04 of a 16-bit word on write and
 * unpacked from one on read. sameFlags compares two sets field by field, and copy and cloneObject
 * both build a new instance from the three current values.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.Cloneable;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class FlagSet implements Cloneable
{
    private boolean thirdFlag;
    private boolean secondFlag;
    private boolean firstFlag;

    public FlagSet()
    {
        setFirstFlag(false);
        setSecondFlag(false);
        setThirdFlag(false);

    }

    public FlagSet(boolean firstFlag, boolean secondFlag, boolean thirdFlag)
    {
        setFirstFlag(firstFlag);
        setSecondFlag(secondFlag);
        setThirdFlag(thirdFlag);
    }

    /**
     * Fills the flags by consuming one 16-bit word from reader.
     */
    public FlagSet(BinaryReader reader)
    {
        readFlags(reader);
    }

    void readFlags(BinaryReader reader)
    {
        // Bits other than the low three are read but not kept, so a read followed by a write emits
        // them as zero; e.g. 0x000F comes back as 0x0007.
        short options = reader.readInt16();
        setFirstFlag((options & 0x01) != 0);
        setSecondFlag((options & 0x02) != 0);
        setThirdFlag((options & 0x04) != 0);
    }

    void writeFlags(RecordWriter writer)
    {
        int options = 0;

        if (isFirstFlag())
        {
            options |= 0x01;
        }
        if (isSecondFlag())
        {
            options |= 0x02;
        }
        if (isThirdFlag())
        {
            options |= 0x04;
        }

        writer.writeInt16(options);
    }

    /**
     * Two bytes, matching the single Int16 that writeFlags emits.
     */
    int getDataSize()
    {
        return 2;
    }

    /**
     * flagSet must be non-null; the comparison returns false at the first flag that differs.
     */
    boolean sameFlags(FlagSet flagSet)
    {
        if (isFirstFlag() != flagSet.isFirstFlag())
        {
            return false;
        }
        if (isSecondFlag() != flagSet.isSecondFlag())
        {
            return false;
        }
        if (isThirdFlag() != flagSet.isThirdFlag())
        {
            return false;
        }

        return true;
    }

    public FlagSet copy()
    {
        return new FlagSet(isFirstFlag(), isSecondFlag(), isThirdFlag());
    }

    public boolean isFirstFlag()
    {
        return firstFlag;
    }

    public void setFirstFlag(boolean firstFlag)
    {
        this.firstFlag = firstFlag;
    }

    public boolean isSecondFlag()
    {
        return secondFlag;
    }

    public void setSecondFlag(boolean secondFlag)
    {
        this.secondFlag = secondFlag;
    }

    public boolean isThirdFlag()
    {
        return thirdFlag;
    }

    public void setThirdFlag(boolean thirdFlag)
    {
        this.thirdFlag = thirdFlag;
    }

    @Override
    public Object cloneObject()
    {
        return copy();
    }
}
