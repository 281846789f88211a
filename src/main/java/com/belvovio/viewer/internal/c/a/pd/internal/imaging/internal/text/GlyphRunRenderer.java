/*
 * Draws or measures one run of text on the Graphics2D behind a Renderer, using AWT glyph vectors.
 * drawText is the shared path: init stores the renderer, colour, format and font state in fields,
 * then the prepare hook runs. After that the text goes out either as one glyph vector for the
 * whole string or, for fonts whose sampled characters share one width, one character at a time at
 * a fixed step. The per-glyph fields and the alignment predicates are the state that subclasses
 * and the two layout helpers read. Each call overwrites these fields, so the getters hold only the
 * last call's values and mean nothing before the first draw or measure.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.LayoutHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.Ref2;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply two hooks. prepare runs right after init, so it can change renderer settings
 * before any glyph is drawn. layoutGlyph is the other, and every subclass in TextPainter routes it
 * to layoutGlyphRegular.
 */
abstract class GlyphRunRenderer {

    /**
     * Rendering ctx
     */
    private Renderer graphics;
    /**
     * Colour from the last call. When it is non-null, init also sets its paint on the Graphics2D,
     * and measure copies it for the helper renderer.
     */
    private Color2 brush;
    private ImageFont style;
    private char[] text;
    /**
     * Glyph vector for the whole string, built in init from style.getFont() rather than from the
     * kerning-derived font field. Advances, the string's logical width and per-glyph metrics all
     * come from it.
     */
    private GlyphVector glyphs;
    /**
     * Renderer resolution divided by 72; for example, 144 gives 2.0.
     */
    private double resolution;
    private float size;
    /**
     * AWT font derived from the style with TextAttribute.KERNING on. Single-character vectors,
     * pair widths and fontMetrics all use it.
     */
    private Font font;
    /**
     * One-character vector for currentChar, rebuilt for each glyph in the per-character loop and
     * drawn by drawCurrentGlyph.
     */
    private GlyphVector charVector;
    private int glyphCode;
    /**
     * Character at the loop index. nextChar holds the character at nextIndex, or '\0' when
     * nextIndex is -1.
     */
    private char currentChar;
    private char nextChar;
    /**
     * Metrics of the current glyph in glyphs. The layout helpers read its bearings, so it must be
     * set for the glyph being laid out.
     */
    private GlyphMetrics glyphMetrics;
    private int kerning;
    /**
     * Metrics of the kerning-derived font, read from the Graphics2D at the end of init. Their
     * ascent and descent place the baseline.
     */
    private FontMetrics fontMetrics;
    private double letterSpacing;
    /**
     * Format from the last call. Every alignment predicate reads it, so they need init to have
     * stored a non-null format.
     */
    private StringFormat2 options;

    public abstract void prepare();

    protected abstract FloatSize layoutGlyph(int index, int nextIndex, Ref2<Float> currentX, Ref2<Float> currentY, StringFormat2 format);

    /**
     * Returns the format's right-to-left direction flag. The layout helpers use it to mirror the
     * alignment offset and to move vertical runs back by one line.
     */
    protected boolean isVerticalAlignTop() {
        return this.options.isDirectionRightToLeft();
    }

    /**
     * Returns the format's vertical direction flag. When it is set, the layout helpers advance
     * along y instead of x.
     */
    protected boolean isVerticalAlignBottom() {
        return this.options.isDirectionVertical();
    }

    /**
     * Alignment codes 0, 1 and 2 are tested here and in the next two methods. Any other value
     * makes all three false.
     */
    protected boolean isAlignLeft() {
        return this.options.getAlignment() == 0;
    }

    protected boolean isAlignCenter() {
        return this.options.getAlignment() == 1;
    }

    protected boolean isAlignRight() {
        return this.options.getAlignment() == 2;
    }

