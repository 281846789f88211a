/*
 * Converts the external data kinds "table", "query" and "command" between names and integer codes;
 * an unlisted name parses as 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ExternalDataType {
    private static final StringIndex attributeKeys = new StringIndex(1, new String[]{"table", "query", "command"});

    public static int parse(String value) {
        return attributeKeys.contains(value)?attributeKeys.indexOf(value):0;
    }

    public static String toName(int value) {
        return attributeKeys.nameAt(value);
    }
}
