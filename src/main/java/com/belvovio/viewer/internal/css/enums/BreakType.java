/*
 * Registers nine break names with EnumHelper under this class, numbered in sequence from Auto at 0
 * to AvoidColumn at 8, with Integer as the value type.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class BreakType extends EnumHelper {

    private BreakType() {
    }

    static {
        // Runs once, when the JVM first initializes BreakType; nothing here registers the table
        // earlier.
        EnumHelper.register(new SimpleEnumInfo(BreakType.class, Integer.class) {
            {
                this.addValue("Auto", 0L);
                this.addValue("Always", 1L);
                this.addValue("Avoid", 2L);
                this.addValue("Left", 3L);
                this.addValue("Right", 4L);
                this.addValue("Page", 5L);
                this.addValue("Column", 6L);
                this.addValue("AvoidPage", 7L);
                this.addValue("AvoidColumn", 8L);
            }
        });
    }
}
