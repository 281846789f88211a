/*
 * Runs the same TrueType rewrite as ShapeAligner for a run whose font was given as a Type0Font:
 * first the glyph mapping, then the font program, then the widths from the encoding's first
 * character. Font info that is not TrueType leaves everything untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class TextShapeAligner extends AbstractFontProcessor
{

    private Type0Font font;

    public TextShapeAligner(Type0Font font1,TextRun textRun1) {
        super(textRun1);
        font = font1;
    }

    @Override
    public void process()
    {
        FontFaceInfo fontFaceInfo = this.fontContext.getContext().getFontFace();
        TrueTypeFont trueTypeFont = TypeHelper.cast(fontFaceInfo.getFontInfo(), TrueTypeFont.class);
        if (trueTypeFont == null)
            return;
        GlyphMapping mapping = buildGlyphMapping(fontFaceInfo, trueTypeFont, fontContext);
        attachFontProgram(mapping, fontContext);
        // The widths go to the font face cast to SimpleFont, with the codes taken from the mapping
        // built just before.
        applyWidths(fontContext.getContext().getFontEncoding().getFirstChar(), mapping.widths, mapping.codes,
                TypeHelper.cast(fontFaceInfo, SimpleFont.class));
    }



}
