/*
 * Registers two named bit flags for profile flags with EnumBase as Long values. Each is a separate
 * bit, so both can be set in one mask.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

final class ProfileFlags extends EnumBase {
    private ProfileFlags() {
    }

    static {
        register(new FlagsEnumInfo(ProfileFlags.class, Long.class) {
            {
                this.addValue("EmbeddedProfile", 1L);
                this.addValue("UseWithEmbeddedDataOnly", 2L);
            }
        });
    }
}
