/*
 * Converts condition operator names to integer codes and back through one StringIndex table.
 * parseOperator returns 0 for any name not in the table, so callers get 0 for an unknown or absent
 * operator instead of an error.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ConditionOperator {
    private static final StringIndex operatorNames = new StringIndex(1, new String[]{"lessThan", "lessThanOrEqual", "equal", "notEqual", "greaterThanOrEqual", "greaterThan", "between", "notBetween", "containsText", "notContains", "beginsWith", "endsWith"});

    public static int parseOperator(String text) {
        return operatorNames.contains(text) ? operatorNames.indexOf(text) : 0;
    }

    public static String formatOperator(int value) {
        return operatorNames.nameAt(value);
    }
}
