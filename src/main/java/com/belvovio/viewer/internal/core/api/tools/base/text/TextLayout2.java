/*
 * Lays out a string into lines for drawing or measuring. The constructor reads font metrics, picks
 * a text measurer and builds the line-scanning state, then breaks the whole text into a list of
 * lines that nextLine hands out one by one. Line breaking runs through a LineScanner that shares
 * the mutable TextRun state with this class. readNextLine stops when the text is used up, when the
 * scanner makes no progress or when the next line would no longer fit the height limit. The
 * height, margin, indent and offset helpers all read state.count, so their results depend on how
 * many lines have been built.
 */
package com.belvovio.viewer.internal.core.api.tools.base.text;

import com.belvovio.viewer.internal.core.rendering.toolkit.common.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.text.engine.breaking.CharLineBreaker;
import com.belvovio.viewer.internal.core.graphics.text.engine.breaking.TabAwareCharBreaker;
import com.belvovio.viewer.internal.core.graphics.text.engine.breaking.TabAwareWordBreaker;
import com.belvovio.viewer.internal.core.graphics.text.engine.breaking.WordLineBreaker;
import com.belvovio.viewer.internal.core.rendering.toolkit.engine.config.BasicAllocator;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.StringFormat2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.font.table.FontFace;
import com.belvovio.viewer.internal.core.rendering.toolkit.engine.fonts.FontUtils;
import com.belvovio.viewer.internal.core.rendering.toolkit.engine.measure.AwtTextMeasure;
import com.belvovio.viewer.internal.core.rendering.toolkit.engine.measure.GlyphTextMeasure;
import com.belvovio.viewer.internal.core.rendering.toolkit.engine.measure.TextMeasure;
import com.belvovio.viewer.internal.core.graphics.text.engine.runs.MeasuredTextRun;
import com.belvovio.viewer.internal.core.graphics.text.engine.lines.LayoutItem;
import com.belvovio.viewer.internal.core.graphics.text.engine.lines.LayoutSegment;
import com.belvovio.viewer.internal.core.graphics.text.engine.lines.LineLayout;
import com.belvovio.viewer.internal.core.rendering.toolkit.engine.spacing.SpaceUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;

