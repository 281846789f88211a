package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies which paths are stored in a custom line cap record.
 */
public final class CustomLineCapData extends EnumHelper {
    static {
        // Two flag bits, so 0x3 means both a fill path and a line path are stored.
        register(new FlagsEnumInfo(CustomLineCapData.class, Long.class) {
            {
                addValue("CustomLineCapDataFillPath", 0x1);
                addValue("CustomLineCapDataLinePath", 0x2);
            }
        });
    }

    private CustomLineCapData() {}
}
