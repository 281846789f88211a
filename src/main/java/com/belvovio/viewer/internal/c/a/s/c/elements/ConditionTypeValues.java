/*
 * Converts conditional-formatting type names such as "cellIs", "top10" or "aboveAverage" to
 * integer codes and back, using a StringIndex of eighteen names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ConditionTypeValues {
    private static final StringIndex CONDITION_TYPES = new StringIndex(1, new String[]{"expression", "cellIs", "colorScale", "dataBar", "iconSet", "top10", "uniqueValues", "duplicateValues", "containsText", "notContainsText", "beginsWith", "endsWith", "containsBlanks", "notContainsBlanks", "containsErrors", "notContainsErrors", "timePeriod", "aboveAverage"});

    /**
     * Any name outside the list, including a misspelled one, yields 0 instead of failing.
     */
    public static int parse(String value) {
        return CONDITION_TYPES.contains(value) ? CONDITION_TYPES.indexOf(value) : 0;
    }

    public static String format(int index) {
        return CONDITION_TYPES.nameAt(index);
    }
}
