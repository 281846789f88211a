/*
 * Converts the section type names document and chapter to integer codes and back; any other name
 * parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SectionType2 {
    private static final StringIndex SECTION_TYPE_NAMES = new StringIndex(1,
            new String[] {
                "document",
                "chapter"
    });

    public static int parseValue(String value) {
        return SECTION_TYPE_NAMES.contains(value) ? SECTION_TYPE_NAMES.indexOf(value) : 0;
    }

    public static String nameOf(int value) {
        return SECTION_TYPE_NAMES.nameAt(value);
    }

}
