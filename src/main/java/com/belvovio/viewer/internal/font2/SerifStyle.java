/*
 * Registers twelve serif style constants with EnumBase in a static initializer, numbered 0 to 11
 * with no gaps. NONE is 0 here while ImageType's NONE is -1, so the same constant name carries
 * different numbers across these enumerations.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public  final class SerifStyle
        extends EnumBase
{
    static {
        EnumBase.register(new SerifStyleEntries());
}

    private SerifStyle() {  }

    private static final class SerifStyleEntries extends EnumBase.SimpleEnumInfo
    {
        SerifStyleEntries()
        {
            super(SerifStyle.class, Integer.class);
            addConstant("NONE", 0L);
            addConstant("SANS_SERIF_SQUARE", 1L);
            addConstant("SANS_SERIF_ROUND", 2L);
            addConstant("SERIF_LINE", 3L);
            addConstant("SERIF_TRIANGLE", 4L);
            addConstant("SERIF_SWATH", 5L);
            addConstant("SERIF_BLOCK", 6L);
            addConstant("SERIF_BRACKET", 7L);
            addConstant("ROUNDED_BRACKET", 8L);
            addConstant("FLAIR_SERIF", 9L);
            addConstant("SCRIPT_NON_CONNECTING", 10L);
            addConstant("SCRIPT_JOINING", 11L);
        }
    }
}
