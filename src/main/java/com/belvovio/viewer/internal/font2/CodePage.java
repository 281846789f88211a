/*
 * Declares nine code page constants, numbered 0 to 8, as an EnumBase type, and the static block
 * registers them with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class CodePage extends EnumBase {
    static {
        EnumBase.register(new CodePageConstants());
    }

    private CodePage() {
    }

    /**
     * Each number indexes the CodePageTable arrays, so FontMappingCache turns LATIN2 (2) into the
     * id 78.
     */
    private static final class CodePageConstants extends SimpleEnumInfo {
        CodePageConstants() {
            super(CodePage.class, Integer.class);
            this.addConstant("ROMAN8", 0L);
            this.addConstant("LATIN1", 1L);
            this.addConstant("LATIN2", 2L);
            this.addConstant("LATIN5", 3L);
            this.addConstant("PC8_CODE_PAGE", 4L);
            this.addConstant("ISO69", 5L);
            this.addConstant("ISO6", 6L);
            this.addConstant("LEGAL", 7L);
            this.addConstant("WINDOWS31_LATIN1", 8L);
        }
    }
}
