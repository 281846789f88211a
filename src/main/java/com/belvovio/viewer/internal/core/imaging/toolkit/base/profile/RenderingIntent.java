/*
 * Names the rendering intent codes 0 to 3 plus Undefined. readHeader accepts only 0 to 3 and words
 * its error for any other code through these names, so Undefined also ends in an exception.
 */
package com.belvovio.viewer.internal.core.imaging.toolkit.base.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class RenderingIntent extends EnumBase
{
    private RenderingIntent()
    {
    }

    static
    {
        register(new PlainEnumInfo(RenderingIntent.class, Integer.class)
        {
            {
                defineValue("Perceptual", 0L);
                defineValue("RelativeColorimetric", 1L);
                defineValue("Saturation", 2L);
                defineValue("AbsoluteColorimetric", 3L);
                defineValue("Undefined", 0x3F3F3F3FL);
            }
        });
    }
}
