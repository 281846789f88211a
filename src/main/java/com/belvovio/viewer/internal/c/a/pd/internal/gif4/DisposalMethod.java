/*
 * Defines five integer codes, 0 to 4, as constants of a class that is never instantiated. When the
 * class is first loaded, it registers a descriptor with EnumBase that pairs each code with a
 * display name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif4;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DisposalMethod extends EnumBase {
    public static final int NONE = 0;

    public static final int PRESERVE = 1;

    public static final int RESTORE = 2;

    public static final int PREVIOUS = 3;

    public static final int UNDEFINED = 4;

    static {
        // Runs once, at class initialization, so the names are registered only after some code
        // first touches DisposalMethod.
        EnumBase.register(new DisposalMethodDescriptor());
    }

    private DisposalMethod() {
    }

    private static final class DisposalMethodDescriptor extends ConstantEnumBuilder {
        DisposalMethodDescriptor() {
            // Integer.class gives the type of the constant values that addConstant pairs with each
            // name.
            super(DisposalMethod.class, Integer.class);
            addConstant("None", NONE);
            addConstant("Preserve", PRESERVE);
            addConstant("Restore", RESTORE);
            addConstant("Previuos", PREVIOUS);
            addConstant("Undefined", UNDEFINED);
        }
    }
}
