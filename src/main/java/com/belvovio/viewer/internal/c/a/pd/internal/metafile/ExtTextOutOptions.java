/*
 * Bit flags for text output options, each a distinct power of two, so they combine with OR and are
 * tested with AND; the static block registers the same names and values with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class ExtTextOutOptions extends EnumBase {

    public static final int EtoOpaque = 2;
    public static final int EtoClipped = 4;
    public static final int EtoGlyphIndex = 16;
    public static final int EtoRtlReading = 128;
    public static final int EtoNumericsLocal = 1024;
    public static final int EtoNumericsLatin = 2048;
    public static final int EtoPdy = 8192;

    static {
        // The class has no @Flags annotation, yet its values are distinct bits: EtoOpaque |
        // EtoClipped gives 6, and 6 & EtoClipped is 4, so both options survive the combination.
        register(new EnumBuilder(ExtTextOutOptions.class, Integer.class) {
            {
                this.addValue("EtoOpaque", 2L);
                this.addValue("EtoClipped", 4L);
                this.addValue("EtoGlyphIndex", 16L);
                this.addValue("EtoRtlReading", 128L);
                this.addValue("EtoNumericsLocal", 1024L);
                this.addValue("EtoNumericsLatin", 2048L);
                this.addValue("EtoPdy", 8192L);
            }
        });
    }

    // This class cannot be instantiated
    private ExtTextOutOptions() {
    }

}
