/*
 * Converts underline style names to indexes in a fixed table and back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class UnderlineStyleMap
{  
    private static final StringIndex STYLE_NAMES = new StringIndex(1, new String[] { "single", 
        "words", "double", "thick", "dotted", "dottedHeavy", "dash", "dashedHeavy", "dashLong", 
        "dashLongHeavy", "dotDash", "dashDotHeavy", "dotDotDash", "dashDotDotHeavy", "wave", 
        "wavyHeavy", "wavyDouble", "none" });

    /**
     * A name missing from the table yields 0, because contains is checked first and indexOf is
     * only called for known names.
     */
    public static int indexOfStyle(String style) {
        return STYLE_NAMES.contains(style) ? STYLE_NAMES.indexOf(style) : 0;
    }
    
    public static String styleName(int index) {
        return STYLE_NAMES.nameAt(index);
    }
}
