/*
 * Splits one block of text into lines and answers questions about their size and placement. The
 * constructor normalizes its inputs, and initLayout then reads metrics from the active font,
 * creates the measurers, the shared TextBlock state and one of four line builders chosen by tabs
 * and no-wrap, and builds every line at once; nextLine only hands them out. Builders call back
 * into measureWidth, indexAtWidth and fits and leave segments in the state, which createLine turns
 * into a TextRun or a LineBox. Height, leading and translation helpers depend on state.lineIndex,
 * the count of lines built so far.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.textlayout;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.imaging.internal.builders.NoWrapLineBuilder;
import com.belvovio.viewer.internal.common.api.imaging.internal.builders.TabbedLineBuilder;
import com.belvovio.viewer.internal.common.api.imaging.internal.builders.TabbedNoWrapLineBuilder;
import com.belvovio.viewer.internal.common.api.imaging.internal.builders.WrapLineBuilder;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.common.api.imaging.internal.formatting.AttributeMapper;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.paint.GlyphLayout;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.layout.LayoutItem;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.layout.LineBox;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.layout.TextRun;
import com.belvovio.viewer.internal.common.api.imaging.internal.measure.LayoutTextMeasure;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.measure.TextMeasure;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.measure.TextWidthMeasure;
import com.belvovio.viewer.internal.common.api.imaging.internal.patterns.TransformHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.common.api.imaging.internal.settings.ANSI_ENCODING;

import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the layout of the text in one text block.
 */
public final class LineLayout {
    private static String newLine;

    static {
        String nLine = Environment2.newLine;
        // A missing or empty platform line break, or one ending in '\n' such as "\r\n", becomes
        // "\n"; any other value is kept.
        if (nLine == null || nLine.length() == 0 || nLine.charAt(nLine.length() - 1) == '\n') {
            nLine = "\n";
        }
        newLine = nLine;
    }

    /**
     * First-line multipliers applied by scaleLineHeight in non-typographic formats.
     */
    private static final float normalLineFactor = 1.08f;
    private static final float wideLineFactor = 1.11f;
    private static final float spacedLineFactor = wideLineFactor;

    /**
     * Fractions of a height added as spacing by getSpacingFactor: smallLeading while at most one
     * line is laid out, tinyLeading once there are more.
     */
    private static final float smallLeading = 0.03f;
    private static final float tinyLeading = 0.003f;

    /**
     * Quarter turn returned by getRotation for vertical text.
     */
    private static final AffineTransform rotateQuarter = AffineTransform.getRotateInstance(Math.PI / 2.0);

    // Immutable elements
    private final boolean forceBreaks = false;

    private final boolean skipMeasure;
    private final float maxWidth;
    private final float maxHeight;

    private final boolean noFormat;
    private final StringFormat2 format;

    private final FontRenderContext renderContext;
    private final String text;
    protected final TextFont font;
    protected final TextFont fallbackFont;

    protected final Canvas2 context;

    // Computed elements
    private TextBlock state;
    private LineBuilder lineBuilder;

    private TextMeasurer measurer;
    private TextMeasure glyphMeasurer;

    // Variable elements
    private final List<Glyph> lines = new ArrayList<Glyph>();
    private int nextLine = 0;

    // Font metrics
    private float ascent;
    private float descent;
    private float leading;
    private float lineHeight;

    public LineLayout(Canvas2 context, String text, TextFont font, FontRenderContext renderContext, StringFormat2 format, float width, float height, boolean noMeasure) {
        this(context, text, font, null, renderContext, format, width, height, noMeasure);
    }

