/*
 * Byte constants for the kinds of embedded font program, registered with EnumBase in a static
 * block so each value is paired with a name such as "FontFile2".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FontFileKind extends EnumBase {
    /// Type 1 font program
    public static final byte FONT_FILE = 0;
    /// TrueType font program
    public static final byte FONT_FILE2 = 1;
    /**
     * FontFile3 program whose subtype is not one of the two compact kinds below.
     */
    public static final byte FONT_FILE3 = 2;
    /// Compact type 1 font program.
    public static final byte FONT_FILE3_TYPE1C = 3;
    /// Compact CID font program.
    public static final byte FONT_FILE3_CIDFONTTYPE0C = 4;
    /// Unknown or not defined font file type.
    public static final byte UNDEFINED = 5;

    /**
     * The constructor is private, so no instances are made; only the static constants are used.
     */
    private FontFileKind() {
    }

    static {
        // Registration runs once, when the class is initialized; each name string must stay paired
        // with its constant for name lookups to stay correct.
        register(new EnumBase.EnumBuilder(FontFileKind.class, Byte.class) {
            {
                addValue("FontFile", FONT_FILE);
                addValue("FontFile2", FONT_FILE2);
                addValue("FontFile3", FONT_FILE3);
                addValue("FontFile3_Type1C", FONT_FILE3_TYPE1C);
                addValue("FontFile3_CIDFontType0C", FONT_FILE3_CIDFONTTYPE0C);
                addValue("Undefined", UNDEFINED);
            }
        });
    }
}
