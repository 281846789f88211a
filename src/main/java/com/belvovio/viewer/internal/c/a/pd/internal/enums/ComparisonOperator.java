/*
 * Defines six integer codes, 0 through 5, for comparing two values, and registers each name with
 * its code once, when the class is first initialized. Callers use only the static int constants,
 * because the class cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * An enumerator shows a comparison operator to compare two values.
 */
public final class ComparisonOperator extends EnumBase {

    /**
     * A > B
     */
    public static final int GreaterThan = 0;
    /**
     * A >= B
     */
    public static final int GreaterThanOrEqualTo = 1;
    /**
     * A < B
     */
    public static final int LesserThan = 2;
    /**
     * A <= B
     */
    public static final int LesserThanOrEqualTo = 3;
    /**
     * A == B
     */
    public static final int EqualTo = 4;
    /**
     * A != B
     */
    public static final int NotEqualTo = 5;

    static {
        // The anonymous EnumBuilder subclass adds the members in its instance initializer. Because
        // this sits in a static block, registration runs once per class load, before any code can
        // read the names through the base class.
        register(new EnumBuilder(ComparisonOperator.class, Integer.class) {
            {
                addMember("GreaterThan", ComparisonOperator.GreaterThan);
                addMember("GreaterThanOrEqualTo", ComparisonOperator.GreaterThanOrEqualTo);
                addMember("LesserThan", ComparisonOperator.LesserThan);
                addMember("LesserThanOrEqualTo", ComparisonOperator.LesserThanOrEqualTo);
                addMember("EqualTo", ComparisonOperator.EqualTo);
                addMember("NotEqualTo", ComparisonOperator.NotEqualTo);
            }
        });
    }

    /**
     * The private constructor keeps anyone from creating instances, so each operator exists only
     * as one of the int codes 0 to 5.
     */
    private ComparisonOperator() {
    }
}
