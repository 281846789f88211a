package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Byte constants for the Unicode blocks. The values are not contiguous and must equal the blockId
 * values used in UnicodeRange.
 */
final class UnicodeBlock extends EnumBase {
    /**
     * Basic Latin block in range U+0000..U+007F
     */
    public static final byte BASIC_LATIN = 0;

    /**
     * Latin-1 Supplement block in range U+0080..U+00FF
     */
    public static final byte LATIN_1_SUPPLEMENT = 1;

    /**
     * Latin Extended-A block in range U+0100..U+017F
     */
    public static final byte LATIN_EXTENDED_A = 2;

    /**
     * Latin Extended-B block in range U+0180..U+024F
     */
    public static final byte LATIN_EXTENDED_B = 3;

    /**
     * Devanagari block in range U+0900..U+097F
     */
    public static final byte DEVANAGARI = 15;

    /**
     * Telugu block in range U+0C00..U+0C7F
     */
    public static final byte TELUGU = 21;

    /**
     * Thai block in range U+0E00..U+0E7F
     */
    public static final byte THAI = 24;

    /**
     * Unknown block.
     */
    public static final byte UNKNOWN = 123;
    static {
        // Each registered name must carry the same number as its byte constant above, or name
        // lookups and the constants disagree.
        EnumBase.register(new EnumBase.PlainEnumInfo(UnicodeBlock.class,
                Byte.class) {
            {
                {
                    this.addConstant("Basic_Latin", 0);
                    this.addConstant("Latin_1_Supplement", 1);
                    this.addConstant("Latin_Extended_A", 2);
                    this.addConstant("Latin_Extended_B", 3);
                    this.addConstant("Devanagari", 15);
                    this.addConstant("Telugu", 21);
                    this.addConstant("Thai", 24);
                    this.addConstant("Unknown", 123);
                }
            }
        });
    }

    /**
     * Constants holder only; never instantiated.
     */
    private UnicodeBlock() {
    }
}
