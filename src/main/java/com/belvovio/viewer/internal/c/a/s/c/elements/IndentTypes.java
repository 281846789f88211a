/*
 * Converts between indent keywords and integer codes using one fixed static table. parseIndent
 * returns 0 for any string the table lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class IndentTypes {

    public static int parseIndent(String s) {
        return indentValues.contains(s) ? indentValues.indexOf(s) : 0;
    }

    public static String indentName(int index) {
        return IndentTypes.indentValues.nameAt(index);
    }

    private final static StringIndex indentValues
            = new StringIndex(1, new String[]{"simple", "hanging"});
}
