/*
 * Lists fill types with their numeric codes. parse looks a value up by constant name, not by code,
 * and valuesCopy returns a fresh clone of the constant array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

public enum FillPattern2 {

    SOLID1(1), SOLID2(2), HATCHING(3), CROSS_HATCH(4), SHADING(10), RASTER(
            11), PCL_CROSS_HATCH_PATTERN(21), PCL_USER_DEFINED(22);

    int code;

    FillPattern2(int code) {
        this.code = code;
    }

    public static FillPattern2[] valuesCopy() {
        return values().clone();
    }

    public static FillPattern2 parse(String value) {
        return Enum.valueOf(FillPattern2.class, value);
    }

    public int getCode() {
        return code;
    }
}
