/*
 * Converts between the condition names true, none and condition and integer codes; parseCondition
 * returns 0 for any name not in the list, and conditionName does the reverse lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ConditionMode {

    private static final StringIndex conditionValues = new StringIndex(1, new String[]{"true", "none", "condition"});

    public static int parseCondition(String name) {
        return conditionValues.contains(name)
                ? conditionValues.indexOf(name)
                : 0;
    }

    public static String conditionName(int index) {
        return conditionValues.nameAt(index);
    }
}
