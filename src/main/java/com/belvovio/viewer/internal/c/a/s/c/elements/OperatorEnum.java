/*
 * Maps comparison-operator names to int codes and back through a shared StringIndex. toIndex gives
 * 0 for any name the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OperatorEnum {
    private static final StringIndex operatorNames = new StringIndex(1, new String[] {
            "between",
            "notBetween",
            "equal",
            "notEqual",
            "lessThan",
            "lessThanOrEqual",
            "greaterThan",
            "greaterThanOrEqual" });

    public static int toIndex(String name) {
        return (operatorNames.contains(name) ? operatorNames.indexOf(name) : 0);
    }

    /**
     * The index-to-name lookup, including any index outside the list, is left to
     * StringIndex.nameAt.
     */
    public static String toName(int index) {
        return operatorNames.nameAt(index);
    }
}
