package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.xml.EnumNameMap;

public class ElementSize {
    private static final EnumNameMap sizes = new EnumNameMap(new String[]{"sm", "med", "lg"});

    /**
     * Unlike CalcMode, there is no contains check; the index is cast straight to byte.
     */
    public static byte parse(String name) {
        return (byte) sizes.indexOf(name);
    }

    public static String format(byte value) {
        return sizes.nameAt(value);
    }
}
