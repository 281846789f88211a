/*
 * Holds the text output option bit values and registers each one with its name in EnumBase the
 * first time the class is initialized. The nested info class carries the name-to-value table, and
 * the long values given to it must match the int constants.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

// Text output options.
final class ExtTextOptions extends EnumBase {

    /**
     * Each option is a distinct single bit (0x2, 0x4, 0x10, 0x80, 0x400, 0x800, 0x2000), so
     * options combine with | and are tested with &; for example, 0x0006 means opaque plus clipped.
     */
    public static final int ETO_OPAQUE = 0x0002;
    public static final int ETO_CLIPPED = 0x0004;
    public static final int ETO_GLYPH_INDEX = 0x0010;
    public static final int ETO_RTL_READING = 0x0080;
    public static final int ETO_NUMERICS_LOCAL = 0x0400;
    public static final int ETO_NUMERICS_LATIN = 0x0800;
    public static final int ETO_PDY = 0x2000;

    static {
        EnumBase.register(new ExtTextOptionsValues());
    }

    private static final class ExtTextOptionsValues extends EnumBase.PlainEnumInfo {

        ExtTextOptionsValues() {
            super(ExtTextOptions.class, Integer.class);

            addConstant("EtoOpaque", 0x0002L);
            addConstant("EtoClipped", 0x0004L);
            addConstant("EtoGlyphIndex", 0x0010L);
            addConstant("EtoRtlReading", 0x0080L);
            addConstant("EtoNumericsLocal", 0x0400L);
            addConstant("EtoNumericsLatin", 0x0800L);
            addConstant("EtoPdy", 0x2000L);
        }

    }

    private ExtTextOptions() {
    }

}
