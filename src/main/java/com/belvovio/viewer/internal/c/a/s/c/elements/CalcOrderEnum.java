/*
 * Converts between the seventeen order names and integer codes through one StringIndex built in
 * the static block, so parse and format look up the same table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CalcOrderEnum {
    private static final StringIndex SORT_ORDERS;

    public static int parse(String name) {
        // Names the index does not contain fall back to 0 instead of failing.
        return SORT_ORDERS.contains(name) ? SORT_ORDERS.indexOf(name) : 0;
    }

    public static String format(int value) {
        return SORT_ORDERS.nameAt(value);
    }

    static {
        SORT_ORDERS = new StringIndex(1, new String[]{
                "whole",
                "depthByNode",
                "depthByBranch",
                "breadthByNode",
                "breadthByLvl",
                "cw",
                "cwIn",
                "cwOut",
                "ccw",
                "ccwIn",
                "ccwOut",
                "inByRing",
                "outByRing",
                "up",
                "down",
                "allAtOnce",
                "cust"
        });
    }
}
