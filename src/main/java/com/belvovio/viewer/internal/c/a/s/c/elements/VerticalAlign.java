/*
 * Maps vertical-alignment keywords to indexes and back; indexOfAlign has no fallback and returns
 * whatever the table gives for unknown names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VerticalAlign {
    final static StringIndex alignTable = new StringIndex(new String[] {
        "auto", "t", "ctr", "b", "base" });

    public static int indexOfAlign(String align) {
        return alignTable.indexOf(align);
    }

    public static String alignName(int index) {
        return alignTable.nameAt(index);
    }
}
