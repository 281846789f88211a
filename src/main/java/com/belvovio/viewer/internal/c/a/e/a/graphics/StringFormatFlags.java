/*
 * Registers names for the format-flag bit values under StringFormatFlags with Integer storage, so
 * EnumNames can turn a flag set into text. The registration runs when this class is initialized,
 * and the masks tested by StringFormat2 are among the values listed here.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class StringFormatFlags extends EnumDefinitions {
    static {
        EnumDefinitions.register(new Definition(StringFormatFlags.class, Integer.class) {
            {
                this.addFlag("DirectionRightToLeft", 1L);
                this.addFlag("DirectionVertical", 2L);
                this.addFlag("DisplayFormatControl", 32L);
                this.addFlag("FitBlackBox", 4L);
                this.addFlag("LineLimit", 8192L);
                this.addFlag("MeasureTrailingSpaces", 2048L);
                this.addFlag("NoClip", 16384L);
                this.addFlag("NoFontFallback", 1024L);
                this.addFlag("NoWrap", 4096L);
            }
        });
    }
}
