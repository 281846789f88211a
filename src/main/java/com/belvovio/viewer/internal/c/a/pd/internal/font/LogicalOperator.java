/*
 * Integer-valued enumeration of four logical operators, NONE through XOR as 0 to 3. The constants
 * are registered with EnumBase when the class loads so that names and values can be mapped, and
 * the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class LogicalOperator extends EnumBase {
    public final static int NONE = 0;
    public final static int AND = 1;
    public final static int OR = 2;
    public final static int XOR = 3;

    static {
        register(new EnumBase.EnumBuilder(LogicalOperator.class, Integer.class) {
            {
                addConstant("NONE", NONE);
                addConstant("AND", AND);
                addConstant("OR", OR);
                addConstant("XOR", XOR);
            }
        });
    }

    private LogicalOperator() {
    }
}
