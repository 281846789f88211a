/*
 * Accumulates a string one character at a time while keeping a running width built from glyph
 * widths, pairwise kerning and a per-character getMarginLeft gap. This lets callers append or
 * remove characters while fitting text. layoutText then turns the string into positioned glyph
 * children. The font properties are copied once and drive both the metrics lookup and the size
 * factors.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontObject;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontSource2;

final class TextRun extends GroupShape {

    private final TextBodyProperties font;
    private FontSource2 fontMetrics;
    private ShapeOptions fontFamily;
    private double width;
    private final double height;
    private String text;

    /**
     * Order matters here. The font copy must exist before initFont reads it, and initFont must set
     * fontFamily before initFontMetrics looks up metrics by its name.
     */
    public TextRun(TextBodyProperties font, Dimensions size) {
        this.font = font.copy();
        initFont();
        initFontMetrics();
        width = 0.0f;
        // Height is fixed here from getMarginRight minus the descent at that value, times
        // getScale. It never changes with the text.
        height = (getFont().getMarginRight() - fontMetrics.getMetrics().getDescent(getFont().getMarginRight())) * getScale();
        text = StringUtil.EMPTY;
    }

    public final TextBodyProperties getFont() {
        return font;
    }

    /**
     * Places each glyph at a running x offset, adding kerning between neighbours. Each call adds a
     * new set of children.
     */
    public final void layoutText() {
        double stringPosition = 0.0f;
        for (int charIndex = 0; charIndex < text.length(); charIndex++) {
            final char currentChar = text.charAt(charIndex);
            if (charIndex > 0) {
                stringPosition += kerning(text.charAt(charIndex - 1), currentChar);
            }
            final GlyphPathBuilder glyph = new GlyphPathBuilder(currentChar, getFont(), fontMetrics);
            glyph.setLocation(new Size2(stringPosition, 0.0f));
            addChild(glyph);
            stringPosition += glyph.getSize().getWidth();
        }
    }

    @Override
    public Dimensions getSize() {
        return new Dimensions(width, height);
    }

    public final String getText() {
        return text;
    }

    /**
     * Width grows by the kerning against the previous character (skipped for the first), plus the
     * glyph width and getMarginLeft. removeLastChar subtracts the same terms, so appending and
     * then removing restores the width.
     */
    public final void appendChar(char ch) {
        if (text.length() > 0) {
            final double x = kerning(text.charAt(text.length() - 1), ch);
            width += x;
        }
        final double charWidth = new GlyphPathBuilder(ch, getFont(), fontMetrics).getSize().getWidth();
        width += (charWidth + getFont().getMarginLeft());
        text = StringUtil.concatAll(new Object[]{text, Character.valueOf(ch)});
    }

    /**
     * Throws StringIndexOutOfBoundsException on empty text, because charAt(-1) is read first.
     */
    public final char removeLastChar() {
        final char removedChar = text.charAt(text.length() - 1);
        if (text.length() > 1) {
            final char previousChar = text.charAt(text.length() - 2);
            final double kern = kerning(previousChar, removedChar);
            width -= kern;
        }
        final double charWidth = new GlyphPathBuilder(removedChar, getFont(), fontMetrics).getSize().getWidth();
        width -= (charWidth + getFont().getMarginLeft());
        text = StringUtil.substring(text, 0, text.length() - 1);
        return removedChar;
    }

    private void initFontMetrics() {
        fontMetrics = FontCache.getInstance().findFont(fontFamily.getName(), font.isWrapText(), font.isAutoFit());
    }

    private void initFont() {
        fontFamily = getFont().getLeftBorder();
    }

    /**
     * The kerning in font units is scaled by getMarginRight divided by units per em, then by
     * getScale. For example, -100 units with values of 12, 2048 and 1 gives about -0.586. The mask
     * makes the divisor a non-negative long.
     */
    private double kerning(char c1, char c2) {
        final FontObject ch1 = fontMetrics.getGlyphMap().getGlyph(c1);
        final FontObject ch2 = fontMetrics.getGlyphMap().getGlyph(c2);
        return fontMetrics.getMetrics().getKerning(ch1, ch2) * getFont().getMarginRight() / (fontMetrics.getMetrics().getUnitsPerEm() & 0xFFFFFFFFL) * getScale();
    }
}
