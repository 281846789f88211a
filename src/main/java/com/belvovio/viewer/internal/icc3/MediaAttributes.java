/*
 * Registers the media attribute bits as a flags enum with Long values, so a combined value such as
 * 0x3 stands for Transparency together with Matte.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class MediaAttributes extends EnumHelper
{
    private MediaAttributes()
    {
    }

    static
    {
        register(new FlagsEnumInfo(MediaAttributes.class, Long.class)
        {
            {
                addValue("Transparency", 0x00000001);
                addValue("Matte", 0x00000002);
                addValue("MediaNegative", 0x00000004);
                addValue("MediaBlackAndWhite", 0x00000008);
            }
        });
    }
}
