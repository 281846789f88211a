/*
 * Integer constants for line-end arrow styles; the static block registers a registrar that pairs
 * each name string with its number so EnumBase can map between the two.
 */
package com.belvovio.viewer.internal.rendering.page.option;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ArrowType extends EnumBase {
    public static final int NONE = 0;

    public static final int ARROW = 1;

    public static final int SQUARE = 2;

    public static final int CIRCLE = 3;

    static {
        register(new ArrowTypeRegistrar());
    }

    private ArrowType() {
    }

    private static final class ArrowTypeRegistrar extends PlainEnumInfo {
        ArrowTypeRegistrar() {
            // Integer.class sets the value type, and each value added below equals the public
            // field of the same position, 0 to 3.
            super(ArrowType.class, Integer.class);

            addConstant("OdNone", 0L);
            addConstant("OdArrow", 1L);
            addConstant("OdSquere", 2L);
            addConstant("OdCircle", 3L);
        }
    }
}
