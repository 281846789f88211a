/*
 * Six comparison kinds exposed as int constants 0 to 5, and a static initializer registers the
 * same numbers under display names with the EnumBase registry, so the int constants and the
 * registered names describe one set of values; when adding a kind, both lists have to be kept in
 * step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class ComparisonOperator extends EnumBase {

    public static final int GREATER_THAN = 0;
    public static final int GREATER_THAN_OR_EQUAL_TO = 1;
    public static final int LESSER_THAN = 2;
    public static final int LESSER_THAN_OR_EQUAL_TO = 3;
    public static final int EQUAL_TO = 4;
    public static final int NOT_EQUAL_TO = 5;

    private ComparisonOperator() {
        super();
    }

    static {
        register(new EnumBuilder(ComparisonOperator.class, Integer.class) {

            {

                addConstant("GreaterThan", 0L);
                addConstant("GreaterThanOrEqualTo", 1L);
                addConstant("LesserThan", 2L);
                addConstant("LesserThanOrEqualTo", 3L);
                addConstant("EqualTo", 4L);
                addConstant("NotEqualTo", 5L);
            }
        });
    }
}
