/*
 * Integer constants naming four bitwise operators, NONE through XOR, numbered 0 to 3 so code can
 * pass them as plain ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class BitwiseOperator extends EnumBase {
    public static final int NONE = 0;
    public static final int AND = 1;
    public static final int OR = 2;
    public static final int XOR = 3;
    
    private BitwiseOperator() {
    }
    
    static {
        // Registration runs once, when the class is first initialized. The builder repeats each
        // field's name and value with Integer as the value type.
        register(new BitwiseOperatorInfo());
    }
    
    private static final class BitwiseOperatorInfo extends ConstantEnumBuilder {
        BitwiseOperatorInfo() {
            super(BitwiseOperator.class, Integer.class);
            addConstant("NONE", 0L);
            addConstant("AND", 1L);
            addConstant("OR", 2L);
            addConstant("XOR", 3L);
        }
    }
}