    public LineLayout(Canvas2 context, String text, TextFont font, TextFont fallbackFont, FontRenderContext renderContext, StringFormat2 format, float width, float height, boolean noMeasure) {
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        this.skipMeasure = noMeasure;

        this.context = context;

        this.text = text != null ? text.replaceAll("\uffff", "\ufffe") : "";
        this.font = font;

        this.fallbackFont = fallbackFont;

        this.renderContext = renderContext;

        // Remembered because a null format is replaced by a default one; createState uses it to
        // pick default tab stops.
        this.noFormat = format == null;
        this.format = format != null ? format : new StringFormat2();
        this.maxWidth = width;
        this.maxHeight = height;

        initLayout();
    }

    private void initLayout() {
        // Metrics come from the fallback font when one is given, while measuring and state use the
        // primary font.
        TextFont font = getActiveFont();
        int fontStyle = font.getStyleFlags();

        ascent = FontFallbackUtils.getAscent(font, fontStyle);
        descent = FontFallbackUtils.getDescent(font, fontStyle);
        leading = FontFallbackUtils.getExternalLeading(font, fontStyle);
        lineHeight = FontFallbackUtils.getLineSpacing(font, fontStyle);

        // With empty text no measurer exists, which is harmless because buildNextLine stops at
        // once when end is not below the text length.
        if (text.length() > 0) {
            initMeasurers();
        }
        // The state must exist before a builder is created, since every builder is given it.
        state = createState();

        if (state.hasTabs) {
            if (format.isNoWrap()) {
                lineBuilder = new TabbedNoWrapLineBuilder(this, state);
            } else {
                lineBuilder = new TabbedLineBuilder(this, state);
            }
        } else {
            if (format.isNoWrap()) {
                lineBuilder = new NoWrapLineBuilder(this, state);
            } else {
                lineBuilder = new WrapLineBuilder(this, state);
            }
        }

        // Lines are built until buildNextLine returns null, so the layout is fixed after
        // construction.
        for (Glyph line; ((line = buildNextLine()) != null); ) {
            lines.add(line);
        }
    }

