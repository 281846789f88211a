/*
 * Package-private name table for the platform field of IccProfileHeader, which toString resolves
 * through ContextPolicies.getName; the static block registers each platform name, with Unknown as
 * 0, and the private constructor rules out instances.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

final class PlatformId extends EnumBase {

    private PlatformId() {
    }

    static
    {
        register(new EnumBase.EnumInfo(
                PlatformId.class, Long.class) {
            {
                addValue("Macintosh", 1095782476L);
                addValue("Microsoft", 1297303124L);
                addValue("Solaris", 1398099543L);
                addValue("Sgi", 1397180704L);
                addValue("Taligent", 1413959252L);
                addValue("Unknown", 0L);

            }
        });
    }
}
