/*
 * Derives, once at construction, four fixed flags for laying out one piece of text in a
 * ParagraphLayout: mirrored, justified, compressed and stretchable. They come from the layout's
 * modes, a byte mode, two permissions and a copied text info, and the getters plus two derived
 * checks only read them. Order matters: a single-character check may clear allowJustify, justified
 * depends on that result, and compressed and stretchable both depend on justified.
 */
package com.belvovio.viewer.internal.shapes3;

final class TextLayoutFlags {

    private final ParagraphLayout layout;

    private final boolean mirrored;

    private final boolean justified;

    private final boolean compressed;

    private final boolean stretchable;

    /**
     * Filled by copyTo in the constructor; every later check reads this instance.
     */
    private final ValidatedString textInfo = new ValidatedString();

    /**
     * A null textLayout throws ArgumentNullException3 before any field is set.
     */
    public TextLayoutFlags(ParagraphLayout textLayout, ValidatedString textInfo, byte mode, boolean allowGlyphScale, boolean allowJustify) {
        if (textLayout == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("textLayout");
        }

        this.layout = textLayout;
        textInfo.copyTo(this.textInfo);

        // Mirrored only in mode 1, and only when the layout is vertical or its font setting is 1.
        this.mirrored = mode == 1
                && (this.layout.isVerticalText()
                || this.layout.getFontSetting() == 1);

        // For a single original character with a non-empty validated string, a character that
        // passes the glyph test has justification turned off unless its validated form is
        // compressible. The test requires vertical and upright when mirrored, and upright alone
        // otherwise.
        if (this.textInfo.originalString.length() == 1
                && !com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(this.textInfo.validatedString)) {
            if (this.mirrored
                    ? com.belvovio.viewer.internal.c.a.s.c.css2.CharClass.isVerticalGlyph(this.textInfo.originalString.charAt(0))
                    && com.belvovio.viewer.internal.c.a.s.c.css2.CharClass.isUprightGlyph(this.textInfo.originalString.charAt(0))
                    : com.belvovio.viewer.internal.c.a.s.c.css2.CharClass.isUprightGlyph(this.textInfo.originalString.charAt(0))) {
                if (!com.belvovio.viewer.internal.c.a.s.c.css2.CharClass.isCompressibleGlyph(this.textInfo.validatedString.charAt(0))) {
                    allowJustify = false;
                }
            }
        }

        this.justified = (mode == 1 && this.layout.isVerticalText()
                || this.layout.isRightToLeftMode()) && allowJustify;
        // charAt(0) is evaluated only when justified is true, so validatedString must be non-empty
        // whenever justification is on.
        this.compressed = this.justified
                && com.belvovio.viewer.internal.c.a.s.c.css2.CharClass.isCompressibleGlyph(this.textInfo.validatedString.charAt(0));
        // Justified text is always stretchable. Otherwise, stretching needs vertical text and
        // allowGlyphScale.
        this.stretchable = this.justified
                || this.layout.isVerticalText() && allowGlyphScale;
    }

    public final boolean isMirrored() {
        return this.mirrored;
    }

    public final boolean isJustified() {
        return this.justified;
    }

    public final boolean isCompressed() {
        return this.compressed;
    }

    public final boolean isStretchable() {
        return this.stretchable;
    }

    public final boolean isUncompressedJustified() {
        return this.isJustified() && !this.isCompressed();
    }

    /**
     * Unlike isUncompressedJustified, this checks right-to-left mode directly rather than
     * justified, so it ignores allowJustify.
     */
    public final boolean isEndJustifiable() {
        return this.layout.isRightToLeftMode() && !this.isCompressed();
    }
}
