/*
 * Declares six byte-valued text rendering hints numbered 0 through 5. The nested builder records
 * each under its field name with Byte as the value type, and the static block registers it once
 * the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class TextRenderingHint extends EnumBase {
    /**
     * Zero is the system-default hint, so an unset byte maps to it.
     */
    public static final byte TextRenderingHintSystemDefault = 0;
    public static final byte TextRenderingHintSingleBitPerPixelGridFit = 1;
    public static final byte TextRenderingHintSingleBitPerPixel = 2;
    public static final byte TextRenderingHintAntialiasGridFit = 3;
    public static final byte TextRenderingHintAntialias = 4;
    public static final byte TextRenderingHintClearTypeGridFit = 5;

    static {
        register(new TextRenderingHintInfo());
    }

    private TextRenderingHint() {
    }

    private static final class TextRenderingHintInfo extends ConstantEnumBuilder {

        TextRenderingHintInfo() {
            super(TextRenderingHint.class, Byte.class);
            addConstant("TextRenderingHintSystemDefault", TextRenderingHintSystemDefault);
            addConstant("TextRenderingHintSingleBitPerPixelGridFit", TextRenderingHintSingleBitPerPixelGridFit);
            addConstant("TextRenderingHintSingleBitPerPixel", TextRenderingHintSingleBitPerPixel);
            addConstant("TextRenderingHintAntialiasGridFit", TextRenderingHintAntialiasGridFit);
            addConstant("TextRenderingHintAntialias", TextRenderingHintAntialias);
            // The builder lists the constants in value order; each field must appear here to be
            // part of the registered set.
            addConstant("TextRenderingHintClearTypeGridFit", TextRenderingHintClearTypeGridFit);
        }
    }
}
