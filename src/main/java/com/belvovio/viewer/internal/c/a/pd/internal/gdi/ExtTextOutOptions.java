/*
 * Declares eleven text output option flags as int constants and registers them with EnumBase
 * through a nested registrar when the class is initialized. Each value is a single distinct bit,
 * so options combine with bitwise OR and are tested with AND; for example ETO_OPAQUE | ETO_CLIPPED
 * gives 0x0006, and (0x0006 & ETO_CLIPPED) != 0 reports clipping.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;

/**
 * Flags for extended text output.
 */
@ConstantsAttribute
final public class ExtTextOutOptions extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    /**
     * Indicates that the background color should be used.
     */
    public static final int ETO_OPAQUE = (int)0x0002;

    /**
     * Indicates that the text must be clipped.
     */
    public static final int ETO_CLIPPED = (int)0x0004;

    public static final int ETO_GLYPH_INDEX = (int)0x10;

    public static final int ETO_RTLREADING = (int)0x80;

    public static final int ETO_NO_RECT = (int)0x0100;

    public static final int ETO_SMALL_CHARS = (int)0x0200;

    public static final int ETO_NUMERICSLOCAL = (int)0x0400;

    public static final int ETO_NUMERICSLATIN = (int)0x0800;

    public static final int ETO_IGNORELANGUAGE = (int)0x1000;

    public static final int ETO_PDY = (int)0x2000;

    /**
     * This flag sits at bit 16, so bits 14 and 15 (0x4000 and 0x8000) are not used by this class.
     */
    public static final int ETO_REVERSE_INDEX_MAP = (int)0x00010000;


    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new ExtTextOutOptionsRegistrar());
    }

    private ExtTextOutOptions() {
    }

    private static final class ExtTextOutOptionsRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.EnumMember {
        ExtTextOutOptionsRegistrar() {
            // Each addConstant name and value must match a public field above, since the registry
            // gets its entries only from these calls.
            super(ExtTextOutOptions.class, Integer.class);
            addConstant("ETO_OPAQUE", 0x0002L);
            addConstant("ETO_CLIPPED", 0x0004L);
            addConstant("ETO_GLYPH_INDEX", 0x10L);
            addConstant("ETO_RTLREADING", 0x80L);
            addConstant("ETO_NO_RECT", 0x0100L);
            addConstant("ETO_SMALL_CHARS", 0x0200L);
            addConstant("ETO_NUMERICSLOCAL", 0x0400L);
            addConstant("ETO_NUMERICSLATIN", 0x0800L);
            addConstant("ETO_IGNORELANGUAGE", 0x1000L);
            addConstant("ETO_PDY", 0x2000L);
            addConstant("ETO_REVERSE_INDEX_MAP", 0x00010000L);
        }
    }
}
