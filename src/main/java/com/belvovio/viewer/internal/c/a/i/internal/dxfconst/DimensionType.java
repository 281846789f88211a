/*
 * Defines int constants 0 through 6 plus 32 and registers them with EnumBase under names such as
 * "Angular3Point" during static initialization.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class DimensionType extends EnumBase {

    public static final int ROTATED = 0;
    public static final int ALIGNED = 1;
    public static final int ANGULAR = 2;
    public static final int DIAMETER = 3;
    public static final int RADIUS = 4;
    public static final int ANGULAR_3_POINT = 5;
    public static final int ORDINATE = 6;
    /**
     * BLOCK is 32 rather than 7: 0 to 6 fit in the low three bits and 32 sets only bit 5, so 6 +
     * 32 = 38 still yields 6 and 32 by masking.
     */
    public static final int BLOCK = 32;

    private DimensionType() {
    }

    static {
        EnumBase.register(new Registration());
    }

    /**
     * Plain registration with Integer.class; "Angular3Point" is the only name that drops the
     * underscore of its field.
     */
    private static final class Registration extends PlainEnumInfo {
        public Registration() {
            super(DimensionType.class, Integer.class);

            addConstant("Rotated", ROTATED);
            addConstant("Aligned", ALIGNED);
            addConstant("Angular", ANGULAR);
            addConstant("Diameter", DIAMETER);
            addConstant("Radius", RADIUS);
            addConstant("Angular3Point", ANGULAR_3_POINT);
            addConstant("Ordinate", ORDINATE);
            addConstant("Block", BLOCK);
        }
    }
}