    /**
     * The same three codes, tested against the line alignment instead.
     */
    protected boolean isBaselineTop() {
        return this.options.getLineAlignment() == 0;
    }

    protected boolean isBaselineMiddle() {
        return this.options.getLineAlignment() == 1;
    }

    protected boolean isBaselineBottom() {
        return this.options.getLineAlignment() == 2;
    }

    /**
     * Draws the one-character vector built for the current glyph, not the glyph from the
     * whole-string vector, at the given baseline point.
     */
    protected void drawCurrentGlyph(float currentX, float currentY) {
        getGraphics2D().drawGlyphVector(this.getCharVector(), currentX, currentY);
    }

    protected double getLetterSpacing() {
        return letterSpacing;
    }

    protected int getGlyphCode() {
        return glyphCode;
    }

    protected int getKerning() {
        return this.kerning;
    }

    protected char getCurrentChar() {
        return currentChar;
    }

    protected char getNextChar() {
        return nextChar;
    }

    protected GlyphVector getCharVector() {
        return charVector;
    }

    protected GlyphMetrics getGlyphMetrics() {
        return glyphMetrics;
    }

    protected FontMetrics getFontMetrics() {
        return fontMetrics;
    }

    protected GlyphVector getGlyphs() {
        return glyphs;
    }

    /**
     * Goes through the stored Renderer, so it works only after init has set graphics.
     */
    protected Graphics2D getGraphics2D() {
        return this.getGraphics().getGraphics2D();
    }

    protected Renderer getGraphics() {
        return this.graphics;
    }

    protected float getSize() {
        return this.size;
    }

    protected Color2 getBrush() {
        return this.brush;
    }

    protected Font getFont() {
        return this.font;
    }

    protected ImageFont getStyle() {
        return style;
    }

    protected char[] getText() {
        return text;
    }

    protected double getResolution() {
        return resolution;
    }

    /**
     * Applies the shear only when the style asks for italic and the derived AWT font has no slant
     * of its own. The shear maps x to x - 0.17*y, and AWT y grows downward. A point 10 units above
     * the baseline (y = -10) therefore moves 1.7 to the right, leaning the glyph forward.
     */
    private static GlyphVector applyItalicShear(ImageFont style, GlyphVector glyphs) {
        if (style.isItalic() && ImageFont.toFont(style).getItalicAngle() == 0.0F) {
            return shearGlyphs(glyphs);
        }
        return glyphs;
    }

    /**
     * Replaces each glyph's transform instead of combining with it, so any rotation set earlier on
     * the same vector is lost. The vector is changed in place and returned.
     */
    private static GlyphVector shearGlyphs(GlyphVector glyphs) {
        int glyphCount = glyphs.getNumGlyphs();
        for (int glyphIndex = 0; glyphIndex < glyphCount; glyphIndex++) {
            glyphs.setGlyphTransform(glyphIndex, AffineTransform.getShearInstance(-0.17, 0));
        }
        return glyphs;
    }

    /**
     * With vertical set, rotates each glyph by 90 degrees on top of its existing transform, or on
     * a new Matrix2 when it has none, so an earlier shear is kept. With vertical false the vector
     * comes back unchanged.
     */
    private static GlyphVector rotateGlyphs(GlyphVector glyphs, boolean vertical) {
        if (vertical) {
            int glyphCount = glyphs.getNumGlyphs();
            for (int glyphIndex = 0; glyphIndex < glyphCount; glyphIndex++) {
                Matrix2 matrix = new Matrix2();
                AffineTransform transform = glyphs.getGlyphTransform(glyphIndex);
                if (transform != null)
                    matrix = Matrix2.fromTransform(transform);
                glyphs.setGlyphTransform(glyphIndex, rotateMatrix(vertical, matrix).toAffine());
            }
        }
        return glyphs;
    }

