/*
 * Converts aggregate function names such as "sum" or "stdDev" to int codes and back through one
 * shared StringIndex; parseValue yields 0 for any name the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AggregateFunction {
    private static final StringIndex aggregateNames = new StringIndex(1,
            new String[]{"average", "count", "countNums", "max", "min", "product", "stdDev",
            "stdDevp", "sum", "var", "varp"});

    public static int parseValue(String aggregateName) {
        return aggregateNames.contains(aggregateName) ? aggregateNames.indexOf(aggregateName) : 0;
    }

    public static String formatValue(int aggregateCode) {
        return aggregateNames.nameAt(aggregateCode);
    }
}
