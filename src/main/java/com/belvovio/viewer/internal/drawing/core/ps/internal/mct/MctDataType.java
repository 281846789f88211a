package com.belvovio.viewer.internal.drawing.core.ps.internal.mct;

import com.belvovio.viewer.internal.drawing.core.ps.system.EnumBase;

/**
 * MCT data type constants.
 */
final class MctDataType extends EnumBase {

    /**
     * 16-bit signed integer data.
     */
    public static final int INT16 = 0x0000;

    /**
     * 32-bit signed integer data.
     */
    public static final int INT32 = 0x0001;

    /**
     * 32-bit float data.
     */
    public static final int FLOAT = 0x0002;

    /**
     * 64-bit double data.
     */
    public static final int DOUBLE = 0x0003;

    /**
     * The type registering entry.
     */
    private static final class MctDataTypeRegistry extends ConstantEntry
    {
        /**
         * Constructs an instance of {@link MctDataType} Enum.
         */
        MctDataTypeRegistry() {
            // INT16 through DOUBLE are numbered 0 to 3, with element widths of 2, 4, 4 and 8
            // bytes.
            super(MctDataType.class, Integer.class);

            addConstant("MctTypeInt16", INT16);
            addConstant("MctTypeInt32", INT32);
            addConstant("MctTypeFloat", FLOAT);
            addConstant("MctTypeDouble", DOUBLE);
        }
    }

    static
    {
        register(new MctDataTypeRegistry());
    }

    /**
     * Default private stub constructor.
     */
    private MctDataType() {}
}
