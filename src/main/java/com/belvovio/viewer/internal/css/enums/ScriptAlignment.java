/*
 * Registers the script alignments Baseline, Sub and Super with EnumHelper as values 0, 1 and 2
 * when the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ScriptAlignment extends EnumHelper {

    private ScriptAlignment() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(ScriptAlignment.class, Integer.class) {{
            addValue("Baseline", 0L);
            addValue("Sub", 1L);
            addValue("Super", 2L);
        }});
    }
}
