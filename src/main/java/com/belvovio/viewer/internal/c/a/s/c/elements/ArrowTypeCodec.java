/*
 * Converts arrow type names to byte codes and back through one fixed StringIndex; parse narrows
 * the index to a byte, and format looks up the name at that index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ArrowTypeCodec {
    private static final StringIndex codec;

    public static byte parse(String value) {
        return (byte)ArrowTypeCodec.codec.indexOf(value);
    }

    public static String format(byte value) {
        return ArrowTypeCodec.codec.nameAt(value);
    }

    static {
        codec = new StringIndex(new String[]{"none", "triangle", "stealth", "diamond", "oval", "arrow"});
    }
}
