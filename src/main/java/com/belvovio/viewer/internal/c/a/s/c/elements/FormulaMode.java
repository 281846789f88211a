/*
 * Maps formula-mode keyword names, "value" or "formula", to integer indexes and back; names the
 * table does not contain map to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FormulaMode {
    private static final StringIndex attrTable = new StringIndex(1,
            new String[] { "value", "formula" });

    public static int indexOfMode(String value) {
        return attrTable.contains(value) ? attrTable.indexOf(value) : 0;
    }

    public static String modeName(int index) {
        return attrTable.nameAt(index);
    }
}
