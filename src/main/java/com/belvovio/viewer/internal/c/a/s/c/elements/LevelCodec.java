/*
 * Converts level names to byte codes and back through a static StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LevelCodec
{
    private static final StringIndex LEVEL_VALUES;
    
    public static byte parseLevel(final String value) {
        return (byte)LevelCodec.LEVEL_VALUES.indexOf(value);
    }
    
    public static String formatLevel(final byte b) {
        // Masking with 0xFF reads the byte as unsigned, so byte -1 becomes position 255.
        return LevelCodec.LEVEL_VALUES.nameAt(b & 0xFF);
    }
    
    static {
        LEVEL_VALUES = new StringIndex(new String[]{"none", "minor", "major"});
    }
}
