/*
 * Breaks a string into lines for one font, format and size limit, and reports the resulting
 * heights, spacing and transforms. The constructor runs the whole layout: it reads font metrics,
 * builds the glyph measurer, creates a shared TextLayoutState and picks one of four line breakers
 * by tabs and no-wrap. It then calls nextLine repeatedly; each call has the breaker advance the
 * state and turns the queued ranges into a TextSegment or a LineBlock. The breakers receive both
 * this object and the state, and public methods such as fits and getGlyphWidth read that same
 * state. Callers read the finished lines through nextRun.
 */
package com.belvovio.viewer.internal.text.measure;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.core.common.render.graphics.geometry6.Graphics2;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.layout.LayoutElement;
import com.belvovio.viewer.internal.c.a.cd.g.layout.LineBlock;
import com.belvovio.viewer.internal.c.a.cd.g.layout.TextSegment;
import com.belvovio.viewer.internal.c.a.cd.g.linebreak.FittingLineBreaker;
import com.belvovio.viewer.internal.c.a.cd.g.linebreak.TabFittingLineBreaker;
import com.belvovio.viewer.internal.c.a.cd.g.linebreak.TabWordLineBreaker;
import com.belvovio.viewer.internal.c.a.cd.g.linebreak.WordLineBreaker;
import com.belvovio.viewer.internal.c.a.cd.g.measure.StringMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.measure.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.measure.TextMeasurerAdapter;
import com.belvovio.viewer.internal.core.common.render.graphics.platform.PlatformConstants;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.textlayout.LazyTextRun;
import com.belvovio.viewer.internal.core.common.render.graphics.typography.GlyphOutlineProvider;

