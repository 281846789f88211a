package com.belvovio.viewer.internal.shapes;

/**
 * Holds a name, an index, locked and hidden booleans, and a bit set with getter and setter pairs
 * for bits 0x1 through 0x40. Every setter changes only its own bit, and the pair for bit 0x2 is
 * inverted, so passing true clears it.
 */
class RecordFlags
{
    String name;
    int index;
    boolean locked = false;
    boolean hidden = false;
    /**
     * 60 is 0x3C, so bits 0x4 to 0x20 start set. isFlag3 to isFlag6 and isFlag2Clear therefore
     * start true, while isFlag1 and isFlag7 start false.
     */
    int flags = 60;

    boolean isFlag1()
    {
        return (flags & 0x1) != 0;
    }

    void setFlag1(boolean value)
    {
        if (value)
        {
            flags = (flags | 1);
        }
        else
        {
            // The mask clears bit 0x1 and keeps every other bit.
            flags = (flags & 0xFFFFFFFE);
        }
    }

    // true when bit 0x2 is not set
    boolean isFlag2Clear()
    {
        return (flags & 0x2) == 0;
    }

    void setFlag2Clear(boolean value)
    {
        if (value)
        {
            // Passing true clears bit 0x2, which makes isFlag2Clear return true.
            flags = (flags & 0xFFFFFFFD);
        }
        else
        {
            flags = (flags | 0x2);
        }
    }

    boolean isFlag3()
    {
        return (flags & 0x4) != 0;
    }

    void setFlag3(boolean value)
    {
        if (value)
        {
            flags = (flags | 0x4);
        }
        else
        {
            flags = (flags & 0xFFFFFFFB);
        }
    }

    boolean isFlag4()
    {
        return (flags & 0x8) != 0;
    }

    void setFlag4(boolean value)
    {
        if (value)
        {
            flags = (flags | 0x8);
        }
        else
        {
            flags = (flags & 0xFFFFFFF7);
        }
    }

    boolean isFlag5()
    {
        return (flags & 0x10) != 0;
    }

    void setFlag5(boolean value)
    {
        if (value)
        {
            flags = (flags | 0x10);
        }
        else
        {
            flags = (flags & 0xFFFFFFEF);
        }
    }

    boolean isFlag6()
    {
        return (flags & 0x20) != 0;
    }

    void setFlag6(boolean value)
    {
        if (value)
        {
            flags = (flags | 0x20);
        }
        else
        {
            flags = (flags & 0xFFFFFFDF);
        }
    }

    boolean isFlag7()
    {
        return (flags & 0x40) != 0;
    }

    void setFlag7(boolean value)
    {
        if (value)
        {
            flags = (flags | 0x40);
        }
        else
        {
            flags = (flags & 0xFFFFFFBF);
        }
    }
}
