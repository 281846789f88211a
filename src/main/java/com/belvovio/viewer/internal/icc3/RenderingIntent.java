/*
 * Registers the rendering intent numbers 0 to 3 plus Undefined. IccProfileReader rejects any
 * header intent outside 0 to 3 and uses this registry only to name the bad value in its error
 * message.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class RenderingIntent extends EnumHelper
{
    private RenderingIntent()
    {
    }

    static
    {
        register(new SimpleEnumInfo(RenderingIntent.class, Integer.class)
        {
            {
                addValue("Perceptual", 0);
                addValue("RelativeColorimetric", 1);
                addValue("Saturation", 2);
                addValue("AbsoluteColorimetric", 3);
                addValue("Undefined", 0x3F3F3F3F);
            }
        });
    }
}