    public int getGlyphCount() {
        return context == null ? 0 : context.getGlyphCount();
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public StringFormat2 getFormat() {
        return format;
    }

    public int getLineEnd() {
        return state.end;
    }

    public int getLineIndex() {
        return state.lineIndex;
    }

    public float getTotalWidth() {
        // Widest line plus getTotalLeading of that width. Example, non-typographic with one line:
        // widest 100 and base leading 2 give 100 + 4 + 0.03 × 100 = 107.
        float maxWidth = 0.0f;
        for (Glyph line : lines) {
            float lineWidth = line.getWidth();
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
        }

        return maxWidth + getTotalLeading(maxWidth);
    }

    public float getHeight() {
        if (format.isGenericTypographic()) {
            return computeSingleHeight();
        } else {
            return computeMultiHeight();
        }
    }

    private boolean hasFallback() {
        return this.fallbackFont != null && !font.getName().equals(fallbackFont.getName());
    }

    private float computeSingleHeight() {
        // One line in horizontal left-to-right text without a distinct fallback drops the leading;
        // any other single line keeps it, and zero or several lines scale linearly, so zero lines
        // give 0.
        if (state.lineIndex == 1) {
            return !format.isDirectionVertical() && !format.isDirectionRightToLeft() && !hasFallback() ? (lineHeight - leading) : lineHeight;
        } else {
            return state.lineIndex * lineHeight;
        }
    }

    private float computeMultiHeight() {
        // The first line is scaled, each later line adds a plain lineHeight, and one leading is
        // added once there is more than one line. Example: lineHeight 20, leading 2, three
        // non-italic lines: 1.08 × 20 + 2 × 20 + 2 = 63.6.
        float result = scaleLineHeight(lineHeight);
        if (state.lineIndex > 1) {
            result += (state.lineIndex - 1) * lineHeight + leading;
        }
        return result;
    }

    public float measureWidth(int from, int to) {
        return glyphMeasurer.measure(from, to);
    }

    public int indexAtWidth(int from, float width) {
        return glyphMeasurer.indexAt(from, width);
    }

    // Iterative line layout
    public Glyph nextLine() {
        // Each prebuilt line is returned once; after the last one every call returns null.
        if (nextLine < lines.size()) {
            return lines.get(nextLine++);
        } else {
            return null;
        }
    }

    private Glyph buildNextLine() {
        // Layout stops when there is no state, when all text is consumed, or when the width
        // budget, stored in state.ascent for horizontal text, is negative.
        if (state == null || state.end >= state.text.length() || state.ascent < 0) {
            return null;
        }

        // The height check runs before the builder so no line is built past the limit.
        if (!canFitMore()) {
            return null;
        }

        state.start = state.end;
        lineBuilder.buildLine();
        // A builder that made no progress ends the layout instead of looping on the same position.
        if (state.end <= state.start) {
            return null;
        }

        state.currentText = state.text.substring(state.start, state.end);
        return createLine(state);
    }

    private Glyph createLine(TextBlock state) {
        // The offset uses the index before it is incremented, so the first line sits at 0.
        final float lineOffset = lineHeight * state.lineIndex;

        final LayoutItem resultLine;
        if (state.pendingSegments.isEmpty()) {
            // No segments also yields null, which ends the loop in initLayout without counting a
            // line.
            return null;
        } else if (state.pendingSegments.size() == 1) {
            // poll removes the only segment, so the queue is empty for the next line just as
            // clearSegments leaves it in the other branch.
            resultLine = createSegment(state.pendingSegments.poll(), lineOffset);
        } else {
            LineBox line = new LineBox(this, state.start, state.end, this.state.currentText);

            for (TextBlock.Segment segment : state.pendingSegments) {
                line.addRun(createSegment(segment, lineOffset), segment.width);
            }
            state.clearSegments();

            resultLine = line;
        }

        state.lineIndex++;

        return resultLine;
    }

    private TextRun createSegment(TextBlock.Segment segment, float offset) {
        String segmentText = text.substring(segment.start, segment.end);
        TextRun segmentGlyph = new TextRun(
                this,
                new GlyphLayout(glyphMeasurer, measurer, segment.start, segment.end),
                glyphMeasurer,
                segment.width,
                offset,
                segment.start,
                segment.end,
                segmentText);
        return segmentGlyph;
    }

    private boolean canFitMore() {
        return fits(false);
    }

    public boolean fits(boolean more) {
        // Limit across the lines: height for horizontal text, width for vertical; zero, negative
        // or at least Integer.MAX_VALUE means unlimited.
        final float height = getWidthLimit();

        if (height <= 0 || height >= 2147483647) {
            return true;
        }

        final boolean fitBlackBox = state.format.isLineLimit() && state.format.isNoClip() && state.format.isFitBlackBox();

        // lineIndex is raised temporarily: by one under fit-black-box (line limit, no clip and fit
        // black box all set), and by one more when the caller asks about a further line.
        int adjustment = 0;
        if (fitBlackBox) {
            ++adjustment;
        }
        if (more) {
            ++adjustment;
        }

        try {
            // Count the extra lines only while the height is computed.
            state.lineIndex += adjustment;

            // With no lines counted the height is 0, so the first line fits any positive limit
            // unless an adjustment was applied.
            float totalHeight = state.lineIndex == 0 ? 0f : getHeight();

            // Fit-black-box allows touching the limit exactly; otherwise the height must stay
            // strictly below it.
            if (fitBlackBox) {
                return totalHeight <= height;
            } else {
                return totalHeight < height;
            }
        } finally {
            // Restored in finally so the count stays exact even if getHeight throws.
            state.lineIndex -= adjustment;
        }
    }

    // Getters
    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public float getLeading() {
        return leading;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    // Internals
    private TextFont getActiveFont() {
        return fallbackFont != null ? fallbackFont : font;
    }

    private TextBlock createState() {
        TextBlock state = new TextBlock();

        state.text = text;
        state.font = font;
        state.format = format;

        if (format.isDirectionVertical()) {
            state.ascent = maxHeight;
            state.descent = maxWidth;
        } else {
            state.ascent = maxWidth;
            state.descent = maxHeight;
        }

        if (noFormat) {
            state.tabOffset = 0;
            // Without a caller's format, default tab stops are taken from the context and font
            // with no offset.
            state.tabStops = AttributeMapper.getDefaultTabStops(context, font);
        } else {
            // One-element array that getTabStops fills with the tab offset.
            float[] tto = new float[] { 0 };
            state.tabStops = format.getTabStops(tto);
            state.tabOffset = tto[0];
        }
        // Tab builders are used only when the text has a tab and the stops are not empty or a
        // single zero; stops {0} fall through to the plain builders.
        state.hasTabs = text.contains("\t") && //
                (state.tabStops.length > 1 || //
                        state.tabStops.length == 1 && state.tabStops[0] != 0);

        state.lineBreak = newLine;

        state.start = 0;
        state.end = 0;

        return state;
    }

    /**
     * Initializes the measurers.
     */
    private void initMeasurers() {
        TextFont alternativeFont = null;
        // A fallback with the same name as the font is ignored for measuring.
        if (hasFallback()) {
            alternativeFont = fallbackFont;
        }
        TextRunMeasurer textRunMeasurer = new TextRunMeasurer(
                text,
                font, alternativeFont,
                renderContext, (format.getFormatFlags() & 1) != 0);

        // With noMeasure the AWT measurer stays null and each GlyphLayout receives null.
        if (!skipMeasure) {
            measurer = textRunMeasurer.createMeasurer();
        }

        // The spaced AWT measurer is used when needsFallback holds; otherwise widths come from
        // TextWidthMeasure.
        if (needsFallback(font, text)) {
            glyphMeasurer = new LayoutTextMeasure(textRunMeasurer.createSpacedMeasurer());
        } else {
            glyphMeasurer = new TextWidthMeasure(text, font, alternativeFont);
        }
    }

    // Decides whether widths are measured with the AWT text measurer.
    private boolean needsFallback(TextFont font, String text) {
        // True when either font's family lacks glyph info for its style, or when the text has
        // control characters and is longer than one character, or is one character with either
        // ANSI_ENCODING flag set.
        if (fallbackFont != null && fallbackFont.getFontFamily().getGlyphInfo(fallbackFont.getStyleFlags()) == null) {
            return true;
        }

        if (font.getFontFamily().getGlyphInfo(font.getStyleFlags()) == null) {
            return true;
        }

        final boolean noControlCharacters = FontFallbackUtils.hasNoControlCharacters(font, text);
        if (!noControlCharacters) {
            if (text.length() > 1) {
                return true;
            } else if (ANSI_ENCODING.forceSpacedMeasure || ANSI_ENCODING.forceSpacedMeasureCompat) {
                return true;
            }
        }

        return false;
    }

    public float getWidthLimit() {
        // Vertical text is limited by the maximum width, horizontal by the maximum height;
        // typographic and other formats both return this value.
        float result = format.isDirectionVertical() ? getMaxWidth() : getMaxHeight();
        if (format.isGenericTypographic()) {
            return result;
        }

        return result;
    }

    public static float computeLeading(Canvas2 context, StringFormat2 format, TextFont font, float lineHeight) {
        return computeBaseLeading(context, format, font);
    }

    public float getBaseLeadingFor(float lineHeight) {
        return computeBaseLeading(context, format, font);
    }

    public float getLeadingFor(float lineHeight) {
        return computeBaseLeading(context, format, font) + getSpacing(lineHeight);
    }

    public float getTotalLeading(float lineHeight) {
        float spacing = getSpacing(lineHeight);
        // Base leading counts twice, once per edge, plus spacing scaled by the argument.
        return 2.0f * computeBaseLeading(context, format, font) + spacing;
    }

    public float solveFontSize(float requiredSpace) {
        // Inverts required = size × (1 + tinyLeading) + 2 × base leading. Example: required 110
        // and base leading 5 give (110 − 10) / 1.003 ≈ 99.70; in typographic formats the result
        // equals requiredSpace.
        float fontMultiplier = 1.0f + getSpacingFactor(true);
        float base = 2.0f * computeBaseLeading(context, format, font);
        return (requiredSpace - base) / fontMultiplier;
    }

    // Getting spacing between lines but not at the edges.
    private float getSpacing(float lineHeight) {
        // The factor depends on whether more than one line has been built.
        return getSpacingFactor(state.lineIndex > 1) * lineHeight;
    }

    private float getSpacingFactor(boolean oneSpacing) {
        if (format.isGenericTypographic()) {
            return 0.0f;
        }
        return oneSpacing ? tinyLeading : smallLeading;
    }

    private static float computeBaseLeading(Canvas2 context, StringFormat2 format, TextFont font) {
        if (format.isGenericTypographic()) {
            return 0.0f;
        }

        // Compute font factor:
        float factor = 1.0f / 6.0f;

        // One sixth of the em size after scaling by its unit and the context; an em size scaling
        // to 12 gives 2. Typographic formats use no leading.
        return factor * FontFallbackUtils.scaleValue(font.getEmSize(), font.getUnit(), context);
    }

    public float scaleLineHeight(float lineHeight) {
        if (getFormat().isGenericTypographic()) {
            return lineHeight;
        } else {
            // Cases are tried in order: no lines yet, first line vertical or right-to-left, italic
            // face, zero leading, then the normal factor. Example: italic, lineHeight 20, leading
            // 2 gives 1.11 × 18 = 19.98.
            if (state.lineIndex == 0) {
                return wideLineFactor * lineHeight;
            }

            if (state.lineIndex == 1 && (getFormat().isDirectionVertical() || getFormat().isDirectionRightToLeft())) {
                return wideLineFactor * lineHeight;
            }

            if (isItalic()) {
                return spacedLineFactor * (lineHeight - leading);
            }

            if (leading == 0) {
                return wideLineFactor * lineHeight;
            }

            return normalLineFactor * lineHeight;
        }
    }

    private boolean isItalic() {
        // The plain-style variant of the active font is tested, so the check reflects the face's
        // own slant rather than a requested italic style.
        return getActiveFont().getAwtFont().deriveFont(0).getItalicAngle() != 0.0f;
    }

    public AffineTransform getRotation() {
        if (getFormat().isDirectionVertical()) {
            return rotateQuarter;
        } else {
            return TransformHelper.DEFAULT.toAffineTransform();
        }
    }

    public AffineTransform getTranslation() {
        // Alignment 0 needs no shift; alignment 1 uses half the spare space and any other value
        // all of it.
        if (getFormat().getLineAlignment() == 0) {
            return null;
        }

        float containerHeight = getWidthLimit();
        // A NaN limit is treated as 0.
        if (NumberParser.isNaN(containerHeight)) {
            containerHeight = 0.0f;
        }
        float lineHeight = computeMultiHeight();

        float spare = containerHeight - lineHeight;
        // A positive limit with no spare room gives no shift; a zero limit skips this check, so
        // spare is negative and the text is shifted back by its height, or half of it.
        if (containerHeight > 0 && spare <= 0) {
            return null;
        }

        if (getFormat().getLineAlignment() == 1) {
            spare = spare / 2.0f;
        } else {
            // For vertical right-to-left text only centring applies; other non-zero alignments
            // give no shift.
            if (getFormat().isDirectionVertical() && getFormat().isDirectionRightToLeft()) {
                return null;
            }
        }

        // Vertical text shifts along x, horizontal text along y.
        return getFormat().isDirectionVertical() ? //
                AffineTransform.getTranslateInstance(spare, 0) : //
                AffineTransform.getTranslateInstance(0, spare);
    }

}