    /**
     * Concatenates a 90-degree rotation into the given matrix, which is changed and returned. It
     * uses order argument 1, as flipMatrix does.
     */
    protected static Matrix2 rotateMatrix(boolean vertical, Matrix2 matrix) {
        Matrix2 transform = new Matrix2();
        if (vertical) {
            transform.rotate(90.0F);
            matrix.concatenate(transform, 1);
        }
        return matrix;
    }

    /**
     * The matrix has -1 as its fourth value, so it mirrors the path vertically, and it takes
     * baseLineHeight and lineHeight as its offsets. The path is changed in place.
     */
    protected void transformTo(GraphicsPath path, float baseLineHeight, float lineHeight) {
        Matrix2 transform = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, baseLineHeight, lineHeight);
        path.transform(transform);
    }

    /**
     * Same flip as transformTo, but concatenated into the given matrix, which is changed and
     * returned.
     */
    protected Matrix2 flipMatrix(Matrix2 matrix, float baseLineHeight, float lineHeight) {
        Matrix2 flip = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, baseLineHeight, lineHeight);
        matrix.concatenate(flip, 1);
        return matrix;
    }

    /**
     * Horizontal advance of one glyph in the whole-string vector. The layout helpers use it as the
     * next glyph's advance.
     */
    protected double getAdvance(int glyphIndex) {
        return getGlyphs().getGlyphMetrics(glyphIndex).getAdvanceX();
    }

    /**
     * Builds from the kerning-derived font with the current Graphics2D's font render context, so
     * init must have run first.
     */
    protected final GlyphVector createCharVector(char c) {
        return createGlyphVector(getFont(), c);
    }

    private final GlyphVector createGlyphVector(Font font, char c) {
        GlyphVector vector = font.createGlyphVector(getGraphics2D().getFontRenderContext(), new char[]{c});
        return vector;
    }

    /**
     * Static variant that needs no instance state. It reaches the Graphics2D through
     * Renderer.toGraphics2D, so it can run before init.
     */
    private final static GlyphVector createGlyphVectorFor(Renderer graphics, Font font, char c) {

        GlyphVector vector = font.createGlyphVector(Renderer.toGraphics2D(graphics).getFontRenderContext(), new char[]{c});
        return vector;
    }

    /**
     * Places one glyph and returns its cell. The width is the gap to the next glyph plus letter
     * spacing plus a small extra dx, and the height is the style's pixel size. baseX and baseY are
     * updated in place. It reads glyphMetrics, currentChar and nextChar, which only drawText's
     * per-glyph loop fills, and nextGlyphIndex -1 marks the last glyph. The body matches
     * layoutGlyphRegular line for line, so a change here usually belongs there too.
     */
    protected FloatSize layoutGlyphCompact(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> baseX, Ref2<Float> baseY, StringFormat2 format) {
        float ax = 0f;
        double fontSize = getSize();
        double lsbearing = getGlyphMetrics().getLSB();
        double rsbearing = getGlyphMetrics().getRSB();
        double advance = 0d;
        double gapBetweenInches = 0d;
        double nextCharRsbearing = 0;
        // The gap is the next glyph's advance plus letter spacing, minus the width of the pair
        // (next, current) measured with the kerning font. For example, advance 10, spacing 0 and
        // pair width 19 give a gap of -9, which pulls the pen back.
        if (nextGlyphIndex != -1) {
            nextCharRsbearing = getGlyphs().getGlyphMetrics(nextGlyphIndex).getRSB();
            String pair = String.valueOf(new char[]{getNextChar(), getCurrentChar()});
            GlyphVector pairVector = getFont().createGlyphVector(this.getGraphics2D().getFontRenderContext(), pair);
            double fontWidthWithoutKerning = pairVector.getLogicalBounds().getWidth();
            advance = getAdvance(nextGlyphIndex);
            gapBetweenInches = advance + getLetterSpacing() - fontWidthWithoutKerning;
        }
        float v2 = ax + (float) gapBetweenInches;
        // The gap moves the pen along y for vertical text and along x otherwise.
        if (isVerticalAlignBottom()){
            baseY.value = baseY.value + v2;
        }
        else {
            baseX.value = baseX.value + v2;
        }


        // Weights of the extra gap added after a glyph.
        double w1 = 0.00002;
        double w2 = 0.00002;
        double w3 = 0;
        double w4 = .007;
        float dx;
        // The last glyph gets no extra. Otherwise the bearing terms weigh only 0.00002 and the
        // glyph-width term 0, so the size term dominates. For a 20-point font it is 0.007 *
        // e^(20*0.05), about 0.019.
        if (nextGlyphIndex < 0) {
            dx = 0;
        } else {
            dx = (float) (w1 * nextCharRsbearing
                    + w2 * lsbearing
                    + w3 * getGlyphMetrics().getBounds2D().getWidth()
                    + w4 * Math.pow(Math.E, getFont().getSize() * 0.05) + 0);
        }
        FloatSize charBounds = new FloatSize((float) (v2 + (getLetterSpacing() + dx + 0)), getStyle().getPixelSize());

        // The alignment offset is measured against the whole string's logical width, so each glyph
        // gets the same shift. With the right-to-left flag it is negated and the cell width
        // subtracted.
        float alignOffset = LayoutHelper.measureAlignmentOffset(graphics, options, style, (float) getGlyphs().getLogicalBounds().getWidth());
        if (isVerticalAlignTop()) {
            alignOffset = alignOffset * -1 - charBounds.getWidth();
        }
        // Vertical text: baseX moves by pixel size - ascent + descent - leading, and moves back
        // again by pixel size + descent when right-to-left, while baseY takes dx and the offset.
        // Horizontal text: baseX takes dx and the offset, and baseY drops to the baseline; for
        // example, pixel size 20 and descent 4 add 16.
        if (isVerticalAlignBottom()) {
            baseX.value = baseX.value + getStyle().getPixelSize() - getFontMetrics().getAscent() + getFontMetrics().getDescent() - getFontMetrics().getLeading();
            if(isVerticalAlignTop()){
                baseX.value = baseX.value - ( getStyle().getPixelSize() + getFontMetrics().getDescent());
            }
            baseY.value = dx + baseY.value + alignOffset;
        }
        else {
            baseX.value = dx + (baseX.value + alignOffset);
            baseY.value = baseY.value + getStyle().getPixelSize() - getFontMetrics().getDescent();
        }
        return charBounds;
    }

    /**
     * Same steps and results as layoutGlyphCompact, including the worked numbers given there.
     */
    protected FloatSize layoutGlyphRegular(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> baseX, Ref2<Float> baseY, StringFormat2 format) {
        float ax = 0f;
        double fontSize = getSize();
        double lsbearing = getGlyphMetrics().getLSB();
        double rsbearing = getGlyphMetrics().getRSB();
        double advance = 0d;
        double gapBetweenInches = 0d;
        double nextCharRsbearing = 0;
        // Index -1 skips the pair measurement and leaves the gap at 0.
        if (nextGlyphIndex != -1) {
            nextCharRsbearing = getGlyphs().getGlyphMetrics(nextGlyphIndex).getRSB();
            String pair = String.valueOf(new char[]{getNextChar(), getCurrentChar()});
            GlyphVector pairVector = getFont().createGlyphVector(this.getGraphics2D().getFontRenderContext(), pair);
            double fontWidthWithoutKerning = pairVector.getLogicalBounds().getWidth();
            advance = getAdvance(nextGlyphIndex);
            gapBetweenInches = advance + getLetterSpacing() - fontWidthWithoutKerning;
        }

        float v2 = ax + (float) gapBetweenInches;
        if (isVerticalAlignBottom()) {
            baseY.value = baseY.value + v2;
        } else {
            baseX.value = baseX.value + v2;
        }

        // Weights of the extra gap added after a glyph.
        double w1 = 0.00002;
        double w2 = 0.00002;
        double w3 = 0;
        double w4 = .007;
        float dx;
        if (nextGlyphIndex < 0) {
            dx = 0;
        } else {
            dx = (float) (w1 * nextCharRsbearing
                    + w2 * lsbearing
                    + w3 * getGlyphMetrics().getBounds2D().getWidth()
                    + w4 * Math.pow(Math.E, getFont().getSize() * 0.05) + 0);
        }
        FloatSize charBounds = new FloatSize((float) (v2 + (getLetterSpacing() + dx + 0)), getStyle().getPixelSize());

        float alignOffset = LayoutHelper.measureAlignmentOffset(graphics, options, style, (float) getGlyphs().getLogicalBounds().getWidth());
        if (isVerticalAlignTop()) {
            alignOffset = alignOffset * -1 - charBounds.getWidth();
        }
        if (isVerticalAlignBottom()) {
            baseX.value = baseX.value + getStyle().getPixelSize() - getFontMetrics().getAscent() + getFontMetrics().getDescent() - getFontMetrics().getLeading();
            if (isVerticalAlignTop()) {
                baseX.value = baseX.value - (getStyle().getPixelSize() + getFontMetrics().getDescent());
            }
            baseY.value = dx + baseY.value + alignOffset;
        } else {
            baseX.value = dx + (baseX.value + alignOffset);
            baseY.value = baseY.value + getStyle().getPixelSize() - getFontMetrics().getDescent();
        }
        return charBounds;
    }

    /**
     * Treats any result other than the -1 sentinel as monospaced. A font whose sampled widths all
     * come out 0 therefore also counts, because the measure then returns 0.
     */
    private static boolean isMonospaced(Renderer graphics, ImageFont font) {
        Float w = measureMonospaceWidth(graphics, font);
        return (w != -1);
    }

    /**
     * Adds the side bearings to the visual bounds. getBounds rounds those bounds to a whole-pixel
     * rectangle, so bounds width 6, LSB 1 and RSB 0.5 give 7.5.
     */
    private static float measureCharWidth(Renderer graphics, ImageFont font, char c) {
        GlyphVector glyphVector;
        glyphVector = createGlyphVectorFor(graphics, ImageFont.toFont(font), c);
        GlyphMetrics glyphMetrics = glyphVector.getGlyphMetrics(0);
        float advance = (float) (
                glyphVector.getGlyphVisualBounds(0).getBounds().getWidth()
                        + glyphMetrics.getLSB() + glyphMetrics.getRSB());
        return advance;
    }

    /**
     * Each pass overwrites padding, so the value returned is the width measured for the last
     * sample, '@'. The charWidth seed is always overwritten.
     */
    private static float measureAverageWidth(Renderer graphics, ImageFont font) {
        FontMetrics fontMetrics = Renderer.toGraphics2D(graphics).getFontMetrics(ImageFont.toFont(font));
        char[] padChars = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
        float padding = fontMetrics.charWidth(padChars[0]);
        for (char paddingChar : padChars) {
            padding = measureCharWidth(graphics, font, paddingChar);
        }
        return padding;
    }

    /**
     * Returns the common character width of the font, or -1 if the sampled characters differ in width.
     */
    private static float measureMonospaceWidth(Renderer graphics, ImageFont font) {
        FontMetrics fontMetrics = Renderer.toGraphics2D(graphics).getFontMetrics(ImageFont.toFont(font));

        // getWidths covers the first 256 character codes. When it has more than 8 entries, codes
        // 0, 1, 2, 5 and 8 are compared first. Zero widths are skipped until a non-zero one sets
        // the reference, and any later mismatch returns -1.
        int[] widths = fontMetrics.getWidths();
        int[] padCharIndexes;
        if (widths.length > 8)
            padCharIndexes = new int[]{0, 1, 2, 5, 8};
        else
            padCharIndexes = new int[0];

        char[] padChars = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
        int padding = 0;

        for (int padCharIndex : padCharIndexes) {
            if (padding == 0 && widths[padCharIndex] != 0)
                padding = widths[padCharIndex];
            if (padding != 0 && widths[padCharIndex] != padding)
                return -1f;
        }

        if (padding == 0)
            padding = fontMetrics.charWidth(padChars[0]);

        // The ten samples mix narrow and wide shapes. With ' ' and 'W' both at 7 the check passes,
        // but 'W' at 12 returns -1. If every sample is 0, the result is 0.
        for (char paddingChar : padChars) {
            int currentWidth = fontMetrics.charWidth(paddingChar);
            if (padding == 0 && currentWidth != 0)
                padding = currentWidth;
            if (padding != 0 && currentWidth != padding)
                return -1f;
        }

        return padding;
    }

    /**
     * Must run before any getter that reaches the Graphics2D. graphics is stored first because
     * getGraphics2D goes through it, and fontMetrics is read last, from the derived font. style
     * and str must be non-null. A non-null colour becomes the Graphics2D paint and stays there
     * after the call, even when only measuring.
     */
    private void init(Renderer graphics, String str, ImageFont style, Color2 color, StringFormat2 format) {
        this.graphics = graphics;
        this.brush = color;
        this.options = format;
        if (style.isItalic()) {
        }
        this.style = style;
        Map attributes = new HashMap();
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        if (style.getName().equalsIgnoreCase("Courier New")) {
            boolean monospaced = isMonospaced(graphics, style);
        }

        long before = System.currentTimeMillis();
        // The kerning-derived font is used for single characters, pair widths and metrics. The
        // whole-string vector on the next lines comes from style.getFont() instead.
        this.font = ImageFont.toFont(style).deriveFont(attributes);
        this.size = getStyle().getScaledSize();
        this.glyphs = style.getFont().createGlyphVector(this.getGraphics2D().getFontRenderContext(), str);
        this.text = str.toCharArray();
        this.resolution = graphics.getResolution() / 72.0F;

        if (this.getBrush() != null)
            this.getGraphics2D().setPaint(this.getBrush().getPaint());

        this.fontMetrics = this.getGraphics2D().getFontMetrics(getFont());

    }


    /**
     * <p>Measures text dimensions.</p>
     *
     * @return Measured dimensions.
     */
    public static float measure(GlyphRunRenderer baseRunner, Renderer graphics, String text, ImageFont font, StringFormat2 format) {
        // Runs a read-only drawText on a helper renderer whose hooks forward to baseRunner, so
        // nothing is drawn and baseRunner's own fields keep their values. The brush is copied when
        // present. The helper's init still sets the paint, and the forwarded prepare still runs.
        return baseRunner.createRenderer()
                .drawText(true, graphics, text, font, 0, 0, baseRunner.getBrush() == null ? null : baseRunner.getBrush().copy(), format);
    }

    /**
     * Replays the text, style, colour and format stored by the last call, so it needs a prior draw
     * or measure. It overwrites the same fields with equal values.
     */
    public float measureText() {
        return this.drawText(true, this.getGraphics(), new String(this.getText()), this.getStyle(), 0, 0, this.getBrush(), options);
    }

    /**
     * Draws the text and drops the measured width.
     */
    public void draw(Renderer graphics, String text, ImageFont font, float offsetX, float offsetY, Color2 color, StringFormat2 options) {
        this.drawText(false, graphics, text, font, offsetX, offsetY, color, options);
    }

    /**
     * Shared by drawing and measuring. readOnly only suppresses the draw calls; init, prepare and
     * the paint change happen either way. It returns the advance covered: the whole vector's
     * logical width, or, on the per-character path, the sum of the fixed steps.
     */
    private float drawText(boolean readOnly, Renderer graphics, String str, ImageFont style, float baseX, float baseY, Color2 color2, StringFormat2 options) {
        // Paired with the release call just before the return.
        ResourceContext resourceContext = new ResourceContext(graphics, new Matrix2(), false);
        init(graphics, str, style, color2, options);

        this.prepare();

        int nextIndex = -1;
        Ref2<Float> currentX = new Ref2<>(baseX);
        Ref2<Float> currentY = new Ref2<>(baseY);
        double nextCharsLetterSpacing = 0f;
        float ax = 0;
        measureMonospaceWidth(graphics, style);

        // Non-monospaced path: the whole string goes out as one glyph vector. x includes the
        // alignment offset for the full logical width, and y moves from baseY down to the baseline
        // by the ascent.
        if (!isMonospaced(graphics, style)) {
            applyItalicShear(getStyle(), getGlyphs());

            float offsetX = 0f + (baseX + LayoutHelper.measureAlignmentOffset(this.graphics, this.options, this.style, (float) this.getGlyphs().getLogicalBounds().getWidth()));
            float offsetY = baseY + getFontMetrics().getAscent();

            if (!readOnly)
                this.getGraphics2D().drawGlyphVector(getGlyphs(), offsetX, offsetY);
            ax = (float) this.getGlyphs().getLogicalBounds().getWidth();
        } else {
            // Monospaced fonts are drawn glyph by glyph at a fixed advance.
            applyItalicShear(getStyle(), getGlyphs());

            float offsetX = 0f + (baseX + LayoutHelper.measureAlignmentOffset(this.graphics, this.options, this.style, (float) this.getGlyphs().getLogicalBounds().getWidth()));
            float offsetY = baseY + getFontMetrics().getAscent();

            float startX = offsetX;
            Set<String> allChars = new HashSet<String>();

            double advance = 0d;
            // The style's spacing is divided by 72; for example, 36 adds 0.5 to every step.
            double spaceSize = getStyle().getSpacing(getGraphics()) / 72.0;
            // Reads getText()[i] for glyph i, so it assumes the vector has no more glyphs than the
            // string has chars.
            for (int i = 0; i < getGlyphs().getNumGlyphs(); i++) {
                this.glyphCode = getGlyphs().getGlyphCode(i);
                this.currentChar = getText()[i];
                this.nextChar = (nextIndex != -1) ? getText()[nextIndex] : '\0';
                // Each character gets its own vector from the kerning font, sheared again when
                // italic. It is drawn at the current pen position before glyphMetrics is updated
                // for that index.
                this.charVector = applyItalicShear(getStyle(), createCharVector(this.currentChar));
                if (!readOnly)
                    this.drawCurrentGlyph(offsetX, offsetY);
                this.glyphMetrics = getGlyphs().getGlyphMetrics(i);
                String charstr = new String(new char[]{this.currentChar});
                allChars.add(charstr);
                // Every glyph advances by the same step, measureAverageWidth plus spacing. With
                // width 7 and spacing 36 each step is 7.5, so four glyphs return 30.
                offsetX = (float) (offsetX + (measureAverageWidth(graphics, getStyle()) + spaceSize));
            }
            ax = offsetX - startX;
        }

        resourceContext.release(graphics);
        return ax;

    }

    /**
     * Builds a fresh instance with its own fields whose hooks forward to this one. prepare runs on
     * the outer instance, so a hook that calls getGraphics() sees this object's renderer, not the
     * helper's.
     */
    private GlyphRunRenderer createRenderer() {
        GlyphRunRenderer renderer = new GlyphRunRenderer() {
            @Override
            public void prepare() {
                GlyphRunRenderer.this.prepare();

            }

            @Override
            public FloatSize layoutGlyph(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> baseX, Ref2<Float> baseY, StringFormat2 format) {
                return GlyphRunRenderer.this.layoutGlyph(currentGlyphIndex, nextGlyphIndex, baseX, baseY, format);
            }

        };
        return renderer;
    }

}
