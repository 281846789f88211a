/*
 * Registers bit masks for character formatting flags with EnumHelper, as a flags type over
 * Integer.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FontStyleFlags extends EnumHelper {
    private FontStyleFlags() {
    }

    static {
        register(new FlagsEnumInfo(FontStyleFlags.class, Integer.class) {
            {
                addValue("None", 0L);
                // ABold through JEmboss are the single bits 2^0 to 2^9, and MTypeface through
                // Wpp11Ext are the single bits 2^16 to 2^26.
                addValue("ABold", 1L);
                addValue("BItalic", 2L);
                addValue("CUnderline", 4L);
                addValue("DUnused1", 8L);
                addValue("EShadow", 16L);
                addValue("FFehint", 32L);
                addValue("GUnused2", 64L);
                addValue("HKumi", 128L);
                addValue("IUnused3", 256L);
                addValue("JEmboss", 512L);
                // KfHasStyle is the four-bit field 0x3C00, bits 10 to 13, and LUnused4 is 0xC000,
                // bits 14 and 15.
                addValue("KfHasStyle", 15360L);
                addValue("LUnused4", 49152L);
                addValue("MTypeface", 65536L);
                addValue("NSize", 131072L);
                addValue("OColor", 262144L);
                addValue("PPosition", 524288L);
                addValue("QPp10Ext", 1048576L);
                addValue("ROldEATypeface", 2097152L);
                addValue("SAnsiTypeface", 4194304L);
                addValue("TSymbolTypeface", 8388608L);
                addValue("UNewEaTypeface", 16777216L);
                addValue("VCsTypeface", 33554432L);
                addValue("Wpp11Ext", 67108864L);
                // 0x7EB7 combines bold, italic, underline, shadow, FFehint, HKumi, emboss,
                // KfHasStyle and bit 14.
                addValue("cFontStyleFlags", 32439L);
                // 0xEF7EB7 adds bits 16 to 19 and 21 to 23 to cFontStyleFlags, leaving out
                // QPp10Ext and bits 24 to 26.
                addValue("cTextCFException", 15695543L);
            }
        });
    }
}
