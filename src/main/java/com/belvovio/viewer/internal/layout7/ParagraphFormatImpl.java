/*
 * Lays out a bracketed math construct as three children in a fixed order: an opening delimiter
 * box, a content box and a closing delimiter box. Children added later go into the content box,
 * with a separator glyph placed between each pair. During layout the separators are stretched to
 * the content height and the content is laid out. The delimiters are then drawn either as ordinary
 * text glyphs stretched vertically or as sized bracket glyph variants taken from the font. The
 * content height is computed from the content children on first use and cached for the later
 * steps.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntIntMap;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

import java.util.ArrayList;

final class ParagraphFormatImpl extends LayoutBox3 {
    // Delimiters for which sized glyph variants can be used.
    private static char[] BRACKETS = {'(', ')', '[', ']', '{', '}'};
    /**
     * Supplies the opening, closing and separator characters and the grow flag that decides
     * whether delimiters stretch.
     */
    private MathSymbol symbol;
    private LayoutBox3 openBox;
    private LayoutBox3 closeBox;
    private LayoutBox3 contentBox;
    /**
     * Separators inserted between content children, kept here so they can be rescaled together.
     */
    private ArrayList<TextElement2> markers = new ArrayList<>();
    /**
     * NaN marks the height as not yet computed; getContentHeight fills it in.
     */
    private float cachedContentHeight = Float.NaN;

    ParagraphFormatImpl(ContextHolder context, Paragraph paragraph) {
        super(context, paragraph);
        symbol = (MathSymbol) getNode().getParagraphFormat();
        contentBox = new LayoutBox3(context, paragraph);
        openBox = new LayoutBox3(context, paragraph);
        closeBox = new LayoutBox3(context, paragraph);
        // The base addChild is used so these three boxes sit directly under this box; the
        // overridden addChild would put them into the content box.
        super.addChild(openBox);
        super.addChild(contentBox);
        super.addChild(closeBox);
    }

    @Override
    final void addChild(LayoutBox3 child) {
        // A separator goes in only before the second and later children, so three children get two
        // separators.
        if (contentBox.getChildren().size() > 0) {
            TextElement2 marker = new TextElement2(getRenderContext(), Character.toString(symbol.getSeparatorChar()), getMathStyle());
            ListUtil.add(markers, marker);
            contentBox.addChild(marker);
        }

        contentBox.addChild(child);
    }

    @Override
    protected final void layoutChildren() throws Exception {
        super.layoutChildren();
        // Runs the extra NodeHelper pass only when the parent node's style id is zero.
        if (getParent().getNode().getStyleId() == 0) {
            NodeHelper.process(this);
        }
    }

    @Override
    final void layoutAndMeasureChildren() throws Exception {
        if (contentBox.getChildren().size() > 0) {
            for (TextElement2 marker : markers) {
                // getContentHeight lays out every content child, separators included, the first
                // time it is called.
                scaleToHeight(getContentHeight(), marker);
            }
        }

        // The content box must be laid out before the delimiters, because both delimiter paths
        // read its bounding height.
        contentBox.layout();
        layoutDelimiters();
        super.layoutAndMeasureChildren();
    }

    /**
     * Returns the height of a box centred on each child's anchor. Each child contributes twice the
     * larger of its anchor and its height minus that anchor. Example: height 10 and anchor 3 give
     * max(3, 7) * 2 = 14. With no children the result is 0.
     */
    private float computeMaxExtent() throws Exception {
        float maxExtent = 0.0F;
        for (LayoutBox3 child : contentBox.getChildren()) {
            LayoutBox3 box;
            (box = child).layout();
            float anchorX = box.getAnchorX();
            LayoutBox3 measured = box;
            maxExtent = Math.max(maxExtent, Math.max(anchorX, box.getBoundingRect().getHeight() - box.getAnchorX()) * 2.0F);
        }

        return maxExtent;
    }

    // Sized glyph variants are used only when Cambria Math is available and the delimiters may grow.
    private void layoutDelimiters() throws Exception {
        int usePlainGlyphs;
        // Plain glyphs are used when Cambria Math is not found, when this is a separator, or when
        // growing is off; otherwise the sized-variant path runs.
        if ((usePlainGlyphs = this.getFontManager().findFont("Cambria Math", 0) != null && !this.isSeparator() && this.symbol.isGrow() ? 0 : 1) != 0) {
            this.placeDelimiter(true);
            this.placeDelimiter(false);
        } else {
            this.layoutVariant(true);
            this.layoutVariant(false);
        }

    }

    /**
     * Stretches only vertically and only for a non-null box and a non-zero target. The factor is
     * the target over the current height, or 1 for a box of zero height. Example: target 24 on a
     * box 12 high gives scaleY 2 and anchor 12.
     */
    private static void scaleToHeight(float height, LayoutBox3 box) {
        if (box != null && !DoubleComparer.isZero(height)) {
            LayoutBox3 same = box;
            float f1;
            if (box.getBoundingRect().getHeight() == 0.0F) {
                f1 = 1.0F;
            } else {
                LayoutBox3 measured = box;
                f1 = height / box.getBoundingRect().getHeight();
            }

            float scaleY = f1;
            box.scaleBy(1.0F, scaleY);
            box.setAnchorX(height / 2.0F);
        }
    }

    private void placeDelimiter(boolean isOpen) throws Exception {
        char ch = this.delimiterChar(isOpen);
        LayoutBox3 box;
        (box = this.delimiterBox(isOpen)).addChild(new TextElement2(this.getRenderContext(), Character.toString(ch), this.getMathStyle()));
        box.layout();
        LayoutBox3 contentCheck;
        // The plain glyph is stretched only when growing is on and the content height differs from
        // the font's line spacing.
        if (!DoubleComparer.areEqual((contentCheck = this.contentBox).getBoundingRect().getHeight(), this.getFontMetrics().getLineSpacingPoints()) && this.symbol.isGrow()) {
            scaleToHeight(this.getContentHeight(), box);
        }

    }

    private char delimiterChar(boolean isOpen) {
        return isOpen ? this.symbol.getBeginChar() : this.symbol.getEndChar();
    }

    private LayoutBox3 delimiterBox(boolean isOpen) {
        return isOpen ? this.openBox : this.closeBox;
    }

    private void layoutVariant(boolean isOpen) throws Exception {
        char ch = this.delimiterChar(isOpen);
        LayoutBox3 box = this.delimiterBox(isOpen);
        int variantIndex;
        int glyphIndex;
        // Characters outside BRACKETS have no sized variants and fall back to a plain glyph.
        if (!DelimiterUtil.containsChar(BRACKETS, ch)) {
            this.placeDelimiter(isOpen);
        } else if (!IntIntMap.isEmptyValue(glyphIndex = DelimiterUtil.getBracketMap(ch).get(variantIndex = this.chooseVariantIndex())) && variantIndex != 0) {
            this.placeVariant(this.createGlyph(glyphIndex, this.getFontMetrics().getFont()), isOpen, ch, box);
        } else {
            this.placeDelimiter(isOpen);
        }

    }

    private void placeVariant(DecorationRenderer glyph, boolean isOpen, char ch, LayoutBox3 box) throws Exception {
        int useScale;
        // Content taller than four line spacings gets a vertically scaled glyph, pushed down by 4%
        // of the font size. Example: font size 20 gives a shift of 0.8.
        float spacing = (useScale = this.getContentHeight() > 4.0F * this.getFontMetrics().getLineSpacingPoints() ? 1 : 0) != 0 ? 0.04F * this.getStyle().getFontSize() : 0.0F;
        if (useScale != 0) {
            this.scaleGlyph(glyph);
        }

        ParagraphFormatImpl self = this;
        BoundsRect glyphBounds = this.getRenderContext().getCache().getBounds((RenderContext2) glyph);
        float leading = this.leadingOffset(ch);
        float trailing = this.trailingOffset(ch);
        // The leading gap goes on the outer side of each delimiter: left of an opening one and
        // right of a closing one.
        float f1 = isOpen ? leading : trailing;
        float f2 = isOpen ? trailing : leading;
        Matrix3 matrix;
        (matrix = new Matrix3()).translate(-glyphBounds.getLeft() + f1, -glyphBounds.getTop() + spacing, 1);
        glyph.transform(matrix);
        box.setAnchorX(glyphBounds.getHeight() / 2.0F + spacing);
        // The box width is the glyph width plus both side margins.
        float f3 = glyphBounds.getWidth() + f2 + f1;
        box.setBounds(new BoundsRect(0.0F, 0.0F, f3, glyphBounds.getHeight()));
        box.getTransform().add(glyph);
        box.needsLayout = false;
    }

    private void scaleGlyph(DecorationRenderer glyph) throws Exception {
        ParagraphFormatImpl self = this;
        BoundsRect glyphBounds = this.getRenderContext().getCache().getBounds((RenderContext2) glyph);
        Matrix3 matrix = new Matrix3();
        float f = 0.04F * this.getStyle().getFontSize();
        // Scales the glyph to the content height minus four shifts. Example: content 100 at font
        // size 20 gives a target of 96.8, so a glyph 40 high scales by 2.42.
        matrix.scale(1.0F, (this.getContentHeight() - f * 4.0F) / glyphBounds.getHeight(), 1);
        glyph.transform(matrix);
    }

    /**
     * The gap is a fraction of the font size: 0.025 for braces, 0.045 for parentheses and 0.055
     * for square brackets. Example: a parenthesis at size 20 gets 0.9.
     */
    private float leadingOffset(int ch) {
        float f;
        if (isBrace(ch)) {
            f = 0.025F;
        } else if (isParenthesis(ch)) {
            f = 0.045F;
        } else {
            f = 0.055F;
        }

        return f * this.getStyle().getFontSize();
    }

    private float trailingOffset(int ch) {
        float f;
        // The trailing gap is 0.014 of the font size for braces and 0.007 for any other delimiter.
        return (f = isBrace(ch) ? 0.014F : 0.007F) * this.getStyle().getFontSize();
    }

    // Picks the glyph size variant from the content height relative to the line spacing.
    private int chooseVariantIndex() throws Exception {
        // Content shorter than one line height returns 0, which layoutVariant treats as a fallback
        // to a plain glyph.
        if (this.contentBox.getBoundingRect().getHeight() < this.getFontMetrics().getLineHeight()) {
            return 0;
        } else {
            float f = isParenthesis(this.symbol.getBeginChar()) ? 2.05F : 2.07F;
            // Maps the content height, in multiples of line spacing, to an index: over 3.5 gives
            // 7, 2.9 gives 6, 2.6 gives 5, then 2.05 (parentheses) or 2.07 gives 4, 1.88 gives 3,
            // 1.25 gives 2, and 1 gives 1. Example: spacing 12 and content 30 with parentheses
            // falls between 24.6 and 31.2, giving 4.
            return this.getContentHeight() > this.getFontMetrics().getLineSpacingPoints() * 3.5F ? 7 : (this.getContentHeight() > this.getFontMetrics().getLineSpacingPoints() * 2.9F ? 6 : (this.getContentHeight() > this.getFontMetrics().getLineSpacingPoints() * 2.6F ? 5 : (this.getContentHeight() > this.getFontMetrics().getLineSpacingPoints() * f ? 4 : (this.getContentHeight() > this.getFontMetrics().getLineSpacingPoints() * 1.88F ? 3 : (this.getContentHeight() > this.getFontMetrics().getLineSpacingPoints() * 1.25F ? 2 : (this.getContentHeight() > this.getFontMetrics().getLineSpacingPoints() ? 1 : 0))))));
        }
    }

    private static boolean isParenthesis(int ch) {
        // Matches '(' and ')'.
        switch (ch) {
            case 40:
            case 41:
                return true;
            default:
                return false;
        }
    }

    private static boolean isBrace(int ch) {
        // Matches '{' and '}'.
        switch (ch) {
            case 123:
            case 125:
                return true;
            default:
                return false;
        }
    }

    private float getContentHeight() throws Exception {
        if (Float.isNaN(this.cachedContentHeight)) {
            this.cachedContentHeight = this.computeMaxExtent();
        }

        return this.cachedContentHeight;
    }
}
