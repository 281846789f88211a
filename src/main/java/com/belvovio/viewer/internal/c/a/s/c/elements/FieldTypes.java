/*
 * Maps field type names to integer indexes and back through one static StringIndex over text,
 * page, section and document.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FieldTypes {
    // Unknown names map to 0
    public static int indexOf(String name) {
        return fieldTypeNames.contains(name) ? fieldTypeNames.indexOf(name) : 0;
    }

    public static String toName(int i) {
        return fieldTypeNames.nameAt(i);
    }

    private static final StringIndex fieldTypeNames = new StringIndex(1, new String[]{"text", "page", "section", "document"});
}
