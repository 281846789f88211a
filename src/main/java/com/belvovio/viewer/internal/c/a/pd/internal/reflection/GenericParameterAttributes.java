package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumMarker;

/**
 * Variance bits and constraint bits are separate groups. Each group is read through its own mask.
 */
@EnumMarker
@SuppressWarnings("UnusedDeclaration")
public final class GenericParameterAttributes extends EnumBase {

    /**
     * The constructor is private: the class only holds int constants.
     */
    private GenericParameterAttributes() {
    }

    /**
     * Параметр ковариантен.
     */
    public static final int  Covariant = 0x0001;

    /**
     * The parameter is contravariant.
     */

    public static final int  Contravariant = 0x0002;

    /**
     * The parameter's variance characteristics.
     */

    public static final int  VarianceMask = 0x0003;

    /**
     * The generic parameter has no special constraints.
     */

    public static final int  None = 0x0000;

    /**
     * The generic parameter is constrained to reference types.
     */

    public static final int  ReferenceTypeConstraint = 0x0004;

    /**
     * The generic parameter is constrained to be a value type that is not nullable.
     */

    public static final int  NotNullableValueTypeConstraint = 0x0008;

    /**
     * The generic parameter is constrained to have a default constructor.
     */

    public static final int  DefaultConstructorConstraint = 0x0010;

    /**
     * The mask of the generic parameter's special constraints.
     */

    public static final int  SpecialConstraintMask = 0x001C;


    static {
        register(new EnumDefinition(GenericParameterAttributes.class, Integer.class) {{
            addValue("Covariant", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.GenericParameterAttributes.Covariant);
            addValue("Contravariant", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.GenericParameterAttributes.Contravariant);
            // VarianceMask 0x3 = Covariant | Contravariant. A masked result of 0 means the
            // parameter has no variance.
            addValue("VarianceMask", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.GenericParameterAttributes.VarianceMask);
            // None is 0 and cannot be detected with a plain & test. Compare the masked value with
            // it instead.
            addValue("None", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.GenericParameterAttributes.None);
            addValue("ReferenceTypeConstraint", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.GenericParameterAttributes.ReferenceTypeConstraint);
            addValue("NotNullableValueTypeConstraint", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.GenericParameterAttributes.NotNullableValueTypeConstraint);
            addValue("DefaultConstructorConstraint", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.GenericParameterAttributes.DefaultConstructorConstraint);
            // SpecialConstraintMask 0x1C = 0x04 | 0x08 | 0x10, the three constraint bits. It does
            // not overlap VarianceMask 0x3, so variance and constraints can be read independently.
            addValue("SpecialConstraintMask", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.GenericParameterAttributes.SpecialConstraintMask);
        }});
    }
}
