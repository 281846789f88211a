/*
 * Registers two named bit flags, EmbeddedProfile (1) and UseWithEmbeddedDataOnly (2), with
 * EnumHelper as a Long-valued flag enum, so flag values can be turned into names.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

final class ProfileFlags extends EnumHelper
{
    /**
     * Private so the class is never instantiated; it is used only for its static registration.
     */
    private ProfileFlags() {

    }

    static
    {
        EnumHelper.register(new EnumHelper.FlagEnumInfo(ProfileFlags.class, Long.class)
        {
            {
                addValue("EmbeddedProfile", 0x01L);
                addValue("UseWithEmbeddedDataOnly", 0x02L);
            }
        });
    }
}
