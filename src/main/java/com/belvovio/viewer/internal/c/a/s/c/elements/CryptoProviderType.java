/*
 * Maps crypto provider type names to integer codes and back through one shared StringIndex table;
 * parseType returns 0 for any name the table does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CryptoProviderType {

    private static final StringIndex TYPE_NAMES = new StringIndex(1,
            new String[]{
            "rsaAES",
            "rsaFull",
            "invalid"});


    public static int parseType(String value) {
        return TYPE_NAMES.contains(value) == true ? TYPE_NAMES.indexOf(value) : 0;
    }

    public static String nameOf(int value) {
        return TYPE_NAMES.nameAt(value);
    }
}
