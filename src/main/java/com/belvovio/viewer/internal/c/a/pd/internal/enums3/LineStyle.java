/*
 * Defines line style codes as byte constants and registers a descriptor, built on EnumMember with
 * Byte as the value type, that names each code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class LineStyle extends EnumBase {
    /**
     * Each code uses its own single bit, with 8 left unused. For example, SOLID | BEHIND_FILL
     * gives 18, and either bit can be tested with &.
     */
    public static final byte NONE = 1;
    public static final byte SOLID = 2;
    public static final byte DASHED = 4;
    public static final byte BEHIND_FILL = 16;
    public static final byte SCALE_PEN = 32;

    private LineStyle() {
    }

    static {
        register(new LineStyle.LineStyleDescriptor());
    }

    private static final class LineStyleDescriptor extends EnumMember {
        LineStyleDescriptor() {
            super(LineStyle.class, Byte.class);
            this.addConstant("None", 1L);
            this.addConstant("Solid", 2L);
            this.addConstant("Dashed", 4L);
            this.addConstant("BehindFill", 16L);
            this.addConstant("ScalePen", 32L);
        }
    }
}
