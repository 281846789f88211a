/*
 * Declares three FontFace lookups: by name and style, by index, or a default.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

public interface FontResolver {
    FontFace getFontByName(String name, int style);

    FontFace getFontByIndex(int index);

    FontFace getDefaultFont();
}
