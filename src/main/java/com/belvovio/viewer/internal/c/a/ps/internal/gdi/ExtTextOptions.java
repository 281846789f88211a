package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * 	Specifies how to use the application-defined rectangle when drawing text.
 */
final class ExtTextOptions extends EnumBase {
    /**
     * Text is clipped and drawn using the background color of the specified device context.
     */
    public static final int etoOpaque = 0x0002;
    /**
     * Text is clipped to the specified rectangle.
     */
    public static final int etoClipped = 0x0004;
    /**
     * 	The string is an array of glyph indices rather than a string of characters.
     */
    public static final int etoGlyphIndex = 0x0010;
    /**
     * Text reading order should be right to left.
     */
    public static final int etoRtlReading = 0x0080;
    /**
     * Causes this function to use the NLS locale to determine the digit shape for ANSI text.
     */
    public static final int etoNumericsLocal = 0x0400;
    /**
     * Causes this function to use the European number shape.
     */
    public static final int etoNumericsLatin = 0x0800;
    /**
     * 	Process a partial-x, partial-y array.
     */
    public static final int etoPdy = 0x2000;

    static {
        // Runs on class initialization. Reading a constant field does not initialize the class,
        // because such reads are inlined.
        EnumBase.register(new ExtTextOptionsValues());
    }

    /**
     * Every option is a single bit, so options combine with OR: etoOpaque | etoClipped = 0x6. This
     * set is registered as a constant entry, while the other bit sets here use a flag entry.
     */
    private static final class ExtTextOptionsValues extends EnumBase.ConstantEntry {
        ExtTextOptionsValues() {
            super(ExtTextOptions.class, Integer.class);
            addConstant("EtoOpaque", (long) etoOpaque);
            addConstant("EtoClipped", (long) etoClipped);
            addConstant("EtoGlyphIndex", (long) etoGlyphIndex);
            addConstant("EtoRtlReading", (long) etoRtlReading);
            addConstant("EtoNumericsLocal", (long) etoNumericsLocal);
            addConstant("EtoNumericsLatin", (long) etoNumericsLatin);
            addConstant("EtoPdy", (long) etoPdy);
        }
    }

    /**
     * No instances; only the int constants are used.
     */
    private ExtTextOptions() {
    }
}
