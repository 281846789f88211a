/*
 * Registers names for rendering intents 0 to 3 plus Undefined, declared as Integer to match the
 * int renderingIntent field that IccProfileHeader.toString looks up; the class is never
 * instantiated.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class RenderingIntent extends EnumBase {

    private RenderingIntent() {

    }

    static
    {
        register(new EnumBase.EnumInfo(
                RenderingIntent.class, Integer.class) {
            {
                addValue("Perceptual", 0L);
                addValue("RelativeColorimetric", 1L);
                addValue("Saturation", 2L);
                addValue("AbsoluteColorimetric", 3L);
                addValue("Undefined", 1061109567L);

            }
        });
    }
}
