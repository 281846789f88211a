/*
 * Registers seven vendor constants with EnumBase when the class loads, numbered 0 to 6 with
 * RESERVED at 0. That range matches the upper bound of 6 that VendorNames.validVendor accepts.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public  final class VendorType
        extends EnumBase
{
    static {
        EnumBase.register(new VendorEntries());
}

    private VendorType() {  }

    private static final class VendorEntries extends EnumBase.SimpleEnumInfo
    {
        VendorEntries()
        {
            super(VendorType.class, Integer.class);
            addConstant("RESERVED", 0L);
            addConstant("AGFA", 1L);
            addConstant("BITSTREAM", 2L);
            addConstant("LINOTYPE", 3L);
            addConstant("MONOTYPE", 4L);
            addConstant("ADOBE", 5L);
            addConstant("BIGELOW_AND_HOLMES", 6L);
        }
    }
}
