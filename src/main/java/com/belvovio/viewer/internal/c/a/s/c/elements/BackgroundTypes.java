package com.belvovio.viewer.internal.c.a.s.c.elements;

/**
 Converts between the "sp" and "bg" type names and their byte codes.
 */
public class BackgroundTypes {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex typeNames = new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(
            new String[]{"sp", "bg"});

    /**
     * "sp" parses to 0 and "bg" to 1, and typeName maps these back.
     */
    public static byte parseType(String value) {
        return (byte) typeNames.indexOf(value);
    }

    public static String typeName(byte type) {
        return typeNames.nameAt(type);
    }
}
