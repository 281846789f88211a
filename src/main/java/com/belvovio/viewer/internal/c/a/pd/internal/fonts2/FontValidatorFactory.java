package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;

/// A factory class that creates font validators.
public class FontValidatorFactory {
    /**
     * The switch cases below depend on this order: Type0=0, Type1=1, Type3=2, TrueType=3,
     * CIDFontType0=4, CIDFontType2=5.
     */
    private static final NameIndex SUBTYPE_INDEX = new NameIndex("Type0", "Type1", "Type3", "TrueType", "CIDFontType0", "CIDFontType2");

    /// Creates a font validator for the font subtype of the specified text run.
    public static FontValidator createValidator(TextRun textRun, String font) {
        // Only italic fonts get a validator. Callers receive null for every other font and for
        // unhandled subtypes.
        if (!textRun.getContext().getFont().isItalic()) {
            return null;
        }
        // Type1 fonts are checked only when the base font is a TrueTypeFont2. Type3 fonts and
        // unknown subtypes get no validator.
        switch (SUBTYPE_INDEX.indexOf(textRun.getContext().getFont().getFontFile().getSubtype())) {
            case 1:
                if (!TypeHelper.isInstance(textRun.getContext().getBaseFont(), TrueTypeFont2.class))
                    return null;
                return new Type1WidthChecker(textRun, font);
            case 0:
                return createCidValidator(textRun, font);
            case 3:
                return new FontWidthCorrector(textRun, font);
            default:
                return null;
        }
    }

    private static FontValidator createCidValidator(TextRun textRun, String font) {
        Type0Font fontToProcess = TypeHelper.<Type0Font>cast(textRun.getContext().getFont(), Type0Font.class);
        // Null is returned when the font is not a Type0Font or has no descendant font data.
        if (fontToProcess == null || fontToProcess.readFontBytes() == null) {
            return null;
        }
        // CIDFontType2 maps to GlyphWidthChecker2 and CIDFontType0 maps to CidWidthChecker. No
        // other descendant subtype is validated.
        switch (SUBTYPE_INDEX.indexOf(fontToProcess.readFontBytes().getFontFile().getSubtype())) {
            case 5:
                return new GlyphWidthChecker2(textRun, font);
            case 4:
                return new CidWidthChecker(textRun, font);
            default:
                return null;
        }
    }

    /// Creates width policy for specified font.
    /// @param font Font to process.
    /// @param textRun Object that contains the font.
    /// @param fontName Font name used to build error descriptions.
    /// @return Instance of WidthPolicy to check glyphs width of font.
    public static WidthPolicy createWidthPolicy(Font2 font, TextRun textRun, String fontName) {
        // TrueTypeFont gets a glyph-by-glyph policy, TrueTypeFont2 gets a constant one, and any
        // other font, including null, gets NullWidthPolicy.
        if (TypeHelper.isInstance(font, TrueTypeFont.class))
            return new GlyphWidthChecker(textRun, TypeHelper.<TrueTypeFont>cast(font, TrueTypeFont.class), fontName);
        else if (TypeHelper.isInstance(font, TrueTypeFont2.class))
            return new ConstantWidthPolicy(textRun, TypeHelper.<TrueTypeFont2>cast(font, TrueTypeFont2.class), fontName);
        else
            return new NullWidthPolicy();
    }

    /// Returns new FontWriter instance
    public static FontWriter createFontWriter(FontContext resources) {
        return new EmbeddedFontWriter(resources);
    }
}
