/*
 * Registers the platform names a profile header may carry, with their signature values as Long.
 * IccProfileReader keeps the header platform word as a raw number, and a zero word has the name
 * Unknown.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class PlatformSignature extends EnumHelper
{
    private PlatformSignature()
    {
    }

    static
    {
        register(new SimpleEnumInfo(PlatformSignature.class, Long.class)
        {
            {
                addValue("Macintosh", 0x4150504C);
                addValue("Microsoft", 0x4D534654);
                addValue("Solaris", 0x53554E57);
                addValue("Sgi", 0x53474920);
                addValue("Taligent", 0x54474E54);
                addValue("Unknown", 0x00000000);
            }
        });
    }
}
