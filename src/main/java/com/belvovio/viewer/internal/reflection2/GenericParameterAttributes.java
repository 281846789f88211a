/*
 * Declares and registers flag values for generic parameters. Variance sits in the two low bits,
 * where VarianceMask 0x0003 joins Covariant and Contravariant. Constraints sit in
 * SpecialConstraintMask 0x001C, the union of 0x0004, 0x0008 and 0x0010. None is 0, so it can only
 * be tested by equality, not by AND.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class GenericParameterAttributes extends EnumBase {
    private GenericParameterAttributes() {
    }

    public static final int Covariant = 0x0001, Contravariant = 0x0002, VarianceMask = 0x0003, None = 0x0000, ReferenceTypeConstraint = 0x0004, NotNullableValueTypeConstraint
            = 0x0008, DefaultConstructorConstraint = 0x0010, SpecialConstraintMask = 0x001C;

    static {
        register(new FlagsEnumInfo(GenericParameterAttributes.class, Integer.class) {
            {
                addConstant("Covariant", 0x0001);
                addConstant("Contravariant", 0x0002);
                addConstant("VarianceMask", 0x0003);
                addConstant("None", 0x0000);
                addConstant("ReferenceTypeConstraint", 0x0004);
                addConstant("NotNullableValueTypeConstraint", 0x0008);
                addConstant("DefaultConstructorConstraint", 0x0010);
                addConstant("SpecialConstraintMask", 0x001C);
            }
        });
    }
}
