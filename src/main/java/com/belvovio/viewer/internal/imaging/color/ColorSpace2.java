/*
 * Registers with EnumBase, when the class loads, an Integer-backed enumeration of six named color
 * spaces numbered 0 through 5; the private constructor stops code outside the class from creating
 * instances.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class ColorSpace2 extends EnumBase {
    static {
        EnumBase.register(new EnumBase.EnumInfo(ColorSpace2.class, Integer.class) {
            {
                this.addMember("Grayscale", 0L);
                this.addMember("Bgr", 1L);
                this.addMember("Rgb", 2L);
                this.addMember("YCbCr", 3L);
                this.addMember("Cmyk", 4L);
                this.addMember("Ycck", 5L);
            }
        });
    }

    private ColorSpace2() {
    }
}
