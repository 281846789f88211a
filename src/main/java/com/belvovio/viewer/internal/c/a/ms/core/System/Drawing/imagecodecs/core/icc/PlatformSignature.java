/*
 * Gives each platform signature a long constant and registers the same name-value pairs with the
 * Enum registry, so the registry can map a value back to its name.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc;

/// <summary>
/// The primary platform or operating environment for which a profile was created.
/// </summary>
final class PlatformSignature extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    static {
        // Registered as Long, unlike the int-backed signature classes beside it, which matches the
        // long fields below. Each pair here must equal the field of the same name.
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(PlatformSignature.class, Long.class) {
            {
                addConstant("Macintosh", 1095782476L);
                addConstant("Microsoft", 1297303124L);
                addConstant("Solaris", 1398099543L);
                addConstant("SGI", 1397180704L);
                addConstant("Taligent", 1413959252L);
                addConstant("Unknown", 0L);
            }
        });
    }

    private PlatformSignature() {
    }

    public static final long Macintosh = 1095782476;

    public static final long Microsoft = 1297303124;

    public static final long Solaris = 1398099543;

    public static final long SGI = 1397180704;

    public static final long Taligent = 1413959252;

    /**
     * Unknown is 0, so a long field that was never set reads as Unknown.
     */
    public static final long Unknown = 0;
}
