/*
 * Maps text field names to integer codes through one StringIndex, giving 0 for any name not in the
 * table, and maps codes back to names with nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextFieldMapper {
    private static final StringIndex textFieldKeys = new StringIndex(1, new String[]{"page", "chapter", "direction", "text"});

    public static int indexOf(String fieldName) {
        return textFieldKeys.contains(fieldName) ? textFieldKeys.indexOf(fieldName) : 0;
    }

    public static String nameOf(int fieldCode) {
        return textFieldKeys.nameAt(fieldCode);
    }
}
