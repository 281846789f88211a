/*
 * Registers two single-bit Long flags as a flags enum for the header's flags field, which
 * IccProfileHeader.toString formats by name; instances cannot be created.
 */
package com.belvovio.viewer.internal.icc.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.RuntimeMarker;

@RuntimeMarker
final class ProfileFlags extends EnumBase {
    static {
        register(new FlagsEnumInfo(ProfileFlags.class, Long.class) {
            {
                defineValue("EmbeddedProfile", 1L);
                defineValue("UseWithEmbeddedDataOnly", 2L);
            }
        });
    }

    private ProfileFlags() {
    }
}
