/*
 * Declares int flag values whose combined constants are bitwise unions of the single flags (3 =
 * 1|2, 7 = 1|2|4) and registers each value under a display name with EnumBase when the class
 * loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

@EnumAttribute
public final class WhitespaceHandling extends EnumBase {
    public static final int NONE = 0;
    public static final int TEXT = 1;
    public static final int SIGNIFICANT_WHITESPACE = 2;
    public static final int WHITESPACE = 4;
    public static final int TEXT_AND_SIGNIFICANT = 3;
    public static final int TEXT_AND_SIGNIFICANT_AND_IGNORABLE = 7;

    private WhitespaceHandling() {
    }

    static
    {
        // The descriptor repeats the numbers as literals instead of reading the constants, so a
        // changed constant must be changed here too.
        EnumBase.register(new EnumBase.EnumDescriptor(WhitespaceHandling.class, Integer.class) {
            {
                addValue("None", 0L);
                addValue("Text", 1L);
                addValue("SignificantWhitespace", 2L);
                addValue("Whitespace", 4L);
                addValue("TextAndSignificant", 3L);
                addValue("TextAndSignificantAndIgnorable", 7L);
            }
        });
    }
}
