/*
 * Registers four single-bit Long flags with EnumBase as a flags enum, so IccProfileHeader.toString
 * can show the attributes field by flag name; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.icc.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.RuntimeMarker;

@RuntimeMarker
final class ProfileAttributes extends EnumBase {
    static {
        register(new FlagsEnumInfo(ProfileAttributes.class, Long.class) {
            {
                defineValue("Transparency", 1L);
                defineValue("Matte", 2L);
                defineValue("MediaNegative", 4L);
                defineValue("MediaBlackAndWhite", 8L);
            }
        });
    }

    private ProfileAttributes() {
    }
}
