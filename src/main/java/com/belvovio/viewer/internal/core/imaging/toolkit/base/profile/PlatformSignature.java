/*
 * Names the profile platform signatures as four-character codes packed into 32-bit values,
 * registered with the Long type to match the long platform field that readHeader fills; the
 * private constructor means the class is used only through its registered values.
 */
package com.belvovio.viewer.internal.core.imaging.toolkit.base.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

final class PlatformSignature extends EnumBase
{
    private PlatformSignature()
    {
    }

    static
    {
        register(new PlainEnumInfo(PlatformSignature.class, Long.class)
        {
            {
                defineValue("Macintosh", 0x4150504CL);
                defineValue("Microsoft", 0x4D534654L);
                defineValue("Solaris", 0x53554E57L);
                defineValue("Sgi", 0x53474920L);
                defineValue("Taligent", 0x54474E54L);
                defineValue("Unknown", 0x00000000L);
            }
        });
    }
}
