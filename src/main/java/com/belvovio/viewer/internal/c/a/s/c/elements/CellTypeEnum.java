/*
 * Registers seven cell type names with the fixed codes 0 through 6 through EnumHelper; the private
 * constructor means the class is never instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class CellTypeEnum extends EnumHelper {

    private CellTypeEnum() {
    }

    static {
        // Runs once, when the class is initialized, so the names exist only after CellTypeEnum has
        // been loaded.
        registerSimpleEnum(new SimpleEnumInfo(CellTypeEnum.class, Byte.class) {
            {
                addValue("Boolean", 0L);
                addValue("Number", 1L);
                addValue("Error", 2L);
                addValue("SharedString", 3L);
                addValue("String", 4L);
                addValue("InlineString", 5L);
                addValue("Date", 6L);
            }
        });
    }
}
