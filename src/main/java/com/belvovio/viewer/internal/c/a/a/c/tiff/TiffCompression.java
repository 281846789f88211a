/*
 * Registers TIFF compression scheme codes with EnumBase as Integer values, since many exceed a
 * signed 16-bit short, for example Jp2000 at 34712. Entries are registered in source order, not
 * numeric order.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class TiffCompression extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(TiffCompression.class, Integer.class) {
            {
                addValue("None", 1L);
                addValue("CcittRle", 2L);
                addValue("CcittFax3", 3L);
                addValue("CcittFax4", 4L);
                addValue("Lzw", 5L);
                addValue("Ojpeg", 6L);
                addValue("Jpeg", 7L);
                addValue("Next", 32766L);
                addValue("CcittRleW", 32771L);
                addValue("Packbits", 32773L);
                addValue("Thunderscan", 32809L);
                addValue("It8Ctpad", 32895L);
                addValue("It8Lw", 32896L);
                addValue("It8Mp", 32897L);
                addValue("It8Bl", 32898L);
                addValue("PixarFilm", 32908L);
                addValue("PixarLog", 32909L);
                addValue("Deflate", 32946L);
                // AdobeDeflate is listed after Deflate yet carries 8, the code right after Jpeg's
                // 7, so this table is not sorted by value.
                addValue("AdobeDeflate", 8L);
                addValue("Dcs", 32947L);
                addValue("Jbig", 34661L);
                addValue("Sgilog", 34676L);
                addValue("Sgilog24", 34677L);
                addValue("Jp2000", 34712L);
            }
        });
    }

    private TiffCompression() {}
}
