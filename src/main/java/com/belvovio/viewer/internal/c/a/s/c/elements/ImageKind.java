/*
 * Maps the two image kind names "pt" and "img" to byte codes by their StringIndex position, with
 * formatKind reversing parseKind.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ImageKind {
    private static final StringIndex kindNames =
            new StringIndex(new String[]{"pt", "img"});

    public static byte parseKind(String imageTypeName) {
        return (byte) kindNames.indexOf(imageTypeName);
    }

    public static String formatKind(byte shapeTypeValue) {
        return kindNames.nameAt(shapeTypeValue);
    }
}
