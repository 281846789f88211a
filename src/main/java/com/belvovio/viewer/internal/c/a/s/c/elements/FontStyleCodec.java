/*
 * Maps the font style names "p", "b", "i" and "bi" to integer codes and back through a shared
 * StringIndex, returning 0 for unknown names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FontStyleCodec {

    private static final StringIndex fontStyles = new StringIndex(1,
            new String[]{"p", "b", "i", "bi"});

    public static int styleCode(String name) {
        return fontStyles.contains(name) ? fontStyles.indexOf(name) : 0;
    }

    public static String styleName(int code) {
        return fontStyles.nameAt(code);
    }


}
