/*
 * Registers TIFF photometric interpretation codes with EnumBase as Integer values. Undefined is
 * -1, below every other entry, no name is given for 7, and Logl and Logluv jump to 32844 and
 * 32845. The private constructor blocks instances.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class PhotometricInterpretation extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(PhotometricInterpretation.class, Integer.class) {
            {
                addValue("Undefined", -1L);
                addValue("MinIsWhite", 0L);
                addValue("MinIsBlack", 1L);
                addValue("Rgb", 2L);
                addValue("Palette", 3L);
                addValue("Mask", 4L);
                addValue("Separated", 5L);
                addValue("Ycbcr", 6L);
                addValue("Cielab", 8L);
                addValue("Icclab", 9L);
                addValue("Itulab", 10L);
                addValue("Logl", 32844L);
                addValue("Logluv", 32845L);
            }
        });
    }

    private PhotometricInterpretation() {}
}
