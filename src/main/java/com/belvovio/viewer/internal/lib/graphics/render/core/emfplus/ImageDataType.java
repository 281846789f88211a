/*
 * Registers the image data kinds with EnumBase as integers: 0 for unknown, 1 for bitmap, 2 for
 * metafile.
 */
package com.belvovio.viewer.internal.lib.graphics.render.core.emfplus;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class ImageDataType extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(ImageDataType.class, Integer.class) {{
            this.addEntry("ImageDataTypeUnknown", 0L);
            this.addEntry("ImageDataTypeBitmap", 1L);
            this.addEntry("ImageDataTypeMetafile", 2L);
        }});
    }

    /**
     * Private, so the class only holds the static registration.
     */
    private ImageDataType() {
    }
}
