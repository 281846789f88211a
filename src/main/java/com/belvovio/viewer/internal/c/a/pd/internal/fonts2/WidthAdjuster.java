/*
 * For a simple font whose font info is a Type1 font, checks each nonzero Widths entry against its
 * glyph through the width policy. Result 1 means the policy changed the program, and
 * createMissingFontInfo runs once at the end. Any result other than 0 or 1 leads to measuring the
 * glyph and rewriting the Widths entry when it differs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfix.FontRepair;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

class WidthAdjuster extends DecoyBlock {
    public WidthAdjuster(TextRun run, String name) {
        super(run, name);
    }


    @Override
    public void apply() {
        SimpleFont simpleFont = TypeHelper.cast(textRun.getContext().getFont(), SimpleFont.class);
        if (simpleFont == null || simpleFont.getFontInfo() == null || simpleFont.getWidths() == null ||
                simpleFont.getFirstChar() == Integer.MIN_VALUE || simpleFont.getLastChar() == Integer.MIN_VALUE)
            return;

        // Only Type1 font info is handled; other programs leave the font unchanged.
        if (!TypeHelper.isAssignable(simpleFont.getFontInfo(), Type1Font.class)) return;

        GenericList<Paint2> fixedGlyphs = new GenericList<Paint2>();

        //get valid width policy (if glyphs with incorrect width will be detected - change font program)
        int state = 0;
        WidthChecker widthPolicy = FontValidatorFactory.createWidthPolicy(simpleFont.getFontInfo(), textRun, fontName);
        for (int i = 0; i < simpleFont.getWidths().size(); i++) {
            double width = simpleFont.getWidths().get_Item(i).asTrailer().getValue();
            if (ByteStreamHelper.isNear(width, 0, 0.1)) continue;

            Paint2 glyph = simpleFont.getFontInfo().getGlyphs().getGlyph((char) (simpleFont.getFirstChar() + i));
            // Codes without a glyph, and glyphs that have already been seen through another code,
            // are skipped.
            if (glyph == null || fixedGlyphs.containsItem(glyph)) continue;

            fixedGlyphs.addItem(glyph);
            switch (widthPolicy.validateWidth(glyph, width)) {
                case 0:
                    break;
                case 1:
                    state = 1;
                    break;
                default: {
                    // advWidth is compared with and stored into Widths as measureGlyph returns it,
                    // without toPdfWidth.
                    double advWidth = GlyphWidths.measureGlyph(simpleFont.getFontInfo(), glyph);
                    if (ByteStreamHelper.isNear(advWidth, -1, 0.1) ||
                            GlyphWidths.approxEquals(width, advWidth) ||
                            !textRun.getFontEntry().isAllowed()) break;

                    simpleFont.getWidths().get_Item(i).asTrailer().setValue(advWidth);
                    if (state == 0) state = 2;
                    break;
                }
            }
        }

        // The state reaches 1 whenever any glyph returned 1, since later rewrites only set 2 from
        // state 0.
        if (state == 1)
            FontRepair.createMissingFontInfo(simpleFont, simpleFont.getFontInfo(), textRun);
    }
}
