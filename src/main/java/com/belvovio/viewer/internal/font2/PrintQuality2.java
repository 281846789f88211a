/*
 * Registers a three-value integer enumeration of print qualities with EnumBase when the class
 * loads, running from DATA_PROCESSING at 0 to LETTER_QUALITY at 2. The private constructor blocks
 * instances.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public  final class PrintQuality2
        extends EnumBase
{
    static {
        EnumBase.register(new PrintQualityEntries());
    }

    private PrintQuality2() {  }

    private static final class PrintQualityEntries extends EnumBase.SimpleEnumInfo
    {
        PrintQualityEntries()
        {
            super(PrintQuality2.class, Integer.class);
            addConstant("DATA_PROCESSING", 0L);
            addConstant("NEAR_LETTER_QUALITY", 1L);
            addConstant("LETTER_QUALITY", 2L);
        }
    }
}
