/*
 * Registers the two header flag bits as a flags enum, so a flags word of 0x3 means both are set.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class ProfileFlags extends EnumHelper
{
    private ProfileFlags()
    {
    }

    static
    {
        register(new FlagsEnumInfo(ProfileFlags.class, Long.class)
        {
            {
                addValue("EmbeddedProfile", 0x00000001);
                addValue("UseWithEmbeddedDataOnly", 0x00000002);
            }
        });
    }
}
