/*
 * Translates field-kind names such as "page" or "caption" to indices and back through one static
 * string index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FieldKindType {
    private static final StringIndex fieldKinds = new StringIndex(1,
            new String[]{"page", "chapter", "direction", "text", "category-and-value", "caption", "value"});

    public static int toIndex(String nameIndex) {
        // Checks membership first, so any unknown name, such as "footer", maps to 0 rather than to
        // whatever indexOf would return.
        return fieldKinds.contains(nameIndex) ? fieldKinds.indexOf(nameIndex) : 0;
    }

    public static String toName(int index) {
        return fieldKinds.nameAt(index);
    }
}
