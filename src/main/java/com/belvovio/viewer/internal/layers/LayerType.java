package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Represents a Photoshop layer type.
 */
public final class LayerType extends EnumBase
{

    /**
     * Represents a regular layer.
     */
    public static final byte REGULAR = 1;

    /**
     * Represents a text layer.
     */
    public static final byte TEXT = 2;

    /**
     * Represents an adjustment layer.
     */
    public static final byte ADJUSTMENT = 3;

    /**
     * Represents a fill layer.
     */
    public static final byte FILL = 4;

    /**
     * Represents a smart object.
     */
    public static final byte SMART_OBJECT = 5;

    /**
     * Registers the constant names with EnumBase when the class is first loaded.
     */
    static
    {
        EnumBase.register(new LayerTypeRegistrar());
    }

    private LayerType()
    {
    }

    private static final class LayerTypeRegistrar extends EnumBase.PlainEnumInfo
    {
        LayerTypeRegistrar()
        {
            super(LayerType.class, Byte.class);
            // Each value here must match the byte constant of the same name above.
            addConstant("Regular", 1L);
            addConstant("Text", 2L);
            addConstant("Adjustment", 3L);
            addConstant("Fill", 4L);
            addConstant("SmartObject", 5L);
        }
    }
}