import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class TextLayout2 {

    /**
     * Holds the text after null becomes "" and 0xFFFF chars are replaced; every range index refers
     * to this string.
     */
    private final String text;
    protected final TextFont font;
    /**
     * May be null. When it is set, it supplies the metrics in place of font (see getMeasureFont).
     */
    protected final TextFont fallbackFont;
    protected final Graphics2 graphics;
    private final StringFormat2 style;
    private final float widthLimit;
    private final float heightLimit;
    private final FontRenderContext renderContext;
    private final boolean ignoreOverflow = false;
    private final boolean skipMeasurer;
    private final boolean styleIsDefault;
    /**
     * Shared with the line breaker. lineIndex counts the lines built so far, and fits raises it
     * only for the duration of a check.
     */
    private TextLayoutState state;
    private LineBreakStrategy lineBreaker;
    /**
     * Null when skipMeasurer is set or the text is empty. Otherwise it is passed into each
     * LazyTextRun.
     */
    private TextMeasurer measurer;
    /**
     * Set only for non-empty text, so getGlyphWidth and findIndexForWidth need non-empty text.
     */
    private TextMeasure glyphLayout;
    /**
     * Filled once in the constructor. runIndex is the read cursor of nextRun and is never reset.
     */
    private List<MeasuredText> runs = new ArrayList<MeasuredText>();
    private int runIndex = 0;
    private static final AffineTransform quarterTurn = AffineTransform.getRotateInstance(0.5 * Math.PI);
    private float ascent;
    private float descent;
    private float leading;
    private float lineHeight;
    private static String newline;

    static {
        String line;

        // A missing separator, or one already ending in a line feed, is replaced by "\n".
        if (SpecialFolders.userHome == null || SpecialFolders.userHome.length() == 0 || SpecialFolders.userHome.charAt(SpecialFolders.userHome.length() - 1) == '\n') {
            line = "\n";
        } else {
            line = SpecialFolders.userHome;
        }
        // Copied into every state as its line separator.
        newline = line;
    }

    public TextLayout2(Graphics2 graphics, String text, TextFont font, FontRenderContext renderContext, StringFormat2 style,
            float widthLimit, float heightLimit, boolean skipMeasurer) {
        this(graphics, text, font, null, renderContext, style, widthLimit, heightLimit, skipMeasurer);
    }

    public TextLayout2(Graphics2 graphics, String text, TextFont font, TextFont fallbackFont,
            FontRenderContext renderContext, StringFormat2 style, float widthLimit, float heightLimit, boolean skipMeasurer) {
        if (font == null) {
            throw new ArgumentNullException2("Value of 'font' cannot be null");
        }

        this.skipMeasurer = skipMeasurer;
        this.graphics = graphics;
        // Each 0xFFFF char becomes 0xFFFE. A null text lays out as empty and produces no lines.
        this.text = (text != null ? text.replaceAll(String.valueOf((char) 65535), String.valueOf((char) 65534)) : "");
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
        // Recorded before a default StringFormat2 is substituted, because createState takes tab
        // stops from the font instead of the format when none was passed.
        this.styleIsDefault = (style == null);
        this.style = (style != null ? style : new StringFormat2());
        this.widthLimit = widthLimit;
        this.heightLimit = heightLimit;

        // Layout runs eagerly here, so every field above must already be assigned.
        this.layout();
    }

    private void layout() {
        TextFont usedFont = this.getMeasureFont();

        int style = usedFont.getStyle();
        // The four metrics are read once from FontFallback for the measure font and its style.
        // Every height and spacing below is derived from them.
        this.ascent = FontFallback.measureAdvance(usedFont, style);
        this.descent = FontFallback.measureAscent(usedFont, style);
        this.leading = FontFallback.measureLeading(usedFont, style);
        this.lineHeight = FontFallback.measureDescent(usedFont, style);

        // Empty text skips measurer creation and leaves measurer and glyphLayout null.
        if (this.text.length() > 0) {
            this.initMeasurement();
        }

        this.state = this.createState();
        // The breaker is built after the state because it keeps references to both this object and
        // the state.
        if (this.state.hasTabs) {
            this.lineBreaker = (this.style.isNoWrap()) ? new TabWordLineBreaker(this, this.state) : new TabFittingLineBreaker(this, this.state);
        } else {
            this.lineBreaker = (this.style.isNoWrap()) ? new WordLineBreaker(this, this.state) : new FittingLineBreaker(this, this.state);
        }
        MeasuredText run = null;
        // nextLine returns null at the end of the text, when the height limit is reached, or when
        // the breaker makes no progress, and that ends the loop.
        while ((run = this.nextLine()) != null) {
            this.runs.add(run);
        }
    }

    public float getWidthLimit() {
        return this.widthLimit;
    }

    public float getHeightLimit() {
        return this.heightLimit;
    }

    public StringFormat2 getStyle() {
        return this.style;
    }

    public int getCharEnd() {
        // After layout this is where laid-out text stops. It can be below the text length when
        // layout stopped early.
        return this.state.lineEnd;
    }

    public int getLineIndex() {
        // After layout this equals the number of lines built, because buildLine raises it once per
        // line.
        return this.state.lineIndex;
    }

    public float getTotalWidth() {
        float totalWidth = 0.0F;
        for (MeasuredText run : this.runs) {
            float tmp = run.getAscent();
            if (tmp > totalWidth) {
                totalWidth = tmp;
            }
        }
        return totalWidth + this.getBottomSpace(totalWidth);
    }

    public float getHeight() {
        // Generic typographic formats measure lines without the extra factors of
        // getAdjustedHeight.
        if (this.style.isGenericTypographic()) {
            return this.getSingleLineHeight();
        }
        return this.getMultiLineHeight();
    }

    private boolean isFallbackDifferent() {
        // The fonts are compared by name only.
        return this.fallbackFont != null && !this.font.getName().equals(this.fallbackFont.getName());
    }

    /**
     * For example, with lineHeight 12 and leading 2, one horizontal left-to-right line with no
     * differing fallback gives 10, otherwise 12. Three lines give 36 and zero lines give 0.
     */
    private float getSingleLineHeight() {
        if (this.state.lineIndex == 1) {
            if (!this.style.isDirectionVertical() && !this.style.isDirectionRightToLeft() && !this.isFallbackDifferent()) {
                return this.lineHeight - this.leading;
            }
            return this.lineHeight;
        } else {
            return this.state.lineIndex * this.lineHeight;
        }
    }

    /**
     * The first line gets the adjusted height, each further line a plain lineHeight, plus one
     * leading. Example: lineHeight 10, leading 1, three lines, non-italic font gives 1.08*10 +
     * 10*2 + 1 = 31.8.
     */
    private float getMultiLineHeight() {
        float adjustedLineHeight = this.getAdjustedHeight(this.lineHeight);
        if (this.state.lineIndex > 1) {
            adjustedLineHeight += this.lineHeight * (this.state.lineIndex - 1) + this.leading;
        }
        return adjustedLineHeight;
    }

    public float getGlyphWidth(int startIndex, int endIndex) {
        return this.glyphLayout.getAdvance(startIndex, endIndex);
    }

    public int findIndexForWidth(int iStart, float widthLimit) {
        return this.glyphLayout.findLineBreak(iStart, widthLimit);
    }

    public MeasuredText nextRun() {
        // Each line is handed out once, in layout order.
        if (this.runIndex < this.runs.size()) {
            return this.runs.get(this.runIndex++);
        }
        return null;
    }

    private MeasuredText nextLine() {
        if (this.state == null || this.state.lineEnd >= this.state.text.length()
                || this.state.maxWidth < 0.0f) {
            return null;
        }

        // Checked before advancing, so a new line is started only while the current line count
        // still fits the limit.
        boolean canFitNextLine = this.canFitNextLine();
        if (!canFitNextLine) {
            return null;
        }

        // The new line starts where the previous one ended. The breaker then moves lineEnd and
        // queues the ranges.
        this.state.lineStart = this.state.lineEnd;
        this.lineBreaker.advance();

        // Stops on a breaker that made no progress; otherwise the loop in layout would never end.
        if (this.state.lineEnd <= this.state.lineStart) {
            return null;
        }

        this.state.lineText = this.state.text.substring(this.state.lineStart, this.state.lineEnd);

        return buildLine(this.state);
    }

    private MeasuredText buildLine(TextLayoutState state) {
        // The line's vertical offset: line n, counted from 0, sits at n * lineHeight.
        float y = this.lineHeight * state.lineIndex;
        // With no queued ranges the line is dropped and lineIndex stays unchanged, which ends
        // layout.
        if (state.pendingRuns.isEmpty()) {
            return null;
        }
        LayoutElement line = null;
        if (state.pendingRuns.size() == 1) {
            // poll empties the queue in the single-range case, and clearRuns does the same for
            // several ranges, so each line starts with an empty queue.
            TextLayoutState.Range range = state.pendingRuns.poll();
            line = this.createRun(range, y);
        } else {
            LineBlock lineBlock = new LineBlock(this, state.lineStart, state.lineEnd, this.state.lineText);
            for (TextLayoutState.Range range : state.pendingRuns) {
                lineBlock.addChild(this.createRun(range, y), range.spacing);
            }
            state.clearRuns();
            line = lineBlock;
        }
        ++state.lineIndex;
        return line;
    }

    private TextSegment createRun(TextLayoutState.Range range, float y) {
        // Range indices point into the full text, and the LazyTextRun shares the measurers of the
        // whole layout.
        String textChunk = this.text.substring(range.start, range.end);
        return new TextSegment(this, new LazyTextRun(this.glyphLayout, this.measurer, range.start, range.end),
                this.glyphLayout, range.spacing, y, range.start, range.end, textChunk);
    }

    private boolean canFitNextLine() {
        return this.fits(false);
    }

    /**
     * Reports whether the text height, with one more line when onNextLine is true, stays within
     * the effective limit. A limit of zero or less, or of about 2^31 or more, counts as no limit.
     * The clip combination (line limit, no clip, fit black box) counts one extra line and also
     * allows a height equal to the limit. Example: typographic format, lineHeight 10, limit 30,
     * two lines: false gives 20 < 30, so true; true gives 30, not below 30, so false.
     */
    public boolean fits(boolean onNextLine) {
        float limit = this.getEffectiveLimit();
        if (limit <= 0.0F || limit >= 2.1474836E9F) {
            return true;
        }
        boolean clip = this.state.style.isLineLimit() && this.state.style.isNoClip() && this.state.style.isFitBlackBox();
        int lineOffset = 0;
        if (clip) {
            ++lineOffset;
        }
        if (onNextLine) {
            ++lineOffset;
        }
        try {
            TextLayoutState state = this.state;
            // lineIndex is raised only for the height check and restored in finally, so the shared
            // state is unchanged even if getHeight throws.
            state.lineIndex += lineOffset;
            float height = (this.state.lineIndex == 0) ? 0.0f : this.getHeight();
            return clip ? (height <= limit) : (height < limit);
        } finally {
            TextLayoutState state2 = this.state;
            state2.lineIndex -= lineOffset;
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

    public float getBottomSpace(float lineHeight) {
        // Adds the spacing to the border on both sides. Example: one line, not typographic,
        // lineHeight 20, border 2 gives 0.6 + 4 = 4.6.
        float spaceBetweenLines = this.getSpacing(lineHeight);
        float borderSize = getBorderSize(this.graphics, this.style, this.font);
        return spaceBetweenLines + 2.0f * borderSize;
    }

    public float getLeadingInset(float lineHeight) {
        return getBorderSize(this.graphics, this.style, this.font);
    }

    public float getTopSpace(float y) {
        return getBorderSize(this.graphics, this.style, this.font) + this.getSpacing(y);
    }

    /**
     * Reverses the spacing: removes both borders, then divides by 1 plus the multi-line factor.
     * Example: lineHeight 20 and border 2 give 16 / 1.003 ≈ 15.95.
     */
    public float getAvailableSpace(float lineHeight) {
        float lineSpacing = this.getSpacingFactor(true);
        float borderSize = getBorderSize(this.graphics, this.style, this.font);
        return (lineHeight - 2.0f * borderSize) / (1.0f + lineSpacing);
    }

    private float getSpacing(float lineHeight) {
        // The factor depends on lineIndex, so the result changes as layout progresses.
        return lineHeight * this.getSpacingFactor(this.state.lineIndex > 1);
    }

    private float getSpacingFactor(boolean multipleLines) {
        // Typographic formats add no spacing. Otherwise the factor is 3 percent with at most one
        // line and 0.3 percent with more.
        return this.style.isGenericTypographic() ? 0.0f : (multipleLines ? 0.003f : 0.03f);
    }

    private static float getBorderSize(Graphics2 graphics, StringFormat2 format, TextFont font) {
        if (format.isGenericTypographic()) {
            return 0.0f;
        }
        float factor = 0.16666667f;
        // One sixth of the em size after FontFallback converts it for the graphics. An em that
        // converts to 12 gives 2.
        return FontFallback.convertSize(font.getEmSize(), font.getUnits(), graphics) * 0.16666667f;
    }

    /**
     * Outside typographic formats, 1.11 times is used when there are no lines yet, for a single
     * vertical or right-to-left line, or when leading is 0. Italic fonts get 1.11 times the height
     * minus leading; all other cases get 1.08 times. Example: lineHeight 10, leading 1, italic
     * gives 9.99.
     */
    public float getAdjustedHeight(float lineHeight) {
        if (this.getStyle().isGenericTypographic()) {
            return lineHeight;
        }
        if (this.state.lineIndex == 0) {
            return 1.11f * lineHeight;
        }
        if (this.state.lineIndex == 1 && (this.getStyle().isDirectionVertical() || this.getStyle().isDirectionRightToLeft())) {
            return 1.11f * lineHeight;
        }
        if (this.isItalic()) {
            return 1.11f * (lineHeight - this.leading);
        }
        if (this.leading == 0.0f) {
            return 1.11f * lineHeight;
        }
        return 1.08f * lineHeight;
    }

    private boolean isItalic() {
        // Derives the plain style from the measure font and tests its italic angle, so a font
        // whose plain face is slanted counts as italic.
        return this.getMeasureFont().getAwtFont().deriveFont(0).getItalicAngle() != 0.0f;
    }

    public AffineTransform getRotation() {
        return this.getStyle().isDirectionVertical() ? quarterTurn : AffineMatrix.IDENTITY.getTransform();
    }

    public AffineTransform getTranslation() {
        if (this.getStyle().getVerticalAlign() == 0) {
            return null;
        }
        float limit = this.getEffectiveLimit();
        // An infinite limit counts as 0. The limit > 0 test then fails, so the shift is minus the
        // height, or half of that when centred.
        limit = (FloatUtils.isPositiveInfinity(limit) ? 0.0f : limit);
        float space = limit - this.getMultiLineHeight();
        // A bounded box too small for the text gets no shift.
        if (limit > 0.0f && space <= 0.0f) {
            return null;
        }
        // Alignment 1 centres the text by using half the spare space. Other nonzero alignments use
        // all of it, except vertical right-to-left, which gets no shift. Example: limit 50 and
        // height 30 give 10 centred, 20 otherwise.
        if (this.getStyle().getVerticalAlign() == 1) {
            space /= 2.0f;
        } else if (this.getStyle().isDirectionVertical() && this.getStyle().isDirectionRightToLeft()) {
            return null;
        }
        // Vertical text shifts along x, horizontal text along y.
        return (this.getStyle().isDirectionVertical()) ? AffineTransform.getTranslateInstance(space, 0.0) : AffineTransform.getTranslateInstance(0.0, space);
    }

    public float getEffectiveLimit() {
        // Takes the limit in the direction lines stack: width for vertical formats, height for
        // horizontal ones.
        float limit = (this.style.isDirectionVertical() ? this.getWidthLimit() : this.getHeightLimit());
        if (!this.style.isGenericTypographic()) {
        }
        return limit;
    }

    private boolean needsFallback(TextFont font, String text) {
        // True when the fallback has no glyph set for its style, when the main font has none, or
        // when FontFallback.isSafeText returns false and the text is longer than one char or a
        // PlatformConstants measurer flag is set. && binds tighter than ||, which gives this
        // grouping.
        return this.fallbackFont != null && this.fallbackFont.getFamily().getGlyphs(this.fallbackFont.getStyle()) == null
                || font.getFamily().getGlyphs(font.getStyle()) == null
                || (!FontFallback.isSafeText(font, text) && (text.length() > 1 || PlatformConstants.useTextMeasurer || PlatformConstants.useTextMeasurerFallback));
    }

    private TextFont getMeasureFont() {
        TextFont usedFont = (this.fallbackFont != null) ? this.fallbackFont : this.font;
        return usedFont;
    }

    private TextLayoutState createState() {
        TextLayoutState state = new TextLayoutState();
        state.text = this.text;
        state.font = this.font;
        state.style = this.style;
        // Vertical formats swap the limits, so maxWidth always runs along a line.
        if (this.style.isDirectionVertical()) {
            state.maxHeight = this.widthLimit;
            state.maxWidth = this.heightLimit;
        } else {
            state.maxWidth = this.widthLimit;
            state.maxHeight = this.heightLimit;
        }
        // Without a format from the caller, tab stops come from GlyphOutlineProvider for the font.
        // Otherwise they come from the format, which writes the first tab stop into the
        // one-element array.
        if (this.styleIsDefault) {
            state.firstTabStop = 0.0f;
            state.tabStops = GlyphOutlineProvider.getDefaultTabStops(this.graphics, this.font);
        } else {
            float[] firstTabContainer = {0.0f};
            state.tabStops = this.style.getTabStops(firstTabContainer);
            state.firstTabStop = firstTabContainer[0];
        }
        // Tab handling is used only when the text has a tab char and the stop list is usable:
        // several stops, or one nonzero stop.
        state.hasTabs = this.text.contains("\t") && (state.tabStops.length > 1 || (state.tabStops.length == 1 && state.tabStops[0] != 0.0f));
        state.lineSeparator = newline;
        state.lineStart = 0;
        state.lineEnd = 0;
        return state;
    }

    private void initMeasurement() {
        TextFont measureFallbackFont = null;
        // The fallback joins measurement only when its name differs from the main font's name.
        if (this.isFallbackDifferent()) {
            measureFallbackFont = this.fallbackFont;
        }
        TextMeasurerFactory measurerFactory = new TextMeasurerFactory(this.text, this.font, measureFallbackFont, this.renderContext);
        if (!this.skipMeasurer) {
            this.measurer = measurerFactory.createMeasurer();
        }
        // Text that needs fallback is measured by a TextMeasurer built without tracking. Other
        // text is measured directly by StringMeasure with the fonts.
        if (this.needsFallback(this.font, this.text)) {
            this.glyphLayout = new TextMeasurerAdapter(measurerFactory.createUntrackedMeasurer());
        } else {
            this.glyphLayout = new StringMeasure(this.text, this.font, measureFallbackFont);
        }
    }
}
