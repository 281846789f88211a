/*
 * Exposes three disposal-method values as int constants and registers the same names and values
 * with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DisposalMethod extends EnumBase
{
    private DisposalMethod()
    {
    }

    private static final class DisposalMethodRegistration extends EnumBase.ConstantEnumBuilder
    {
        DisposalMethodRegistration()
        {
            super(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposalMethod.class, Integer.class);
            // The registered values must stay in step with the int constants below: Preserve 0,
            // Background 1, Previous 2.
            addConstant("Preserve", 0x000L);
            addConstant("Background", 0x001L);
            addConstant("Previous", 0x002L);
        }
    }

    static
    {
        EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposalMethod.DisposalMethodRegistration());
    }

    public static final int PRESERVE = 0x0;

    public static final int BACKGROUND = 0x1;

    public static final int PREVIOUS = 0x2;
}
