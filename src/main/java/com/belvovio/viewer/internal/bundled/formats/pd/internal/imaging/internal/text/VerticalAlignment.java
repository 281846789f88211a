/*
 * Defines the vertical text alignment codes as int constants: Bottom is 0, Center is 1 and Top is
 * 2. A static initializer registers matching names and values with EnumBase, and the private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.bundled.formats.pd.internal.imaging.internal.text;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class VerticalAlignment extends EnumBase {
    public static final int Bottom = 0;
    public static final int Center = 1;
    public static final int Top = 2;

    static {
        EnumBase.register(new VerticalAlignmentDefinition());
    }

    private VerticalAlignment() {
    }

    private static final class VerticalAlignmentDefinition extends EnumBase.ConstantEnumBuilder {
        public VerticalAlignmentDefinition() {
            super(VerticalAlignment.class, Integer.class);
            // These names and values must stay in step with the int fields above. Otherwise the
            // registered mapping and the constants callers use will differ.
            addConstant("Bottom", 0L);
            addConstant("Center", 1L);
            addConstant("Top", 2L);
        }
    }
}
