/*
 * Registers two column-fill names, Balance as 0 and Auto as 1, with EnumHelper during class
 * initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ColumnFill extends EnumHelper {

    private ColumnFill() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(ColumnFill.class, Integer.class) {{
            addValue("Balance", 0L);
            addValue("Auto", 1L);
        }});
    }
}
