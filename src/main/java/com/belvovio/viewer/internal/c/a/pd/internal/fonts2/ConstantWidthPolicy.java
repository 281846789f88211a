/*
 * Implements WidthPolicy with fixed answers: classifyWidth and classifyWidthTolerance both return
 * 2 whatever glyph paint or width they are given. FontValidatorFactory.createWidthPolicy returns
 * this policy for TrueTypeFont2 fonts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;

/// Width policy that gives the same classification for every glyph.
class ConstantWidthPolicy implements WidthPolicy {
    private TextRun fontContext;
    private TrueTypeFont2 font;
    private final String fontName;

    /// Creates new width policy instance
    public ConstantWidthPolicy(TextRun fontContext, TrueTypeFont2 font, String fontName) {
        this.fontContext = fontContext;
        this.font = font;
        this.fontName = fontName;
    }

    @Override
    public byte classifyWidth(Paint2 glyphPaint, double width) {
        // In GlyphWidthChecker2, class 2 sends the glyph on to the measured-width comparison
        // unless the font entry skips corrections.
        return 2;
    }

    @Override
    public byte classifyWidthTolerance(Paint2 glyphPaint, double width) {
        return 2;
    }
}
