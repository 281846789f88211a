/*
 * Maps the names parent and layout to byte codes by their place in the list and back; the int from
 * indexOf is narrowed to a byte without a contains check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ParentLayoutCodec {

    private static final StringIndex codec = new StringIndex(new String[]{"parent", "layout"});

    public static byte parseCode(String name) {
        return (byte) codec.indexOf(name);
    }

    public static String formatCode(byte code) {
        return codec.nameAt(code);
    }
}
