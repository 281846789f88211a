/*
 * Exposes the table of fill mode keywords and maps a numeric code back to its keyword through it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FillModeNames {
    public static final StringIndex FILL_MODE_KEYS = new StringIndex(new String[]{"stack", "stackScale", "stretch"});

    public static String nameOf(int code) {
        return FILL_MODE_KEYS.nameAt(code);
    }
}
