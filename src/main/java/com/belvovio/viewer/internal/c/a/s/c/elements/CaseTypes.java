/*
 * Maps text-case keyword names to integer indexes and back through one static lookup table. Names
 * the table does not contain map to index 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CaseTypes {
    private static final StringIndex caseTable = new StringIndex(1,
            new String[] { "none", "lowercase", "uppercase", "capitalize" });

    public static int indexOfCase(String name) {
        return caseTable.contains(name) ? caseTable.indexOf(name) : 0;
    }

    public static String caseName(int index) {
        return caseTable.nameAt(index);
    }
}