import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class TextLayout2 {
    /**
     * Line separator copied into every TextRun label; the static initializer below sets it once.
     */
    private static String lineSeparator;
    /**
     * Quarter-turn rotation that getRotation returns for vertical text; it is shared and nothing
     * here modifies it.
     */
    private static final AffineTransform ROTATE_90 = AffineTransform.getRotateInstance(Math.PI / 2);

    /**
     * When true, no AWT TextMeasurer is built for the layout segments, so runs receive a null
     * measurer.
     */
    private final boolean measureOnly;

    private final float width;
    private final float height;
    private final boolean defaultStyle;
    private final StringFormat2 style;

    private final FontRenderContext renderContext;

    private final String text;
    protected final StyledFont font;
    protected final StyledFont fallbackFont;
    protected final Canvas2 graphics;

    /**
     * Mutable scan state shared with the line scanner: the start and end indices of the current
     * line, the line count, the pending ranges and the tab offsets.
     */
    private TextRun state;

    private LineScanner  lineScanner;
    /**
     * Created only for non-empty text when measureOnly is false; otherwise it stays null.
     */
    private TextMeasurer measurer;
    /**
     * Set only for non-empty text; with empty text no line is ever read, so it stays null.
     */
    private TextMeasure  measure;

    private final boolean hyphenate = false;

    /**
     * Filled completely during construction; lineIndex is the read cursor for nextLine and is
     * never reset.
     */
    private List<GlyphShape> lines     = new ArrayList<>();
    private int              lineIndex = 0;

    private float ascent;
    private float descent;
    private float leading;
    private float lineHeight;

    static {
        // a missing, empty or '\n'-terminated platform separator is replaced by a plain line feed
        String newLine = Platform.newLine;
        if (newLine == null || newLine.length() == 0 || newLine.charAt(newLine.length() - 1) == '\n') {
            newLine = "\n";
        }
        lineSeparator = newLine;
    }

    public TextLayout2(Canvas2 graphics, String text, StyledFont font, StyledFont fallbackFont, FontRenderContext renderContext, StringFormat2 style, float width, float height, boolean measureOnly) {
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }

        this.measureOnly = measureOnly;
        this.graphics = graphics;
        // Null text becomes empty, so later length and substring calls need no null check; every
        // U+FFFF character is replaced with U+FFFE.
        this.text = text != null ? text.replaceAll("\uFFFF", "\uFFFE") : "";
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
        // Remembered so that createState measures a plain space instead of reading tab stops from
        // a caller-supplied format.
        this.defaultStyle = style == null;
        this.style = style != null ? style : new StringFormat2();
        this.width = width;
        this.height = height;
        // Must run last, once every field it reads has been assigned.
        this.initialize();
    }

    private void initialize() {
        // Metrics come from the fallback font whenever one is given, even if it has the same name
        // as the main font.
        StyledFont textFont = resolveFont();

        int fontStyle = textFont.getStyleFlags();

        this.ascent = FontUtils.getAscent(textFont, fontStyle);
        this.descent = FontUtils.getDescent(textFont, fontStyle);
        this.leading = FontUtils.getLeading(textFont, fontStyle);
        this.lineHeight = FontUtils.getLineHeight(textFont, fontStyle);

        // With empty text, readNextLine returns null at once, so no measurer is needed.
        if (this.text.length() > 0) {
            initMeasure();
        }

        // The state must exist before the scanner, which receives it in its constructor.
        this.state = createState();

        // visible is true only when the text has a tab and real tab stops, and then a tab-aware
        // breaker is used; either way, no-wrap picks the word-based breaker and wrapping picks the
        // character-based one.
        if (this.state.visible) {
            this.lineScanner = this.style.isNoWrap()
                    ? new TabAwareWordBreaker(this, this.state)
                    : new TabAwareCharBreaker(this, this.state);
        } else {
            this.lineScanner = this.style.isNoWrap()
                    ? new WordLineBreaker(this, this.state)
                    : new CharLineBreaker(this, this.state);
        }

        // Reads every line up front. The loop ends on the first null, whether from end of text, a
        // line that does not fit or a scanner that made no progress.
        for (GlyphShape glyphs = null; (glyphs = this.readNextLine()) != null; ) {
            this.lines.add(glyphs);
        }
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public StringFormat2 getStyle() {
        return this.style;
    }

    public int getPosition() {
        // End index of the last scanned line, that is, how many characters the layout consumed; it
        // is less than the text length when the height limit cut the text short.
        return this.state.endIndex;
    }

    public int getLineCount() {
        return this.state.count;
    }

    /**
     * Takes the largest getAscent value among the built lines, then adds twice the default margin
     * plus the indent computed for that value.
     */
    public float getMaxWidth() {
        float max = 0;
        for (GlyphShape glyphs : this.lines) {
            float ascent = glyphs.getAscent();
            if (ascent > max)
                max = ascent;
        }
        return max + getTotalMargin(max);
    }

    public float getTotalHeight() {
        // Typographic formats use the simple per-line product; other formats use the padded
        // multi-line formula.
        if (this.style.isTypographic()) {
            return getSingleLineHeight();
        }
        return getMultiLineHeight();
    }

    /**
     * A fallback with the same name as the main font is treated as no fallback.
     */
    private boolean hasFallbackFont() {
        return this.fallbackFont != null && !this.font.getName().equals(this.fallbackFont.getName());
    }

    /**
     * A single line drops its leading unless the text is vertical or right-to-left, a distinct
     * fallback font is set or the font is named "Gulim"; for example, lineHeight 20 and leading 2
     * give 18. Other counts give count times lineHeight, so zero lines give 0.
     */
    private float getSingleLineHeight() {
        if (this.state.count == 1) {
            if (this.style.isDirectionVertical()
                    || this.style.isDirectionRightToLeft()
                    || this.hasFallbackFont()
                    || this.state.font.getName().equals("Gulim"))
                return this.lineHeight;
            else
                return this.lineHeight - this.leading;
        }
        return this.state.count * this.lineHeight;
    }

    private float getMultiLineHeight() {
        // Example: three lines of upright horizontal text with lineHeight 20 and leading 2 give a
        // gap of 1.08 * 20 = 21.6, plus 2 * 20 + 2, for 63.6 in total; a single line is just the
        // gap.
        float height = this.getLineGap(this.lineHeight);
        if (this.state.count > 1) {
            height += (this.state.count - 1) * this.lineHeight + this.leading;
        }
        return height;
    }

    public float getAdvanceBetween(int start, int end) {
        // Valid only for non-empty text, because measure is created only then.
        return this.measure.getAdvance(start, end);
    }

    public int getLineBreakIndex(int start, float width) {
        return this.measure.getLineBreak(start, width);
    }

    public GlyphShape nextLine() {
        // Returns the prebuilt lines in order, then null after the last one.
        if (this.lineIndex < this.lines.size()) {
            return this.lines.get(this.lineIndex++);
        }
        return null;
    }

    private GlyphShape readNextLine() {
        // A negative available width also ends layout.
        if (this.state == null
                || this.state.endIndex >= this.state.text.length()
                || this.state.width < 0)
            return null;

        // The current count is checked before scanning, so a line that would push the height past
        // the limit is never started.
        if (!this.fitsLine())
            return null;

        // Each line starts where the previous one ended; the scanner then moves endIndex forward.
        this.state.startIndex = this.state.endIndex;

        this.lineScanner.advance();

        // Guards against a scanner that made no progress, which would otherwise loop forever in
        // initialize.
        if (this.state.endIndex <= this.state.startIndex) {
            return null;
        }

        this.state.description = this.state.text.substring(this.state.startIndex, this.state.endIndex);

        return this.buildLine(this.state);
    }

    private GlyphShape buildLine(TextRun state) {
        // Uses the count before it is incremented for this line, so a line gets lineHeight times
        // the number of lines already counted.
        float lineHeight = this.lineHeight * state.count;

        // No queued ranges means there is nothing to draw; returning null here also ends the build
        // loop without counting a line.
        if (state.pendingRanges.isEmpty()) {
            return null;
        }

        LayoutItem layout = null;
        if (state.pendingRanges.size() == 1) {
            // poll removes the only range, leaving the queue empty for the next line.
            layout = createRun(state.pendingRanges.poll(), lineHeight);
        } else {
            LineLayout line = new LineLayout(this, state.startIndex, state.endIndex, this.state.description);
            for (TextRun.Range range : state.pendingRanges) {
                line.addSegment(createRun(range, lineHeight), range.weight);
            }
            // The queued ranges are cleared after a multi-segment line so that the next line does
            // not reuse them.
            state.clearRanges();
            layout = line;
        }

        state.count++;

        return layout;
    }

    private LayoutSegment createRun(TextRun.Range run, float lineHeight) {
        // Substring of the full text, so run indices are absolute positions rather than offsets
        // within the line.
        String segment = this.text.substring(run.start, run.end);
        // MeasuredTextRun receives a null measurer when the layout is measure-only.
        return new LayoutSegment(
                this,
                new MeasuredTextRun(this.measure, this.measurer, run.start, run.end),
                this.measure,
                run.weight,
                lineHeight,
                run.start,
                run.end,
                segment
        );
    }

    private boolean fitsLine() {
        return this.fits(false);
    }

    /**
     * Tests whether the current line count, plus one more when addLine is set, fits the layout
     * limit. A limit of zero or less, or of at least Integer.MAX_VALUE, counts as unbounded and
     * always fits.
     */
    public boolean fits(boolean addLine) {
        float limit = this.getLimit();

        if (limit <= 0 || limit >= Integer.MAX_VALUE) {
            return true;
        }

        // When the line-limit, no-clip and fit-black-box flags are all set, one extra line is
        // counted and a height equal to the limit is allowed.
        boolean fitBlackBox = this.state.fontInfo.isLineLimit()
                        && this.state.fontInfo.isNoClip()
                        && this.state.fontInfo.isFitBlackBox();

        int add = 0;
        if (fitBlackBox)
            add += 1;
        if (addLine)
            add += 1;

        try {
            // The count is raised only for this calculation and restored in finally.
            // getTotalHeight and getLineGap therefore see the trial count, while state.count
            // itself stays unchanged, even on an exception.
            this.state.count += add;

            // Zero lines have zero height, so the first line fits any positive limit unless extra
            // lines are added. Example: with limit 60, lineHeight 20 and no leading, two lines
            // give 1.11 * 20 + 20 = 42.2 and fit, while three give 62.2 and do not.
            float height = this.state.count == 0 ? 0 : this.getTotalHeight();

            // fitting line between limits
            if (fitBlackBox) {
                return height <= limit;
            }

            return height < limit;
        } finally {
            this.state.count -= add;
        }
    }

    public float getAscent() {
        return this.ascent;
    }

    public float getDescent() {
        return this.descent;
    }

    public float getLeading() {
        return this.leading;
    }

    public float getLineHeight() {
        return this.lineHeight;
    }

    private StyledFont resolveFont() {
        return this.fallbackFont != null ? this.fallbackFont : this.font;
    }

    private TextRun createState() {
        TextRun state = new TextRun();
        state.text = this.text;
        state.font = this.font;
        state.fontInfo = this.style;

        // Vertical text swaps the box, so state.width becomes the extent along the vertical
        // reading direction.
        if (this.style.isDirectionVertical()) {
            state.height = this.width;
            state.width = this.height;
        } else {
            state.width = this.width;
            state.height = this.height;
        }

        // A default format measures a plain space for the offsets. Otherwise the format's tab
        // stops are used, and the value written into the one-element array becomes spacing.
        if (this.defaultStyle) {
            state.spacing = 0;
            state.offsets = SpaceUtils.measureSpace(this.graphics, this.font);
        } else {
            float[] width = {0};
            state.offsets = this.style.getTabStops(width);
            state.spacing = width[0];
        }

        // Tab-aware breaking is needed only when the text has a tab and the offsets are neither
        // empty nor a single zero.
        state.visible = text.contains("\t") && (state.offsets.length > 1 || (state.offsets.length == 1 && state.offsets[0] != 0));
        state.label = lineSeparator;
        state.startIndex = 0;
        state.endIndex = 0;

        return state;
    }

    private void initMeasure() {
        StyledFont fallbackFont = null;
        // A fallback with the same name is ignored, so both measurers see only the main font.
        if (this.hasFallbackFont()) {
            fallbackFont = this.fallbackFont;
        }

        TextRunMeasurer measurer = new TextRunMeasurer(this.text, this.font, fallbackFont, this.renderContext);

        // The AWT measurer for drawing segments is skipped in measure-only mode; the advance
        // measure below is built either way.
        if (!this.measureOnly) {
            this.measurer = measurer.createMeasurer();
        }

        // The AWT-backed measure is used when the glyph tables cannot cover the text; otherwise
        // advances come from the font's glyph tables.
        if (needsTextMeasurer(this.font, this.text)) {
            this.measure = new AwtTextMeasure(measurer.createTrackedMeasurer());
        } else {
            this.measure = new GlyphTextMeasure(this.text, this.font, fallbackFont);
        }
    }

    /**
     * Returns true when the main or fallback font has no face for its style flags, when non-simple
     * text is longer than one character, or when a single non-simple character meets either
     * BasicAllocator preference flag.
     */
    private boolean needsTextMeasurer(StyledFont textFont, String text) {
        if (this.fallbackFont != null) {
            FontFace fontFace = this.fallbackFont.getFamily().getFace(this.fallbackFont.getStyleFlags());
            if (fontFace == null) {
                return true;
            }
        }

        FontFace fontFace = textFont.getFamily().getFace(textFont.getStyleFlags());
        if (fontFace == null) {
            return true;
        }

        boolean isSimpleText = FontUtils.isSimpleText(textFont, text);
        if (!isSimpleText) {
            if (text.length() > 1) {
                return true;
            }

            if (BasicAllocator.preferAwtMeasure || BasicAllocator.preferAwtLayout) {
                return true;
            }
        }

        return false;
    }

    public float getLimit() {
        // The limit is the box extent across the lines: the width for vertical text, the height
        // otherwise.
        float limit = this.style.isDirectionVertical() ? this.getWidth() : this.getHeight();
        if (!this.style.isTypographic()) {
        }
        return limit;
    }

    /**
     * The argument is ignored; padding is the default margin alone.
     */
    public float getPadding(float lineWidth) {
        return getDefaultMargin(this.graphics, this.style, this.font);
    }

    public float getIndent(float lineWidth) {
        return getDefaultMargin(this.graphics, this.style, this.font) + getIndentFor(lineWidth);
    }

    /**
     * Example: a font that converts to 18 pixels gives a margin of 3, so a single line of width
     * 100 in a non-typographic format gets 3 * 2 + 100 * 0.03 = 9.
     */
    public float getTotalMargin(float lineWidth) {
        float indentLine = getIndentFor(lineWidth);
        return getDefaultMargin(this.graphics, this.style, this.font) * 2 + indentLine;
    }

    /**
     * Inverts getTotalMargin using the multi-line factor: with a margin of 3, a limit of 106 gives
     * (106 - 6) / 1.003, about 99.7.
     */
    public float getScaledLimit(float limit) {
        float indentFactor = getFactor(true);
        return (limit - getDefaultMargin(this.graphics, this.style, this.font) * 2) / (1 + indentFactor);
    }

    private float getIndentFor(float lineWidth) {
        // The smaller multi-line factor applies once more than one line has been built.
        return lineWidth * getFactor(this.state.count > 1);
    }

    /**
     * Typographic formats get no indent; other formats add 3% of the line width for a single line
     * and 0.3% for multiple lines.
     */
    private float getFactor(boolean isMultiline) {
        if (this.style.isTypographic()) {
            return 0f;
        }

        return isMultiline ? 0.003f : 0.03f;
    }

    private static float getDefaultMargin(Canvas2 graphics, StringFormat2 style, StyledFont font) {
        if (style.isTypographic()) {
            return 0f;
        }

        // A non-typographic margin is one sixth of the font size, converted to pixels on this
        // canvas.
        float factor = 1f / 6f;
        return FontUtils.toPixels(font.getSize(), font.getUnit(), graphics) * factor;
    }

    /**
     * Typographic formats use the line height as is. Otherwise the gap is 1.11 times the line
     * height when there are no lines, for one vertical or right-to-left line, for italic fonts
     * (after removing the leading) or with zero leading, and 1.08 times it in all remaining cases;
     * for example, lineHeight 20 with leading 2 gives 21.6 for two upright lines.
     */
    public float getLineGap(float lineHeight) {
        if (this.getStyle().isTypographic()) {
            return lineHeight;
        }

        if (this.state.count == 0) {
            return 1.11f * lineHeight;
        }

        if (this.state.count == 1
                && (this.getStyle().isDirectionVertical() || this.getStyle().isDirectionRightToLeft())) {
            return 1.11f * lineHeight;
        }

        if (this.isItalic()) {
            return 1.11f * (lineHeight - this.leading);
        }

        if (this.leading == 0) {
            return 1.11f * lineHeight;
        }

        return 1.08f * lineHeight;
    }

    private boolean isItalic() {
        StyledFont font = resolveFont();
        java.awt.Font nativeFont = font.getNativeFont();
        // Derives a plain-style copy of the native font (style 0) and treats any non-zero italic
        // angle as italic.
        return nativeFont.deriveFont(0).getItalicAngle() != 0;
    }

    public AffineTransform getRotation() {
        return this.style.isDirectionVertical()
                ? ROTATE_90
                : Matrix2.IDENTITY.getTransform();
    }

    public AffineTransform getOffset() {
        // Line alignment 0 applies no shift.
        if (this.getStyle().getLineAlignment() == 0) {
            return null;
        }

        float limit = this.getLimit();
        // An infinite limit is treated as zero, which makes free negative: a height of 40 gives
        // -40, or -20 when centred.
        if (SingleUtils.isPositiveInfinity(limit)) {
            limit = 0;
        }

        float height = this.getMultiLineHeight();
        float free = limit - height;
        // A bounded box that is too small for the text gets no shift.
        if (limit > 0 && free <= 0) {
            return null;
        }

        // Alignment 1 centres, so a limit of 100 and a height of 40 give 30. Other alignments use
        // the full 60, except vertical right-to-left text, which gets no shift.
        if (this.getStyle().getLineAlignment() == 1) {
            free /= 2;
        } else if (this.getStyle().isDirectionVertical()
                && this.getStyle().isDirectionRightToLeft()) {
            return null;
        }

        // The shift runs along x for vertical text and along y otherwise.
        return this.getStyle().isDirectionVertical()
                ? AffineTransform.getTranslateInstance(free, 0)
                : AffineTransform.getTranslateInstance(0, free);
    }

}
