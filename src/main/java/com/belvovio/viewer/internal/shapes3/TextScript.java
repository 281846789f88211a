/*
 * Registers three script categories with EnumHelper as Integer-backed values 0–2 when the class
 * initializes. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class TextScript extends EnumHelper {
    private TextScript() {
    }

    static {
        register(new EnumHelper.SimpleEnumInfo(TextScript.class, Integer.class) {{
            addValue("Latin", 0L);
            addValue("EastAsian", 1L);
            addValue("ComplexScript", 2L);
        }});
    }
}
