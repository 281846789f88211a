/*
 * Translates wrap type names to integer codes and back, using one StringIndex table built once in
 * the static initializer.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class WrapTypeEnum
{
    private static final StringIndex wrapNames;
    
    /**
     * Names missing from the table map to 0.
     */
    public static int indexOf(final String name) {
        return WrapTypeEnum.wrapNames.contains(name) ? WrapTypeEnum.wrapNames.indexOf(name) : 0;
    }
    
    public static String nameOf(final int index) {
        return WrapTypeEnum.wrapNames.nameAt(index);
    }
    
    static {
        wrapNames = new StringIndex(1, new String[] { "page", "frame", "paragraph", "char", "as-char" });
    }
}
