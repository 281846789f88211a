/*
 * Byte codes for layer kinds, registered with EnumBase under display names so they can be looked
 * up by name or value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.runtime.EnumBase;

/**
 Defines the layer type
 */
public final class LayerType extends EnumBase {
    public static final byte REGULAR = 1;
    public static final byte TEXT = 2;
    public static final byte ADJUSTMENT = 3;
    public static final byte FILL = 4;
    public static final byte GROUP_LAYER = 5;
    public static final byte SMART_OBJECT = 5;

    static {
        // Values are widened to Long for registration, with Byte given as the underlying type.
        EnumBase.register(new EnumBase.ConstantEntry(LayerType.class, Byte.class) {
            {
                this.addConstant("Regular", Long.valueOf(REGULAR));
                this.addConstant("Text", Long.valueOf(TEXT));
                this.addConstant("Adjustment", Long.valueOf(ADJUSTMENT));
                this.addConstant("Fill", Long.valueOf(FILL));
                this.addConstant("GroupLayer", Long.valueOf(GROUP_LAYER));
                this.addConstant("SmartObject", Long.valueOf(SMART_OBJECT));
            }
        });
    }

    /**
     * Private so the class serves only as a holder of constants.
     */
    private LayerType() {
    }
}
