/*
 * Registers six baseline names with EnumHelper as values 0 to 5 during class initialization; the
 * class has a private constructor and exists only to carry this registration.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class DominantBaseline extends EnumHelper {

    private DominantBaseline() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(DominantBaseline.class, Integer.class) {{
            addValue("BeforeEdge", 0L);
            addValue("TextBeforeEdge", 1L);
            addValue("Central", 2L);
            addValue("Middle", 3L);
            addValue("Hanging", 4L);
            addValue("Mathematical", 5L);
        }});
    }
}
