/*
 * Splits a string into measured lines for one font and string format, and answers size and
 * placement questions about the result. The constructor reads font metrics, builds glyph
 * measurers, creates a LayoutState and picks one of four line breakers, chosen by whether tabs
 * split the text into segments and whether wrapping is off. It then reads every line up front.
 * Each read checks that one more line fits, resets the breaker, which shares the state, and turns
 * the runs queued in that state into a TextRun or a CompoundRun. Callers walk the stored lines
 * with nextLine, and the advance, margin and alignment methods derive sizes from the line count
 * and the style flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.textlayout;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.core.engine.rendering.drawing.gdi.Graphics;
import com.belvovio.viewer.internal.core.engine.rendering.drawing.gdi.StringFormat;
import com.belvovio.viewer.internal.core.engine.rendering.drawing.fonts.FontMetricsUtil;
import com.belvovio.viewer.internal.c.a.s.c.graphics.FontUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.core.engine.rendering.runtime.base.Environment;
import com.belvovio.viewer.internal.core.engine.rendering.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.SystemUtils;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.textmeasure.GlyphAdvanceTable;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.textmeasure.TextMeasure;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.textmeasure.TextMeasurerAdapter;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.glyph.LayoutGlyphSource;
import com.belvovio.viewer.internal.c.a.s.c.layout.CompoundRun;
import com.belvovio.viewer.internal.c.a.s.c.layout.LayoutBox;
import com.belvovio.viewer.internal.c.a.s.c.layout.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.layout2.BreakAtWordEnd;
import com.belvovio.viewer.internal.c.a.s.c.layout2.TabAwareWordWrap;
import com.belvovio.viewer.internal.c.a.s.c.layout2.TabAwareWrap;
import com.belvovio.viewer.internal.c.a.s.c.layout2.WrapAtLineEnd;

import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class LineLayout {
    private static final AffineTransform ROTATE_90 = AffineTransform.getRotateInstance(Math.PI / 2);
    private static String lineSeparator;
    /**
     * When true, initMeasurers skips the plain TextMeasurer, so textMeasurer stays null for the
     * runs built later.
     */
    private final boolean measurable;
    private final float ascent;
    private final float descent;
    private final boolean hasNoContext;
    private final StringFormat layoutStyle;
    private final FontRenderContext fontRenderContext;
    private final String text;
    protected final Graphics measureContext;
    protected final FontValue font;
    protected final FontValue fallbackFont;
    /**
     * Constant false that fitsNextToken hands to fits, so the check made before each line never
     * adds an extra line.
     */
    private final boolean trailingSpaceAware = false;
    private float lineGap;
    private float ascender;
    private float lineHeight;
    private float capHeight;
    private LayoutState state;
    private Resettable lineBreaker;
    /**
     * Filled completely by initialize; lineIndex is the cursor that nextLine moves through it.
     */
    private List<TextSegment> lines = new ArrayList<>();
    private int lineIndex = 0;
    private TextMeasurer textMeasurer;
    /**
     * Backs getGlyphAdvance, indexAt and every TextRun. It stays null for empty text, because
     * initMeasurers is then never called.
     */
    private TextMeasure glyphMetrics;

    static {
        // Falls back to "\n" when the platform separator is empty or already ends with a newline.
        lineSeparator = Environment.newLine;
        if (lineSeparator == null || lineSeparator.length() == 0 || lineSeparator.charAt(lineSeparator.length() - 1) == '\n') {
            lineSeparator = "\n";
        }
    }

    public LineLayout(Graphics measureContext, String text, FontValue font, FontValue fallbackFont, FontRenderContext context, StringFormat style, float ascent, float descent, boolean measurable) {
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        this.measurable = measurable;
        this.measureContext = measureContext;
        // Null text becomes empty, so later code never sees null, and each U+FFFF is rewritten as
        // U+FFFE before any measuring.
        this.text = text != null ? text.replaceAll(Character.toString('\uFFFF'), Character.toString('\uFFFE')) : "";
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.fontRenderContext = context;
        // A missing style is recorded here and replaced by a default StringFormat, so layoutStyle
        // is never null. createState uses the flag to take tab stops from measureSpace instead of
        // from the style.
        this.hasNoContext = style == null;
        this.layoutStyle = style != null ? style : new StringFormat();
        this.ascent = ascent;
        this.descent = descent;
        this.initialize();
    }

    private void initialize() {
        FontValue effectiveFont = this.effectiveFont();
        int style = effectiveFont.getStyleFlags();
        this.ascender = FontMetricsUtil.getAscender(effectiveFont, style);
        this.capHeight = FontMetricsUtil.getCapHeight(effectiveFont, style);
        this.lineGap = FontMetricsUtil.getLineGap(effectiveFont, style);
        this.lineHeight = FontMetricsUtil.getLineHeight(effectiveFont, style);
        // For empty text no measurers are set up. readNextLine then stops at once because position
        // 0 already equals the length, so no glyph query runs.
        if (this.text.length() > 0) {
            this.initMeasurers();
        }

        // The state must exist before the breaker, which receives it. Tab-split text gets a
        // tab-aware breaker, and the no-wrap flag selects the word-end variants.
        this.state = this.createState();
        if (this.state.multiSegment) {
            this.lineBreaker = this.layoutStyle.isNoWrap() ? new TabAwareWordWrap(this, this.state) : new TabAwareWrap(this, this.state);
        } else {
            this.lineBreaker = this.layoutStyle.isNoWrap() ? new BreakAtWordEnd(this, this.state) : new WrapAtLineEnd(this, this.state);
        }

        TextSegment line = null;

        // All lines are built here, so the width and advance methods see the final line count. The
        // loop ends on the first null, which can come from a failed fit check before the text is
        // used up.
        while((line = this.readNextLine()) != null) {
            this.lines.add(line);
        }

    }

    public float getAscent() {
        return this.ascent;
    }

    public float getDescent() {
        return this.descent;
    }

    public StringFormat getStyle() {
        return this.layoutStyle;
    }

    public int getPosition() {
        return this.state.position;
    }

    public int getCurrentLine() {
        return this.state.lineCount;
    }

    public float getMaxWidth() {
        float maxWidth = 0.0F;

        for (TextSegment line : this.lines) {
            float width = line.getWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }

        // Returns the widest line plus padding. For example, a widest line of 100 with a font
        // converting to 12 pixels, a single line and a non-typographic style gives 100 + 2·2 + 3 =
        // 107.
        return maxWidth + this.getPaddedWidth(maxWidth);
    }

    public float getLineAdvance() {
        return this.layoutStyle.isGenericTypographic() ? this.computeDefaultAdvance() : this.computeOffsetAdvance();
    }

    private boolean hasDifferentFallback() {
        return this.fallbackFont != null && !this.font.getName().equals(this.fallbackFont.getName());
    }

    private float computeDefaultAdvance() {
        // With one line, horizontal left-to-right text with no differently named fallback, and a
        // font not carrying the one name tested here, drops the line gap. Height 20 and gap 2 then
        // give 18; the other cases keep 20. More lines give count × height, so three lines give
        // 60.
        if (this.state.lineCount == 1) {
            return !this.layoutStyle.isDirectionVertical() && !this.layoutStyle.isDirectionRightToLeft() && !this.hasDifferentFallback() && !this.state.font.getName().equals("Gulim") ? this.lineHeight - this.lineGap : this.lineHeight;
        } else {
            return this.state.lineCount * this.lineHeight;
        }
    }

    private float computeOffsetAdvance() {
        // Adds the remaining lines and one gap to the nominal advance. With height 20, gap 2,
        // three lines and an upright font this is 1.08·20 + 2·20 + 2 = 63.6.
        float advance = this.getNominalAdvance(this.lineHeight);
        if (this.state.lineCount > 1) {
            advance += (this.state.lineCount - 1) * this.lineHeight + this.lineGap;
        }

        return advance;
    }

    public float getGlyphAdvance(int start, int end) {
        return this.glyphMetrics.advanceBetween(start, end);
    }

    public int indexAt(int start, float width) {
        return this.glyphMetrics.lineBreakIndex(start, width);
    }

    public TextSegment nextLine() {
        if (this.lineIndex < this.lines.size()) {
            return this.lines.get(this.lineIndex++);
        } else {
            return null;
        }
    }

    private TextSegment readNextLine() {
        // Reading stops at the end of the text, when no state exists, or when the state ascent is
        // negative.
        if (this.state != null && this.state.position < this.state.text.length() && !(this.state.ascent < 0.0F)) {
            if (!this.fitsNextToken()) {
                return null;
            } else {
                // lineStart is set before the breaker is reset, and the position after the reset
                // marks the line end. If the position did not move past lineStart, null is
                // returned, which also ends the loop in initialize so it cannot repeat forever.
                this.state.lineStart = this.state.position;
                this.lineBreaker.reset();
                if (this.state.position <= this.state.lineStart) {
                    return null;
                } else {
                    // lineText is kept in the shared state because buildLine hands it to a
                    // CompoundRun.
                    this.state.lineText = this.state.text.substring(this.state.lineStart, this.state.position);
                    return this.buildLine(this.state);
                }
            }
        } else {
            return null;
        }
    }

    private TextSegment buildLine(LayoutState layoutState) {
        // The line's offset comes from the count of lines already built; the third line, with
        // height 20, sits at 40.
        float lineOffset = this.lineHeight * layoutState.lineCount;
        // An empty queue yields null without counting a line, which ends reading.
        if (layoutState.pendingRuns.isEmpty()) {
            return null;
        } else {
            LayoutBox segment;
            // A single run is polled off the queue. Several runs are wrapped in one CompoundRun
            // spanning lineStart to position, each with its own width, and the queue is then
            // cleared. Either way the queue is empty for the next line.
            if (layoutState.pendingRuns.size() == 1) {
                segment = this.buildRun(layoutState.pendingRuns.poll(), lineOffset);
            } else {
                CompoundRun compound = new CompoundRun(this, layoutState.lineStart, layoutState.position, this.state.lineText);

                for (LayoutState.LayoutRange range : layoutState.pendingRuns) {
                    compound.addRun(this.buildRun(range, lineOffset), range.width);
                }

                layoutState.clearRuns();
                segment = compound;
            }

            // The count rises only after a segment exists, and the next line's offset and the
            // advance methods depend on it.
            ++layoutState.lineCount;
            return segment;
        }
    }

    private TextRun buildRun(LayoutState.LayoutRange range, float lineOffset) {
        // The run text is cut from the full text by the range indices, and the glyph source shares
        // this layout's measurers; textMeasurer is null here when measurable is true.
        String runText = this.text.substring(range.start, range.end);
        return new TextRun(this, new LayoutGlyphSource(this.glyphMetrics, this.textMeasurer, range.start, range.end), this.glyphMetrics, range.width, lineOffset, range.start, range.end, runText);
    }

    private boolean fitsNextToken() {
        return this.fits(this.trailingSpaceAware);
    }

    public boolean fits(boolean extraLine) {
        float available = this.getAvailableWidth();
        // Widths at or below zero, or at or above the large cap, count as unlimited, so the check
        // passes.
        if (!(available <= 0.0F) && !(available >= 2.14748365E9F)) {
            // Strict mode, with line limit, no clip and no fit-black-box all set, tests one more
            // line and accepts an exact fit. extraLine adds one line on top of that.
            boolean strict = this.layoutStyle.isLineLimit() && this.layoutStyle.isNoClip() && this.layoutStyle.isNoFitBlackBox();
            int extraLines = 0;
            if (strict) {
                ++extraLines;
            }

            if (extraLine) {
                ++extraLines;
            }

            float advance;
            try {
                // lineCount is raised only while the advance is computed, and finally restores it
                // even if that throws. With two lines in strict mode, the advance for three lines
                // must be at most the width. With no lines and no extras the advance is 0, which
                // fits any positive width.
                this.state.lineCount += extraLines;
                advance = this.state.lineCount == 0 ? 0.0F : this.getLineAdvance();
            } finally {
                this.state.lineCount -= extraLines;
            }

            return strict ? advance <= available : advance < available;
        } else {
            return true;
        }
    }

    public float getAscender() {
        return this.ascender;
    }

    public float getCapHeight() {
        return this.capHeight;
    }

    public float getLineGap() {
        return this.lineGap;
    }

    public float getLineHeight() {
        return this.lineHeight;
    }

    private FontValue effectiveFont() {
        return this.fallbackFont != null ? this.fallbackFont : this.font;
    }

    private LayoutState createState() {
        LayoutState state = new LayoutState();
        state.text = this.text;
        state.font = this.font;
        state.layoutStyle = this.layoutStyle;
        // Vertical formats swap ascent and descent in the state.
        if (this.layoutStyle.isDirectionVertical()) {
            state.descent = this.ascent;
            state.ascent = this.descent;
        } else {
            state.ascent = this.ascent;
            state.descent = this.descent;
        }

        // Without a caller style, the indent is zero and the tab stops come from measureSpace.
        // Otherwise the style returns the tab stops and writes the first tab offset into the
        // one-element array, which becomes the indent.
        if (this.hasNoContext) {
            state.indent = 0.0f;
            state.tabStops = FontUtils.measureSpace(this.measureContext, this.font);
        } else {

            float[] firstTabOffset = { 0.0F };
            float[] tabStops = this.layoutStyle.getTabStops(firstTabOffset);
            state.tabStops = tabStops;
            state.indent = firstTabOffset[0];
        }

        // Tab segments are used only when the text holds a tab and the stops are not a lone zero.
        // Stops {0} or {} give false; {40}, or any two stops, give true.
        state.multiSegment = this.text.contains("\t") && (state.tabStops.length > 1 || state.tabStops.length == 1 && state.tabStops[0] != 0.0F);
        state.lineSeparator = lineSeparator;
        state.lineStart = 0;
        state.position = 0;
        return state;
    }

    private void initMeasurers() {
        FontValue localFallback = null;
        // The fallback reaches the measurers only when its name differs from the main font's; a
        // fallback with the same name is treated as none.
        if (this.hasDifferentFallback()) {
            localFallback = this.fallbackFont;
        }

        TextMeasurerFactory factory = new TextMeasurerFactory(this.text, this.font, localFallback, this.fontRenderContext);
        if (!this.measurable) {
            this.textMeasurer = factory.createMeasurer();
        }

        // Chooses between a zero-tracking TextMeasurer, wrapped for glyph queries, and a per-glyph
        // advance table.
        if (this.useSimpleMeasurer(this.font, this.text)) {
            this.glyphMetrics = new TextMeasurerAdapter(factory.createTrackedMeasurer());
        } else {
            this.glyphMetrics = new GlyphAdvanceTable(this.text, this.font, localFallback);
        }

    }

    private boolean useSimpleMeasurer(FontValue mainFont, String content) {
        // Returns true, which picks the wrapped measurer, when the fallback or the main font has
        // no face for its style. Returns false when the main font can render the whole text.
        // Otherwise it returns true for text longer than one character, and for a single character
        // only under the two platform flags checked.
        if (this.fallbackFont != null && this.fallbackFont.getFamily().getFontForStyle(this.fallbackFont.getStyleFlags()) == null) {
            return true;
        } else if (mainFont.getFamily().getFontForStyle(mainFont.getStyleFlags()) == null) {
            return true;
        } else if (FontMetricsUtil.canRenderAll(mainFont, content)) {
            return false;
        } else if (content.length() > 1) {
            return true;
        } else {
            return SystemUtils.isWindows8 || SystemUtils.isWindows81;
        }
    }

    public float getAvailableWidth() {
        // Vertical layouts take the limit from ascent and others from descent. These are the
        // constructor values, not the swapped ones held in the state.
        float available = this.layoutStyle.isDirectionVertical() ? this.getAscent() : this.getDescent();
        if (!this.layoutStyle.isGenericTypographic()) {
        }

        return available;
    }

    public float getIndentStart(float width) {
        return computeMargin(this.measureContext, this.layoutStyle, this.font);
    }

    public float getTrailingWidth(float width) {
        return computeMargin(this.measureContext, this.layoutStyle, this.font) + this.getSpacing(width);
    }

    public float getPaddedWidth(float width) {
        // Returns two side margins plus spacing scaled by the width. getSpacing switches to the
        // smaller factor once more than one line exists.
        float spacing = this.getSpacing(width);
        return 2.0F * computeMargin(this.measureContext, this.layoutStyle, this.font) + spacing;
    }

    public float getContentWidth(float width) {
        float factor = this.getSpacingFactor(true);
        // Subtracts both margins and divides by 1 plus the multi-line factor. With a 2-pixel
        // margin and a width of 107 this gives (107 − 4) / 1.003 ≈ 102.69. Generic typographic
        // formats return the width unchanged.
        return (width - 2.0F * computeMargin(this.measureContext, this.layoutStyle, this.font)) / (1.0F + factor);
    }

    private float getSpacing(float width) {
        return this.getSpacingFactor(this.state.lineCount > 1) * width;
    }

    private float getSpacingFactor(boolean multiLine) {
        if (this.layoutStyle.isGenericTypographic()) {
            return 0.0F;
        } else {
            // Spacing is 3% of the width for a single line and 0.3% for several lines.
            return multiLine ? 0.003F : 0.03F;
        }
    }

    private static float computeMargin(Graphics graphics, StringFormat style, FontValue font) {
        if (style.isGenericTypographic()) {
            return 0.0F;
        } else {
            // One sixth of the font size, converted through the graphics unit.
            float ratio = 0.16666667F;
            return FontMetricsUtil.convertToPixels(font.getSize(), font.getUnit(), graphics) * ratio;
        }
    }

    public float getNominalAdvance(float advance) {
        // Scales one line's advance by style. With advance 20 and gap 2: generic typographic gives
        // 20; no lines, or a vertical or right-to-left single line, gives 22.2; an italic face
        // gives 1.11 × 18 = 19.98; a zero gap gives 22.2; any other case gives 21.6.
        if (this.getStyle().isGenericTypographic()) {
            return advance;
        } else if (this.state.lineCount == 0) {
            return 1.11F * advance;
        } else if (this.state.lineCount == 1 && (this.getStyle().isDirectionVertical() || this.getStyle().isDirectionRightToLeft())) {
            return 1.11F * advance;
        } else if (this.isItalic()) {
            return 1.11F * (advance - this.lineGap);
        } else {
            return this.lineGap == 0.0F ? 1.11F * advance : 1.08F * advance;
        }
    }

    private boolean isItalic() {
        // The plain-style face is derived first, so only a slant built into the font counts, not
        // the italic style flag.
        return this.effectiveFont().getNativeFont().deriveFont(0).getItalicAngle() != 0.0F;
    }

    public AffineTransform getTransform() {
        return this.getStyle().isDirectionVertical() ? ROTATE_90 : TransformMatrix.IDENTITY.getTransform();
    }

    public AffineTransform getAlignmentTransform() {
        if (this.getStyle().getLineAlignment() == 0) {
            return null;
        } else {
            float available = this.getAvailableWidth();
            // A NaN width is treated as zero, which skips the no-room check and shifts by the
            // negative advance.
            if (FloatUtil.isNaN(available)) {
                available = 0.0F;
            }

            // Free space is the available width minus the full advance. With width 100 and advance
            // 63.6 the offset is 36.4, halved to 18.2 for alignment 1. Other alignments keep it
            // whole, except vertical right-to-left, which yields null.
            float offset = available - this.computeOffsetAdvance();
            if (available > 0.0F && offset <= 0.0F) {
                return null;
            } else {
                if (this.getStyle().getLineAlignment() == 1) {
                    offset /= 2.0F;
                } else if (this.getStyle().isDirectionVertical() && this.getStyle().isDirectionRightToLeft()) {
                    return null;
                }

                // Vertical text is shifted along x and horizontal text along y.
                return this.getStyle().isDirectionVertical() ? AffineTransform.getTranslateInstance(offset, 0.0D) : AffineTransform.getTranslateInstance(0.0D, offset);
            }
        }
    }
}
