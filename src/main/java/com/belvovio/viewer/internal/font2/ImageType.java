/*
 * Registers an integer enumeration of eight image types with EnumBase when the class loads, from
 * NONE at -1 through PCL_XL at 6. The private constructor blocks instances, and the -1 to 6 range
 * lines up with the index + 1 lookups in ImageTypeTable.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public  final class ImageType
        extends EnumBase
{
    static {
        EnumBase.register(new ImageTypeEntries());
}

    private ImageType() {  }

    private static final class ImageTypeEntries extends EnumBase.SimpleEnumInfo
    {
        ImageTypeEntries()
        {
            super(ImageType.class, Integer.class);
            addConstant("NONE", -1L);
            addConstant("BITMAP", 0L);
            addConstant("BITMAP_WITH_RESOLUTION", 1L);
            addConstant("INTELLIFONT_BOUND", 2L);
            addConstant("INTELLIFONT_UNBOUND", 3L);
            addConstant("TRUE_TYPE", 4L);
            addConstant("UNIVERSAL", 5L);
            addConstant("PCL_XL", 6L);
        }
    }
}
