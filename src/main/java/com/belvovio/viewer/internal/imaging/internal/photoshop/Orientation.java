/*
 * Byte constants for vertical (0) and horizontal (1), registered with EnumBase under the names
 * "Vertical" and "Horizontal" with Byte as the value type.
 */
package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Orientation extends EnumBase {
    public static final byte VERTICAL = (byte) 0;
    public static final byte HORIZONTAL = (byte) 1;

    private Orientation() {
    }

    static {
        // Runs once when the class loads, and the values registered here must stay equal to the
        // constants above.
        EnumBase.register(new OrientationValues());
    }

    private final static class OrientationValues extends ConstantEnumBuilder {
        OrientationValues() {
            super(Orientation.class, Byte.class);
            addConstant("Vertical", 0L);
            addConstant("Horizontal", 1L);
        }
    }
}
