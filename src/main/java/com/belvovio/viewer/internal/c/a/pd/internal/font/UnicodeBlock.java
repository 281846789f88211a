/*
 * Defines byte constants for a few Unicode blocks and registers each with EnumBase under a string
 * name in the static initializer. The private constructor keeps the class from being instantiated.
 * The numbers match the block ids given to the UnicodeRange instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class UnicodeBlock extends EnumBase {
    public static final byte BASIC_LATIN = 0;
    public static final byte LATIN_1_SUPPLEMENT = 1;
    public static final byte LATIN_EXTENDED_A = 2;
    public static final byte LATIN_EXTENDED_B = 3;
    public static final byte DEVANAGARI = 15;
    public static final byte TELUGU = 21;
    public static final byte THAI = 24;
    public static final byte UNKNOWN = 123;

    static {
        EnumBase.register(new EnumBuilder(UnicodeBlock.class, Byte.class) {
            {
                addValue("Basic_Latin", BASIC_LATIN);
                addValue("Latin_1_Supplement", LATIN_1_SUPPLEMENT);
                addValue("Latin_Extended_A", LATIN_EXTENDED_A);
                addValue("Latin_Extended_B", LATIN_EXTENDED_B);
                addValue("Devanagari", DEVANAGARI);
                addValue("Telugu", TELUGU);
                addValue("Thai", THAI);
                addValue("Unknown", UNKNOWN);
            }
        });
    }

    private UnicodeBlock() {}
}
