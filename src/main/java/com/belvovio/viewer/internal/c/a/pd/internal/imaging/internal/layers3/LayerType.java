/*
 * Declares the five layer kinds as byte constants 1 to 5 and registers matching names with
 * EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LayerType extends EnumBase {
    public static final byte REGULAR = 1;
    public static final byte TEXT = 2;
    public static final byte ADJUSTMENT = 3;
    public static final byte FILL = 4;
    public static final byte SMART_OBJECT = 5;

    static {
        // Runs once, when the class is initialised.
        EnumBase.register(new LayerTypeRegistrar());
    }

    private LayerType() {
    }

    private static final class LayerTypeRegistrar extends EnumBase.ConstantEnumBuilder {
        LayerTypeRegistrar() {
            // Registers the constants as Byte values; the number given for each name matches the
            // byte field of the same kind above.
            super(LayerType.class, Byte.class);
            addConstant("Regular", 1L);
            addConstant("Text", 2L);
            addConstant("Adjustment", 3L);
            addConstant("Fill", 4L);
            addConstant("SmartObject", 5L);
        }
    }
}
