package com.belvovio.viewer.internal.drawing.core.ps.internal.mct;

import com.belvovio.viewer.internal.drawing.core.ps.system.EnumBase;

/**
 * MCT type constants.
 */
final class MctType extends EnumBase {

    /**
     * Dependency transform.
     */
    public static final int DEPENDENCY = 0x0000;

    /**
     * Decorrelation transform.
     */
    public static final int DECORRELATION = 0x0001;

    /**
     * Offset of component values.
     */
    public static final int OFFSET = 0x0002;

    /**
     * The type registering entry.
     */
    private static final class MctTypeRegistry extends ConstantEntry
    {
        /**
         * Constructs an instance of {@link MctType} Enum.
         */
        MctTypeRegistry() {
            // The class is package-private, so these constants are reachable only inside the mct
            // package. Values 0 to 2 are registered with a "MctType" name prefix.
            super(MctType.class, Integer.class);

            addConstant("MctTypeDependency", DEPENDENCY);
            addConstant("MctTypeDecorrelation", DECORRELATION);
            addConstant("MctTypeOffset", OFFSET);
        }
    }

    static
    {
        register(new MctTypeRegistry());
    }

    /**
     * Default private stub constructor.
     */
    private MctType() {}
}
