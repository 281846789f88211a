/*
 * Defines int constants for three line styles and registers each one's name with EnumBase in a
 * static initializer when the class loads.
 */
package com.belvovio.viewer.internal.drawing.stroke;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class LineStyle extends EnumBase {
    public static final int NONE = 0;
    public static final int SOLID = 1;
    public static final int DASH = 2;

    static {
        // Registration runs once, at class initialization, before any constant name lookup through
        // EnumBase.
        EnumBase.register(new LineStyle.LineStyleInfo());
    }

    private LineStyle() {
    }

    private static final class LineStyleInfo extends EnumBase.PlainEnumInfo {
        LineStyleInfo() {
            super(LineStyle.class, Integer.class);
            this.addConstant("None", 0L);
            this.addConstant("Solid", 1L);
            this.addConstant("Dash", 2L);
        }
    }
}
