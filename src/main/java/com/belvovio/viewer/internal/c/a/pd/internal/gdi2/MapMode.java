/*
 * Defines eight contiguous short map-mode codes, 1 through 8, and registers their names with
 * EnumBase when the class initializes; no mode uses 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class MapMode extends EnumBase {

    private MapMode() {
    }

    static {
        EnumBase.register(new MapModeConstants());
    }

    public static final short text = 1;

    public static final short loMetric = 2;

    public static final short hiMetric = 3;

    public static final short loEnglish = 4;

    public static final short hiEnglish = 5;

    public static final short twips = 6;

    public static final short isotropic = 7;

    public static final short anisotropic = 8;

    private static final class MapModeConstants extends ConstantEnumBuilder {

        MapModeConstants() {
            // Short.class matches the short type of the fields; a new constant must be added both
            // as a field and here, since the builder has no link to the fields.
            super(MapMode.class, Short.class);
            addConstant("Text", 1L);
            addConstant("Lometric", 2L);
            addConstant("Himetric", 3L);
            addConstant("Loenglish", 4L);
            addConstant("Hienglish", 5L);
            addConstant("Twips", 6L);
            addConstant("Isotropic", 7L);
            addConstant("Anisotropic", 8L);
        }
    }

}
