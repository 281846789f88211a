/*
 * Defines a fixed set of named integer unit codes, exposed both as int constants and as entries
 * registered with EnumBase. The nested Builder lists each name with its value, and the static
 * block registers it when the class loads. Any change to a constant must be made in both the
 * Builder and the matching field. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class UnitType extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {
    private static final class Builder extends ConstantEnumBuilder {
        Builder() {
            // Integer.class as the value type matches the Integer type argument passed to register
            // in the static block.
            super(UnitType.class, Integer.class);
            addConstant("Angle", 0x23416E67L);
            addConstant("Density", 0x2352736CL);
            addConstant("Distance", 0x23526C74L);
            addConstant("None", 0x234E6E65L);
            addConstant("Percent", 0x23507263L);
            addConstant("Pixels", 0x2350786CL);
            addConstant("Points", 0x23506E74L);
        }
    }

    static {
        EnumBase.<Integer>register(new Builder());
    }

    private UnitType() {
    }

    public static final int ANGLE = 0x23416E67;
    public static final int DENSITY = 0x2352736C;
    public static final int DISTANCE = 0x23526C74;
    public static final int NONE = 0x234E6E65;
    public static final int PERCENT = 0x23507263;
    public static final int PIXELS = 0x2350786C;
    public static final int POINTS = 0x23506E74;
}
