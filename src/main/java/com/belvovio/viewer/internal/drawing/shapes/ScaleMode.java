/*
 * Enum-style type with no instances. Its static block registers with EnumBase the names
 * Anisotropic, Isotropic and PointFactor under the values 0, 1 and 2, declared with Integer as the
 * underlying type.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ScaleMode extends EnumBase {
    private ScaleMode() {
    }

    static {
        EnumBase.register(new ScaleModeConstants());
    }

    private static final class ScaleModeConstants extends EnumBase.SimpleEnumInfo {
        ScaleModeConstants() {
            super(ScaleMode.class, Integer.class);
            addConstant("Anisotropic", 0L);
            addConstant("Isotropic", 1L);
            addConstant("PointFactor", 2L);
        }
    }
}
