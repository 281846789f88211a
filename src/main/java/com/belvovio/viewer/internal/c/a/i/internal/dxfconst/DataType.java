/*
 * Defines eight consecutive int constants, 0 through 7, and registers each with EnumBase under a
 * capitalized name when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class DataType extends EnumBase {

    /**
     * Being 0, UNKNOWN is what an int field left at its default value compares equal to.
     */
    public static final int UNKNOWN = 0;
    public static final int BOOLEAN = 1;
    public static final int DOUBLE = 2;
    public static final int INTEGER = 3;
    public static final int SHORT = 4;
    public static final int STRING = 5;
    public static final int LONG = 6;
    public static final int BINARY = 7;

    private DataType() {
    }

    static {
        EnumBase.register(new Registration());
    }

    /**
     * Uses Integer.class because the fields are int; each name is the capitalized field name, e.g.
     * INTEGER registers as "Integer" and BINARY as "Binary".
     */
    private static final class Registration extends PlainEnumInfo {
        public Registration() {
            super(DataType.class, Integer.class);

            addConstant("Unknown", UNKNOWN);
            addConstant("Boolean", BOOLEAN);
            addConstant("Double", DOUBLE);
            addConstant("Integer", INTEGER);
            addConstant("Short", SHORT);
            addConstant("String", STRING);
            addConstant("Long", LONG);
            addConstant("Binary", BINARY);
        }
    }
}
