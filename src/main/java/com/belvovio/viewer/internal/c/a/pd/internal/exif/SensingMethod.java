/*
 * Defines seven sensing-method codes and registers each under a display name when the class is
 * initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class SensingMethod extends EnumBase {
    /**
     * Numbering starts at 1 with NOT_DEFINED and skips 6, so the codes run 1 to 5 and then 7 and
     * 8; 0 and 6 have no constant and no registered name.
     */
    public static final int NOT_DEFINED = 1;
    public static final int ONE_CHIP_COLOR_AREA = 2;
    public static final int TWO_CHIP_COLOR_AREA = 3;
    public static final int THREE_CHIP_COLOR_AREA = 4;
    public static final int COLOR_SEQUENTIAL_AREA = 5;
    public static final int TRILINEAR_SENSOR = 7;
    public static final int COLOR_SEQUENTIAL_LINEAR = 8;

    static {
        register(new EnumBuilder(SensingMethod.class, Integer.class) {
            {
                // Registered names do not all keep the word breaks of their fields, for example
                // "Colorsequentialarea" versus "OneChipColorArea".
                addConstant("Notdefined", SensingMethod.NOT_DEFINED);
                addConstant("OneChipColorArea", SensingMethod.ONE_CHIP_COLOR_AREA);
                addConstant("TwoChipColorArea", SensingMethod.TWO_CHIP_COLOR_AREA);
                addConstant("ThreeChipColorArea", SensingMethod.THREE_CHIP_COLOR_AREA);
                addConstant("Colorsequentialarea", SensingMethod.COLOR_SEQUENTIAL_AREA);
                addConstant("Trilinearsensor", SensingMethod.TRILINEAR_SENSOR);
                addConstant("Colorsequentiallinear", SensingMethod.COLOR_SEQUENTIAL_LINEAR);
            }
        });
    }

    private SensingMethod() {
    }
}
