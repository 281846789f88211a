/*
 * Registers five metafile data format names with codes 0x1 through 0x5 and Long as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the format of metafile data.
 */
public final class MetafileDataType extends EnumHelper {
    static {
        register(new SimpleEnumInfo(MetafileDataType.class, Long.class) {
            {
                // Numbering starts at 0x1, so 0 has no registered name in this set.
                addValue("MetafileDataTypeWmf", 0x1);
                addValue("MetafileDataTypeWmfPlaceable", 0x2);
                addValue("MetafileDataTypeEmf", 0x3);
                addValue("MetafileDataTypeEmfPlusOnly", 0x4);
                addValue("MetafileDataTypeEmfPlusDual", 0x5);
            }
        });
    }

    /**
     * Private; the class only holds the static registration.
     */
    private MetafileDataType() {}
}
