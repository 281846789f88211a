/*
 * Holds the platform signature codes as long constants and registers each one, under a display
 * name, with EnumBase when the class is first initialized; the class only carries these values.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

final class PlatformSignature extends EnumBase {

    /**
     * Platform signature: Macintosh
     */
    public static final long MACINTOSH = 0x4150504C;

    /**
     * Platform signature: Microsoft
     */
    public static final long MICROSOFT = 0x4D534654;

    /**
     * Platform signature: Solaris
     */
    public static final long SOLARIS = 0x53554E57;

    /**
     * Platform signature: SGI
     */
    public static final long SGI = 0x53474920;

    /**
     * Platform signature: Taligent
     */
    public static final long TALIGENT = 0x54474E54;

    /**
     * Platform signature: Unknown
     */
    public static final long UNKNOWN = 0;

    static {
        // The registration repeats the values as literals instead of reading the fields above, so
        // any change to a constant has to be made in both places to keep the two in step.
        EnumBase.register(new EnumBase.PlainEnumInfo(PlatformSignature.class, java.lang.Long.class) {
            {
                addConstant("Macintosh", 0x4150504C);
                addConstant("Microsoft", 0x4D534654);
                addConstant("Solaris", 0x53554E57);
                addConstant("SGI", 0x53474920);
                addConstant("Taligent", 0x54474E54);
                addConstant("Unknown", 0);

            }
        });
    }

    /**
     * The private constructor keeps the type from being instantiated.
     */
    private PlatformSignature() {}
}
