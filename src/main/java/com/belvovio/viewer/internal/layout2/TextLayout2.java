/*
 * Lays out a string into a list of Drawable line segments during construction and then answers
 * size questions. initLayout reads the metrics of the metric font, builds glyph metrics for
 * non-empty text, and creates a TextRunState. It picks a line breaker by tabs and the no-wrap
 * option, then calls createNextSegment until it returns null. For each line, the breaker's advance
 * moves runState.end, and buildSegment turns the spans queued in runState into one TextBox or a
 * LineBox of them. Callers take segments in order through nextSegment. The height and inset
 * methods read runState.lineCount, which after layout equals the number of lines built.
 */
package com.belvovio.viewer.internal.layout2;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StringFormat2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;
import com.belvovio.viewer.internal.c.a.e.a.layout.LayoutBox;
import com.belvovio.viewer.internal.c.a.e.a.layout.LineBox;
import com.belvovio.viewer.internal.c.a.e.a.layout.TextBox;
import com.belvovio.viewer.internal.c.a.e.a.linebreak.CharLineBreaker;
import com.belvovio.viewer.internal.c.a.e.a.linebreak.TabCharLineBreaker;
import com.belvovio.viewer.internal.c.a.e.a.linebreak.TabWordLineBreaker;
import com.belvovio.viewer.internal.c.a.e.a.linebreak.WordLineBreaker;
import com.belvovio.viewer.internal.c.a.e.a.measure.StringMetrics;
import com.belvovio.viewer.internal.c.a.e.a.measure.TextMeasurerAdapter;
import com.belvovio.viewer.internal.c.a.e.a.measure.TextMetrics;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.thirdparty.runtime.port.drawing.settings.RenderSettings;
import com.belvovio.viewer.internal.c.a.e.a.textrun.TextRun;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.FontFactory;
import com.belvovio.viewer.internal.thirdparty.runtime.port.system.exceptions.ArgumentNullException2;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class TextLayout2 
{
    private static String lineSeparator;
    /**
     * A 90-degree rotation, returned by getRotation for vertical text.
     */
    private static final AffineTransform quarterTurn = AffineTransform.getRotateInstance(Math.PI * 0.5);
    
    private final boolean measureOnly;
    private final float widthLimit;
    private final float heightLimit;
    private final boolean clipped = false;
    
    private final StringFormat2 options;
    private final FontRenderContext renderContext;
    private final String text;
    protected final StyledFont font;
    protected final StyledFont fallbackFont;
    protected final Canvas2 graphics;
    private final boolean defaultOptions;
    
    /**
     * Shared with the line breaker, which gets it in its constructor, and with fitsLine, which
     * changes lineCount for a while.
     */
    private TextRunState runState;
    private LineBreaker lineBreaker;
    private TextMeasurer measurer;
    private TextMetrics glyphMetrics;

    private List<Drawable> segments = new ArrayList<Drawable>();
    private int segmentIndex = 0;
    private float ascent;
    private float descent;
    private float leading;
    private float lineHeight;
    
    static 
    {
        // A null, empty or newline-ending platform separator becomes a single "\n", so "\r\n" also
        // maps to "\n".
        String separator = LineSeparators.newLine;
        if (separator == null || separator.length() == 0 || 
                separator.charAt(separator.length() - 1) == '\n')
        {
            separator = "\n";
        }
        lineSeparator = separator;
    }
    
    public TextLayout2(Canvas2 graphics, String text, StyledFont font, StyledFont fallbackFont, FontRenderContext frc,
            StringFormat2 options, float widthLimit, float heightLimit, boolean measureOnly) 
    {
        if (font == null) 
        {
            throw new ArgumentNullException2("Value of 'font' cannot be null");
        }
        this.measureOnly = measureOnly;
        this.graphics = graphics;
        // Null text becomes empty. U+FFFF is swapped for U+FFFE here, so the run state and all
        // metrics see the swapped text.
        this.text = text != null ? text.replaceAll("\uFFFF", "\uFFFE") : "";
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = frc;
        // Remembers that no options were passed, so createRunState takes default tab stops from
        // FontFactory and a zero indent.
        this.defaultOptions = options == null;
        this.options = (options != null) ? options : new StringFormat2();
        this.widthLimit = widthLimit;
        this.heightLimit = heightLimit;
        initLayout();
    }

    
    private void initLayout()
    {
        StyledFont metricFont = getMetricFont();
        int style = metricFont.getStyle();

        // The field leading holds getLineHeight and the field lineHeight holds getLineSpacing,
        // both from the fallback font when one is given.
        this.ascent = FontFallbackHelper.getAscent(metricFont, style);
        this.descent = FontFallbackHelper.getDescent(metricFont, style);
        this.leading = FontFallbackHelper.getLineHeight(metricFont, style);
        this.lineHeight = FontFallbackHelper.getLineSpacing(metricFont, style);

        // For empty text, glyphMetrics and measurer stay null. createNextSegment then returns null
        // at once because end 0 is not below length 0, so no segment needs them.
        if (text.length() > 0)
        {
            createMetrics();
        }
        runState = createRunState();
        if (runState.hasTabs)
        {
            lineBreaker = options.isNoWrap()
                    ? (LineBreaker) new TabCharLineBreaker(this, runState)
                            : (LineBreaker) new TabWordLineBreaker(this, runState);
        }
        else
        {
            lineBreaker = options.isNoWrap()
                    ? (LineBreaker) new CharLineBreaker(this, runState)
                            : (LineBreaker) new WordLineBreaker(this, runState);
        }
        
        Drawable segment = null;
        // Every segment is built up front. The loop ends at the end of the text, at a negative
        // width, when the height limit is reached, when the breaker makes no progress, or when no
        // spans were queued.
        while ((segment = createNextSegment()) != null)
        {
            segments.add(segment);
        }
    }

    public float getWidthLimit()
    {
        return widthLimit;
    }

    public float getHeightLimit()
    {
        return heightLimit;
    }

    public StringFormat2 getOptions()
    {
        return options;
    }

    public int getEnd()
    {
        return runState.end;
    }
    
    public int getLineCount() 
    {
        return runState.lineCount;
    }
    
    public float getContentWidth()
    {
        float computedWidth = 0f;
        for(Drawable segment : segments)
        {
            float width = segment.getWidth();
            if (width > computedWidth)
            {
                computedWidth = width;
            }
        }
        // Widest segment plus insets. For example, a width of 100 on one line with a 2-unit inset
        // gives 100 + 0.03 * 100 + 2 * 2 = 107.
        return computedWidth + getTotalInset(computedWidth);
    }
    
    public float getBlockHeight()
    {
        return options.isGenericTypographic()
                ? getSingleLineHeight() : getMultiLineHeight();
    }
    
    private boolean usesFallbackFont()
    {
        // Fonts are compared by name, so a fallback with the same name as the primary font does
        // not count.
        return fallbackFont != null && !font.getFontName()
                .equals(fallbackFont.getFontName());
    }
    
    private float getSingleLineHeight()
    {
        // For example, with lineHeight 14 and leading 2, one horizontal line without fallback
        // gives 12, and three lines give 42.
        if (runState.lineCount == 1)
        {
            if (options.isDirectionVertical() || 
                    options.isDirectionRightToLeft() || usesFallbackFont())
            {
                return lineHeight;
            }
            return lineHeight - leading;
        }
        return runState.lineCount * lineHeight;
    }
    
    private float getMultiLineHeight() 
    {
        // For example, three non-italic lines with lineHeight 14 and leading 2: 14 * 1.08 = 15.12,
        // plus 2 * 14 + 2 = 30, gives 45.12.
        float height = scaleLineHeight(lineHeight);
        if (runState.lineCount > 1)
        {
            height += (runState.lineCount - 1) * lineHeight + leading;
        }
        return height;
    }
    
    public float getSpanWidth(int start, int end)
    {
        return glyphMetrics.getAdvanceBetween(start, end);
    }

    public int findBreakIndex(int offset, float limit) 
    {
        return glyphMetrics.getLineBreakIndex(offset, limit);
    }
    
    public Drawable nextSegment() 
    {
        // Each prebuilt segment is handed out once in order, then null; the index is never reset.
        return segmentIndex < segments.size() 
                ? segments.get(segmentIndex++) : null;
    }
    
    private Drawable createNextSegment()
    {
        // A negative width ends layout at once.
        if (runState == null || runState.end >= runState.text.length()
                || runState.width < 0f)
        {
            return null;
        }

        if (!advanceLine())
        {
            return null;
        }

        // The new line starts where the previous one ended.
        runState.start = runState.end;
        lineBreaker.advance();
        // If advance did not move end forward, layout stops even if text remains.
        if (runState.end <= runState.start)
        {
            return null;
        }

        runState.currentText = runState.text.substring(runState.start, runState.end);
        return buildSegment(runState);
    }

    private Drawable buildSegment(TextRunState st) 
    {
        // Uses the number of lines already built, since lineCount is increased only after the box
        // is made.
        float blockHeight = lineHeight * st.lineCount;

        // With no queued spans, no line is produced and lineCount stays the same, which also ends
        // the loop in initLayout.
        if (st.pendingSpans.isEmpty()) 
        {
            return null;
        } 
        
        LayoutBox result = null;
        if (st.pendingSpans.size() == 1)
        {
            // poll removes the only span. The many-span branch iterates without removing, so it
            // must call clearSpans afterwards.
            result = buildSpan(st.pendingSpans.poll(), blockHeight);
        }
        else
        {
            LineBox lineBox = new LineBox(this, st.start, st.end, runState.currentText);
            for(TextRunState.Span span : st.pendingSpans)
            {
                lineBox.addChild(buildSpan(span, blockHeight), span.width);
            }
            st.clearSpans();
            result = lineBox;
        }
        st.lineCount++;
        return result;
    }
    
    private TextBox buildSpan(TextRunState.Span span, float blockHeight)
    {
        String segment = text.substring(span.start, span.end);
        return new TextBox(this, new TextRun(glyphMetrics, measurer, span.start, span.end), 
                        glyphMetrics, span.width, blockHeight, span.start, span.end, segment);
    }
    
    private boolean advanceLine()
    {
        return fitsLine(false);
    }
    
    public boolean fitsLine(boolean extraLine)
    {
        float limit = getLimit();
        // A limit of zero or less, or of Integer.MAX_VALUE or more, counts as unbounded.
        if (limit <= 0f || limit >= Integer.MAX_VALUE)
        {
            return true;
        }

        boolean useLimit = options.isLineLimit()
                && options.isNoClip() && options.isFitBlackBox();
        // When line limit, no-clip and fit-black-box are all set, one extra line is counted and
        // equality is allowed. Otherwise the height of the lines already built must be strictly
        // below the limit. For example, with typographic options, lineHeight 14, a limit of 50 and
        // three lines built, the plain check sees 42 < 50 and allows another line, while the
        // limited check sees 4 lines, 56, and refuses.
        int count = (useLimit ? 1 : 0) + (extraLine ? 1 : 0);        
        // the line count is raised only for the measurement and restored afterwards
        try 
        {
            runState.lineCount += count;
            float blockHeight = runState.lineCount == 0
                    ? 0f : getBlockHeight();
            return useLimit ? blockHeight <= limit : blockHeight < limit;
        }
        finally
        {
            runState.lineCount -= count;
        }
    }

    public float getLineHeight()
    {
        return lineHeight;
    }

    public float getAscent()
    {
        return ascent;
    }

    public float getDescent()
    {
        return descent;
    }

    public float getLeading()
    {
        return leading;
    }

    public float getLimit()
    {
        // In vertical layout the width bounds the line stack.
        float limit = options.isDirectionVertical() ? getWidthLimit() : getHeightLimit();
        if (!options.isGenericTypographic())
        {
        }
        return limit;
    }

    private StyledFont getMetricFont()
    {
        return fallbackFont != null ? fallbackFont : font;
    }

    private TextRunState createRunState()
    {
        TextRunState st = new TextRunState();
        st.text = text;
        st.style = font;
        st.options = options;
        // Width and height are swapped for vertical text, so the run state always measures along
        // the line.
        if (options.isDirectionVertical())
        {
            st.height = widthLimit;
            st.width = heightLimit;
        }
        else
        {
            st.width = widthLimit;
            st.height = heightLimit;
        }

        if (defaultOptions)
        {
            st.indent = 0f;
            st.tabStops = FontFactory.getDefaultTabStops(graphics, font);
        }
        else
        {
            float[] indent = new float[]{ 0f };
            // getTabStops writes the indent into the one-element array as a second result.
            st.tabStops = options.getTabStops(indent);
            st.indent = indent[0];
        }
        // A tab in the text only counts when the stops are not the single value 0. For example,
        // {0} turns tab handling off and {0, 36} turns it on.
        st.hasTabs = text.contains("\t") && 
                (st.tabStops.length > 1 || st.tabStops.length == 1 && st.tabStops[0] != 0);
        st.lineSeparator = lineSeparator;
        st.start = 0;
        st.end = 0;
        return st;
    }
    
    private void createMetrics() 
    {
        StyledFont metricFont = null;
        // The fallback style is passed on only when it names a different font than the primary
        // one.
        if (usesFallbackFont())
        {
            metricFont = fallbackFont;
        }
        
        AttributedTextBuilder atb = new AttributedTextBuilder(text, font, metricFont, renderContext);
        // A measurer for drawing is built only when the layout will be drawn.
        if (!measureOnly)
        {
            measurer = atb.createMeasurer();
        }

        boolean force = needsSpecialMetrics(font, text);
        if (force)
        {
            glyphMetrics = new TextMeasurerAdapter(atb.createUntrackedMeasurer());
        }
        else
        {
            glyphMetrics = new StringMetrics(text, font, metricFont);
        }
    }
    
    private boolean needsSpecialMetrics(StyledFont font, String text)
    {
        // The untracked TextMeasurer path is taken when either font's family has no FontInfo for
        // its style. It is also taken when the text needs fallback and is longer than one char, or
        // a render setting forces it; otherwise StringMetrics is used.
        if (fallbackFont != null &&
                fallbackFont.getFamily().getFontInfo(fallbackFont.getStyle()) == null)
        {
            return true;
        }

        boolean monospaced = font.getFamily().getFontInfo(font.getStyle()) == null;
        if (monospaced)
        {
            return true;
        }

        boolean fastMode = !FontFallbackHelper.canRenderWithoutFallback(font, text);
        if (fastMode)
        {
            if (text.length() > 1)
                return true;
            if (RenderSettings.forceTextMeasurer || RenderSettings.forceGlyphMeasurer)
                return true;
        }
        return false;
    }
    
    public float getInset(float value)
    {
        return measureInset(graphics, options, font);
    }

    public float getPaddedInset(float value)
    {
        // For example, a 12-unit font gives an inset of 2, so a width of 100 on one line gives 2 +
        // 3 = 5.
        return measureInset(graphics, options, font) + 
                getSpacing(value);
    }

    public float getTotalInset(float value)
    {
        // Inset on both sides plus spacing. The spacing factor is the multi-line one when more
        // than one line has been built.
        return getSpacing(value) + 2.0f * measureInset(graphics, options, font);
    }

    public float fitWidth(float value)
    {
        float factor = getSpacingFactor(true);
        // Solves w + 0.003 * w + 2 * inset = value for w, always with the multi-line factor. For
        // example, with an inset of 2, 103.297 gives 99.
        return (value - 2.0f * measureInset(graphics, options, font)) / (1.0f + factor);
    }

    private float getSpacing(float value)
    {
        return getSpacingFactor(runState.lineCount > 1) * value;
    }

    private float getSpacingFactor(boolean multiline)
    {
        if (options.isGenericTypographic())
        {
            return 0f;
        }
        return multiline ? 0.003f : 0.03f;
    }

    private static float measureInset(Canvas2 graphics,
            StringFormat2 options, StyledFont font)
    {
        if (options.isGenericTypographic())
        {
            return 0f;
        }
        else
        {
            // Typographic layout has no inset; otherwise it is one sixth of the font size
            // converted for the given graphics.
            float remainer = 1.0f / 6.0f;
            return remainer *
                    FontFallbackHelper.convertSize(font.getSize(),
                            font.getUnit(), graphics);
        }   
    }

    public float scaleLineHeight(float value)
    {
        if (getOptions().isGenericTypographic())
        {
            return value;
        }
        // Before any line is built, and for a single vertical or right-to-left line, the factor is
        // 1.11. Italic fonts use 1.11 after subtracting leading, fonts with zero leading use 1.11,
        // and all other cases use 1.08.
        float items = 1.11f;
        if (runState.lineCount == 0)
        {
            return value * items;
        }
        else if (runState.lineCount == 1 && 
                (getOptions().isDirectionVertical() || 
                getOptions().isDirectionRightToLeft()))
        {
            return value * items;
        }
        else if (isItalic())
        {
            value = value - leading;
            return value * items;
        }
        else if (leading == 0f)
        {
            return value * items;
        }
        items = 1.08f;
        return value * items;
    }
    
    private boolean isItalic()
    {
        // Checks the italic angle of the metric font's plain face, so only fonts whose plain face
        // is slanted count as italic.
        return getMetricFont().getFont().deriveFont(Font.PLAIN)
                .getItalicAngle() != 0;
    }
    
    public AffineTransform getRotation()
    {
        return getOptions().isDirectionVertical() ?
                quarterTurn : Matrix2.identity.getTransform();
    }
}
