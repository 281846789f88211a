package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

/**
 * Integer-backed enum of the fourteen standard font ids, numbered 0 to 13. The ids are plain int
 * constants, so any int can be passed where one of them is expected.
 */
public final class StandardFonts extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
    /// <summary>
    /// Times Roman.
    /// </summary>
    public static final int TIMES_ROMAN = 0;
    /// <summary>
    /// Helvetica.
    /// </summary>
    public static final int HELVETICA = 1;
    /// <summary>
    /// Courier.
    /// </summary>
    public static final int COURIER = 2;
    /// <summary>
    /// Symbol.
    /// </summary>
    public static final int SYMBOL = 3;
    /// <summary>
    /// Times bold.
    /// </summary>
    public static final int TIMES_BOLD = 4;
    /// <summary>
    /// Helvetica bold.
    /// </summary>
    public static final int HELVETICA_BOLD = 5;
    /// <summary>
    /// Courier bold.
    /// </summary>
    public static final int COURIER_BOLD = 6;
    /// <summary>
    /// Zapf Dingbats.
    /// </summary>
    public static final int ZAPF_DINGBATS = 7;
    /// <summary>
    /// Times italic.
    /// </summary>
    public static final int TIMES_ITALIC = 8;
    /// <summary>
    /// Helvetica oblique.
    /// </summary>
    public static final int HELVETICA_OBLIQUE = 9;
    /// <summary>
    /// Courier oblique.
    /// </summary>
    public static final int COURIER_OBLIQUE = 10;
    /// <summary>
    /// Times bold italic.
    /// </summary>
    public static final int TIMES_BOLD_ITALIC = 11;
    /// <summary>
    /// Helvetica bold oblique.
    /// </summary>
    public static final int HELVETICA_BOLD_OBLIQUE = 12;
    /// <summary>
    /// Courier bold oblique.
    /// </summary>
    public static final int COURIER_BOLD_OBLIQUE = 13;

    static {
        // Registers the names known to the enum base. Each registered value must equal the int
        // constant of the same font, for example "ZapfDingbats" is 7 like ZAPF_DINGBATS. The
        // registered spellings differ from the field names.
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(StandardFonts.class, Integer.class) {{
            addConstant("Times_Roman", 0L);
            addConstant("Helvetica", 1L);
            addConstant("Courier", 2L);
            addConstant("Symbol", 3L);
            addConstant("Times_Bold", 4L);
            addConstant("Helvetica_Bold", 5L);
            addConstant("Courier_Bold", 6L);
            addConstant("ZapfDingbats", 7L);
            addConstant("Times_Italic", 8L);
            addConstant("Helvetica_Oblique", 9L);
            addConstant("Courier_Oblique", 10L);
            addConstant("Times_BoldItalic", 11L);
            addConstant("Helvetica_BoldOblique", 12L);
            addConstant("Courier_BoldOblique", 13L);
        }});
    }

    /**
     * The class only holds constants and is never instantiated.
     */
    private StandardFonts() {
    }
}
