/*
 * Registers ExtTextOut option names with EnumHelper as flags, each a single distinct bit, so
 * several options can be combined in one value by OR-ing their bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ExtTextOutOptions extends EnumHelper {

    static {
        EnumHelper.register(new FlagsEnumInfo(ExtTextOutOptions.class, Long.class) {
            {
                // For example ETO_OPAQUE 0x2 combined with ETO_CLIPPED 0x4 gives 0x6, and masking
                // 0x6 with either value recovers that flag.
                addValue("ETO_OPAQUE", 0x2L);
                addValue("ETO_CLIPPED", 0x4L);
                addValue("ETO_GLYPH_INDEX", 0x10L);
                addValue("ETO_RTLREADING", 0x80L);
                addValue("ETO_NO_RECT", 0x100L);
                addValue("ETO_SMALL_CHARS", 0x200L);
                addValue("ETO_NUMERICSLOCAL", 0x400L);
                addValue("ETO_NUMERICSLATIN", 0x800L);
                addValue("ETO_IGNORELANGUAGE", 0x1000L);
                addValue("ETO_PDY", 0x2000L);
                addValue("ETO_REVERSE_INDEX_MAP", 0x10000L);
            }
        });
    }

    private ExtTextOutOptions() {
    }
}
