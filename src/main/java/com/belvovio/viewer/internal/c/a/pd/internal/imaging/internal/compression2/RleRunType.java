/*
 * Int constants for the state of the run being built by RleEncoder (undetermined, literal or
 * replicate), with their names registered in EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class RleRunType extends EnumBase {

    /**
     * The state after a run has been written and before the next byte decides its kind.
     */
    public static final int UNKNOWN = 0;

    public static final int LITERAL = 1;

    public static final int REPLICATE = 2;

    private RleRunType() {
    }

    private static final class RleRunTypeInfo extends EnumBase.ConstantEnumBuilder {

        RleRunTypeInfo() {
            super(RleRunType.class, Integer.class);
            addConstant("Unknown", UNKNOWN);
            addConstant("Literal", LITERAL);
            addConstant("Replicate", REPLICATE);
        }
    }

    // Register the constant names with EnumBase
    static {
        EnumBase.register(new RleRunTypeInfo());
    }

}
