/*
 * Bit-flag enumeration of node kinds to report: text 1, significant whitespace 2 and ordinary
 * whitespace 4, with combined values formed by OR. These are the same bits that
 * XmlTextReader.findElement tests in its flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumMarker;

@EnumMarker
public final class WhitespaceHandling extends EnumBase {
    public static final int none = 0;
    public static final int text = 1;
    public static final int significantWhitespace = 2;
    public static final int whitespace = 4;
    /**
     * 3 is text | significantWhitespace, and 7 adds whitespace as well.
     */
    public static final int textAndSignificant = 3;
    public static final int textAndSignificantAndIgnorable = 7;

    /**
     * Only the static constants are used, so no instances are created.
     */
    private WhitespaceHandling() {
    }

    static {
        // Registers each display name with its numeric value in EnumBase when the class loads.
        register(new EnumInfo(WhitespaceHandling.class, Integer.class){{
            addValue("None", (long)none);
            addValue("Text", (long)text);
            addValue("SignificantWhitespace", (long)significantWhitespace);
            addValue("Whitespace", (long)whitespace);
            addValue("TextAndSignificant", (long)textAndSignificant);
            addValue("TextAndSignificantAndIgnorable", (long)textAndSignificantAndIgnorable);
        }});
    }
}
