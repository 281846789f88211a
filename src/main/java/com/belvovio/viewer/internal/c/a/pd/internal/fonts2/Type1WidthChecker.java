/*
 * Checks a simple Type1 font, whose base font is a TrueTypeFont2, by comparing each glyph's entry
 * in the font's Widths array with the base font's width for the glyph of the same name. Glyph
 * names come from the font's encoding table and are stored on the glyph key the first time they
 * are looked up. Each mismatch is reported, and when correction is enabled the Widths entry is
 * overwritten with the measured value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

/// Class checks widths of glyphs for text represented by a type 1 font.
class Type1WidthChecker extends TextWidthCheckerBase {
    /// Creates new WidthChecker
    public Type1WidthChecker(TextRun fontContext, String font) {
        super(fontContext, font);
    }

    @Override
    public void checkWidths() {
        Type1Font fontToValidate = TypeHelper.<Type1Font>cast(textRun.getContext().getFont(), Type1Font.class);
        TrueTypeFont2 systemFont = TypeHelper.<TrueTypeFont2>cast(textRun.getContext().getBaseFont(), TrueTypeFont2.class);
        // If either cast gives null, the run is left unchecked.
        if (fontToValidate == null || systemFont == null) {
            return;
        }
        int code;
        for (GlyphKey glyph : textRun.getContext().getGlyphs()) {
            code = (int) glyph.getFirstId();
            // The looked-up mapping is stored on the glyph key, so later checks of the same key
            // skip the encoding lookup.
            if (glyph.getMapping() == null) {
                glyph.setMapping(fontToValidate.getEncodingTable().lookup(code));
            }
            GlyphName currentGlyph = TypeHelper.<GlyphName>cast(glyph.getMapping(), GlyphName.class);
            // Glyphs that resolve to .notdef have no width to compare and are skipped.
            if (FontHelper2.isNotDefName(currentGlyph)) {
                continue;
            }
            // Widths is indexed from FirstChar; for example, FirstChar 32 and code 65 give idx 33.
            // Codes below FirstChar or past the end of the array are skipped.
            int idx = code - fontToValidate.getFirstChar();
            if (!(idx >= 0 && idx < fontToValidate.getWidths().size())) {
                continue;
            }
            PdfNumber number = ((PdfObject) fontToValidate.getWidths().get_Item(idx)).asNumber();
            double pdfWidth = number.getValue();
            // The glyph is found by name in the base font; an index of 0 or less means it is
            // absent or .notdef, and it is not checked.
            int nameGid = GlyphLookup.findGlyphIndex(systemFont, currentGlyph.getName());
            if (nameGid > 0) {
                double fontWidth = GlyphWidthHelper.widthOfGlyph(systemFont, (long) nameGid);
                if (!ByteStreamHelper.isWithinTolerance(fontWidth, -1, 0.1)) {
                    if (!GlyphWidthHelper.widthsMatch(pdfWidth, fontWidth)) {
                        textRun.getOwner().report("Error", fontName, fontToValidate.getObjectNumber(), textRun.getIndex(), StringHelper.format("Width information for glyphs is inconsistent in embedded font '{0}'", new Object[]{fontToValidate.getFontName()}), true);
                        if (textRun.getFontEntry().isCorrectionEnabled()) {
                            // The PdfNumber is changed in place, so the font's own Widths array
                            // holds the correction, and no separate update list is needed.
                            number.setValue(fontWidth);
                        }
                    }
                }
            }
        }
    }

}
