/*
 * Declares lookup of a font face by alias and style, and creation of a sized FontValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.drawing8.FontValue;

public interface FontProvider {
    FontFace findFont(String alias, int style);

    FontValue createLayout(String alias, float size, int style);
}
