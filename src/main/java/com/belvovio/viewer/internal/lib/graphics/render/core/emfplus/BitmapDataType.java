/*
 * Registers the two bitmap pixel data types with EnumBase as named integer values: 0 for pixel
 * data, 1 for compressed.
 */
package com.belvovio.viewer.internal.lib.graphics.render.core.emfplus;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

/**
 * Bitmap pixel data type
 */
public final class BitmapDataType extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(BitmapDataType.class, Integer.class) {{
            this.addEntry("BitmapDataTypePixel", 0L);
            this.addEntry("BitmapDataTypeCompressed", 1L);
        }});
    }

    /**
     * Private, so the class only holds the static registration and is never instantiated.
     */
    private BitmapDataType() {
    }
}
