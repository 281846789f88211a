/*
 * Registers five output image formats under values 1 through 5, mirrored as int constants.
 * ImageRenderer picks its painter by these values, and it turns the registered name into the file
 * extension, so Png gives ".png".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ImageFormat extends EnumBase {
    static {
        register(new EnumBuilder(ImageFormat.class, Integer.class) {
            {
                addValue("Jpeg", 1L);
                addValue("Png", 2L);
                addValue("Bmp", 3L);
                addValue("Gif", 4L);
                addValue("Tiff", 5L);
            }
        });
    }

    private ImageFormat() {
    }

    public static final int Jpeg = 1;
    public static final int Png = 2;
    public static final int Bmp = 3;
    public static final int Gif = 4;
    public static final int Tiff = 5;
}
