/*
 * Integer constants for two object kinds, HUMAN (0) and OTHER (1), registered with EnumBase as
 * "Human" and "Other" when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ObjectKind extends EnumBase {
    public static final int HUMAN = 0;
    public static final int OTHER = 1;

    static {
        EnumBase.register(new ObjectKindRegistrar());
    }

    private ObjectKind() {
    }

    private static final class ObjectKindRegistrar extends ConstantEnumBuilder {
        ObjectKindRegistrar() {
            super(ObjectKind.class, Integer.class);

            addConstant("Human", HUMAN);
            addConstant("Other", OTHER);
        }
    }
}
