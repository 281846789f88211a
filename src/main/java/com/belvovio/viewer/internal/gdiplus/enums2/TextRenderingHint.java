/*
 * Registers six text rendering hint names with codes 0x0 through 0x5 and Byte as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the quality of text rendering.
 */
public final class TextRenderingHint extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TextRenderingHint.class, Byte.class) {
            {
                // SystemDefault takes 0x0; the grid-fitted variants sit at the odd codes 0x1, 0x3
                // and 0x5, and the plain SingleBitPerPixel and Antialias take 0x2 and 0x4.
                addValue("TextRenderingHintSystemDefault", 0x0);
                addValue("TextRenderingHintSingleBitPerPixelGridFit", 0x1);
                addValue("TextRenderingHintSingleBitPerPixel", 0x2);
                addValue("TextRenderingHintAntialiasGridFit", 0x3);
                addValue("TextRenderingHintAntialias", 0x4);
                addValue("TextRenderingHintClearTypeGridFit", 0x5);
            }
        });
    }

    /**
     * Private, so the class is never instantiated from outside.
     */
    private TextRenderingHint() {}
}
