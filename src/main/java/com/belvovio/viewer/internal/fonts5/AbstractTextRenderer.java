/*
 * Draws or measures one string on a canvas using AWT glyph vectors, and leaves per-glyph work to
 * subclasses through prepare and layoutGlyph. Every entry point goes through render. render first
 * calls initialize, which stores the canvas, colour and layout settings, derives a font with
 * kerning turned on, builds one glyph vector for the whole text and sets the graphics paint. It
 * then calls the subclass's prepare and checks whether a set of sample characters share one width.
 * If they do not, the whole vector is drawn at once; if they do, the text is walked glyph by
 * glyph, refreshing the per-glyph fields that the protected accessors and positionGlyph read.
 * These fields are plain instance state, so the accessors reflect only the most recent render
 * call.
 */
package com.belvovio.viewer.internal.fonts5;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TextRenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.Ref2;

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

abstract class AbstractTextRenderer {

    /**
     * Every field is set by initialize or by the per-glyph loop in render. Before the first render
     * they hold defaults, so the accessors return null or zero.
     */
    private Canvas2 context;
    private GlyphVector glyphVector;
    private FontSettings fontInfo;
    private Font font;
    private float scale;
    private Color2 paint;
    private char[] text;
    private double pointScale;
    /**
     * glyphCode, currentChar, nextChar, currentGlyph and glyphMetrics are refreshed for each
     * glyph, but only in the fixed-width branch of render.
     */
    private int glyphCode;
    private int glyphIndex;
    private char currentChar;
    private char nextChar;
    private GlyphVector currentGlyph;
    private GlyphMetrics glyphMetrics;
    private FontMetrics fontMetrics;
    private double charSpacing;
    private StringFormat2 layoutSettings;

    /**
     * render calls this right after initialize, so an implementation can already read the font,
     * glyph vector, font metrics and layout settings through the accessors.
     */
    public abstract void prepare();

    /**
     * x and y come as Ref2 holders so that an implementation can move the pen in place and return
     * the size the glyph occupies; positionGlyph has the same signature.
     */
    protected abstract SizeF2 layoutGlyph(int ch, int nextChar, Ref2<Float> x, Ref2<Float> y, StringFormat2 layoutSettings);

    // Configuration retrieval methods
    protected boolean isAlignLeft() {
        // Reads the no-font-fallback flag of the layout settings. When it is true, positionGlyph
        // mirrors the alignment offset and, in vertical mode, pulls x back by a line height plus
        // the descent.
        return layoutSettings.isNoFontFallback();
    }

    protected boolean isVertical() {
        // Reads the right-to-left direction flag. positionGlyph uses it to decide whether spacing
        // moves y instead of x.
        return layoutSettings.isDirectionRightToLeft();
    }

    protected boolean isStartAligned() {
        // Alignment codes 0, 1 and 2 select start, centre and end; any other value makes all three
        // tests false.
        return layoutSettings.getAlignment() == 0;
    }

    protected boolean isCenterAligned() {
        return layoutSettings.getAlignment() == 1;
    }

    protected boolean isEndAligned() {
        return layoutSettings.getAlignment() == 2;
    }

    protected boolean isAlignTop() {
        // The whole format-flags value is compared with 0, 1 or 2 rather than tested bit by bit,
        // so any combination of flags matches none of the three.
        return layoutSettings.getFormatFlags() == 0;
    }

    protected boolean isAlignMiddle() {
        return layoutSettings.getFormatFlags() == 1;
    }

    protected boolean isAlignBottom() {
        return layoutSettings.getFormatFlags() == 2;
    }

    // Rendering helper methods
    protected void drawGlyphs(float x, float y) {
        // Draws the single-character vector built for the current glyph, not the whole-text
        // vector, with its baseline origin at x, y.
        getGraphics().drawGlyphVector(getCurrentGlyph(), x, y);
    }

    // Accessor methods for internal state
    protected double getCharSpacing() {
        return charSpacing;
    }

    protected int getGlyphCode() {
        return glyphCode;
    }

    protected int getGlyphIndex() {
        return glyphIndex;
    }

    protected char getCurrentChar() {
        return currentChar;
    }

    protected char getNextChar() {
        return nextChar;
    }

    protected GlyphVector getCurrentGlyph() {
        return currentGlyph;
    }

    protected GlyphMetrics getGlyphMetrics() {
        return glyphMetrics;
    }

    protected FontMetrics getFontMetrics() {
        return fontMetrics;
    }

    protected GlyphVector getGlyphVector() {
        return glyphVector;
    }

    /**
     * Goes through the stored canvas on every call, so calling it before initialize has set
     * context dereferences null.
     */
    protected Graphics2D getGraphics() {
        return getContext().getGraphics2D();
    }

    protected Canvas2 getContext() {
        return context;
    }

    protected float getScale() {
        return scale;
    }

    protected Color2 getPaint() {
        return paint;
    }

    protected Font getFont() {
        return font;
    }

    protected FontSettings getFontInfo() {
        return fontInfo;
    }

    protected char[] getText() {
        return text;
    }

    /**
     * Canvas dpi divided by 72; for example 144 dpi gives 2.0.
     */
    protected double getPointScale() {
        return pointScale;
    }

    // Rendering transformations
    private static GlyphVector applyItalicSkew(FontSettings font, GlyphVector glyphVector) {
        // A synthetic slant is added only when the settings ask for italic and the underlying font
        // reports an italic angle of zero. A font that already has a slant is left as it is.
        if (font.isItalic() && FontSettings.getFontOf(font).getItalicAngle() == 0) {
            return shearGlyphs(glyphVector);
        }
        return glyphVector;
    }

    private static GlyphVector shearGlyphs(GlyphVector glyphVector) {
        int glyphNumber = glyphVector.getNumGlyphs();
        // With AWT's y axis pointing down, a shear of -0.17 moves a point 10 units above the
        // baseline (y = -10) 1.7 units to the right. setGlyphTransform replaces any earlier
        // per-glyph transform and changes the vector passed in.
        double shearX = -0.17;
        for (int count = 0; count < glyphNumber; ++count) {
            glyphVector.setGlyphTransform(count, AffineTransform.getShearInstance(shearX, (double) 0));
        }
        return glyphVector;
    }

    /**
     * When reflect is true, each glyph's current transform, or identity if it has none, is
     * combined with a 90-degree rotation and written back into the same vector. When reflect is
     * false, the vector is returned untouched.
     */
    private static GlyphVector applyGlyphTransforms(GlyphVector glyphVector, boolean reflect) {
        if (reflect) {
            int glyphNumber = glyphVector.getNumGlyphs();
            for (int count = 0; count < glyphNumber; ++count) {
                Matrix2 glyphPath = new Matrix2();
                AffineTransform transform = glyphVector.getGlyphTransform(count);
                if (transform != null) {
                    glyphPath = Matrix2.wrap(transform);
                }
                glyphVector.setGlyphTransform(count, applyRotation(reflect, glyphPath).getTransform());
            }
        }
        return glyphVector;
    }

    /**
     * Changes and returns the matrix it is given; when reflect is false, that matrix comes back
     * unchanged.
     */
    protected static Matrix2 applyRotation(boolean reflect, Matrix2 path) {
        Matrix2 rotationMatrix = new Matrix2();
        if (reflect) {
            rotationMatrix.rotate(90.0F);
            path.concatenate(rotationMatrix, 1);
        }
        return path;
    }

    protected void applyFlip(GraphicsPath path, float x, float y) {
        // The matrix (1, 0, 0, -1, x, y) mirrors y and then offsets by x, y. For example, with x =
        // 10 and y = 20, the path point (2, 3) lands at (12, 17).
        path.transform(new Matrix2(1, 0, 0, -1, x, y));
    }

    protected Matrix2 translateFlipped(Matrix2 matrix, float x, float y) {
        // Concatenates the same mirror-and-offset matrix onto an existing matrix, changing it in
        // place.
        matrix.concatenate(new Matrix2(1, 0, 0, -1, x, y), 1);
        return matrix;
    }

    protected double getGlyphAdvance(int index) {
        // index is a position in the whole-text glyph vector; AWT throws IndexOutOfBoundsException
        // for a value outside 0 to numGlyphs - 1.
        return getGlyphVector().getGlyphMetrics(index).getAdvanceX();
    }

    // Glyph management
    protected final GlyphVector createGlyph(char ch) {
        // Builds a one-character vector from the kerning-enabled derived font, using the current
        // graphics' render context.
        return createGlyphVector(getFont(), ch);
    }

    private final GlyphVector createGlyphVector(Font font, char ch) {
        return font.createGlyphVector(getGraphics().getFontRenderContext(), new char[]{ch});
    }

    private static final GlyphVector createGlyphVectorOn(Canvas2 canvas2, Font font, char ch) {
        // Static counterpart that takes the render context from the canvas passed in, so it needs
        // no initialized renderer.
        return font.createGlyphVector(Canvas2.toGraphics2D(canvas2).getFontRenderContext(), new char[]{ch});
    }

    // Layout functionality
    protected SizeF2 positionGlyph(int glyphIndex, int nextChar, Ref2<Float> x, Ref2<Float> y, StringFormat2 layoutSettings) {
        float initialPosition = 0.0f;
        double scale = getScale();
        double leftSideBearing = getGlyphMetrics().getLSB();
        double rightSideBearing = getGlyphMetrics().getRSB();

        double leftKerning = 2e-05;
        double rightKerning = 2e-05;
        double leftAdjustment = 0.0;
        double rightAdjustment = 0.007;

        float leftMid = 0.0f;
        float rightMid = 0.0f;
        double nextGlyphWidth = 0.0;
        double spacing = 0.0;

        // spacing is the advance of the glyph at nextChar, plus the character spacing, minus the
        // laid-out width of the pair made of the next and current characters. For example, an
        // advance of 7 plus a spacing of 1 minus a pair width of 12 gives -4.
        if (nextChar != -1) {
            nextGlyphWidth = getGlyphVector().getGlyphMetrics(nextChar).getRSB();
            GlyphVector glyph = getFont().createGlyphVector(getGraphics().getFontRenderContext(), String.valueOf(new char[]{getNextChar(), getCurrentChar()}));
            spacing = getGlyphAdvance(nextChar) + getCharSpacing() - glyph.getLogicalBounds().getWidth();
        }

        initialPosition += (float) spacing;
        // The spacing moves y in vertical mode and x otherwise. The alignment offset below is
        // added on top, so both changes accumulate in the caller's Ref2.
        if (isVertical()) {
            y.value += initialPosition;
        } else {
            x.value += initialPosition;
        }

        // leftAdjustment is 0, so the bounds term adds nothing. For a 20-point font the last term
        // is 0.007·e^(20·0.05) = 0.007·e ≈ 0.019.
        if (nextChar >= 0) {
            leftMid = (float) (leftKerning * nextGlyphWidth + rightKerning * leftSideBearing
                    + leftAdjustment * getGlyphMetrics().getBounds2D().getWidth()
                    + rightAdjustment * Math.pow(Math.E, getFont().getSize() * 0.05));
        }

        SizeF2 size2 = new SizeF2((float) (initialPosition + (getCharSpacing() + leftMid + rightMid)), getFontInfo().getDefaultLineHeight());
        // The alignment offset depends on the width of the whole-text vector, not on this glyph.
        // When the fallback flag is set, an offset of 30 with a size width of 8 becomes -38.
        float offset = TextAlignment.offset(layoutSettings, getGlyphVector().getFont().getSize(), getGlyphVector().getLogicalBounds().getWidth());
        if (isAlignLeft()) {
            offset = offset * -1.0f - size2.getWidth();
        }

        // Vertical mode shifts x by line height minus ascent plus descent minus leading: 24, 18, 5
        // and 1 give +10. With the fallback flag set, a further 24 + 5 is subtracted, for -19 in
        // all.
        if (isVertical()) {
            x.value = x.value + getFontInfo().getDefaultLineHeight() - getFontMetrics().getAscent()
                    + getFontMetrics().getDescent() - getFontMetrics().getLeading();
            if (isAlignLeft()) {
                x.value -= (getFontInfo().getDefaultLineHeight() + getFontMetrics().getDescent());
            }
            y.value = leftMid + y.value + offset;
        } else {
            x.value = leftMid + (x.value + offset);
            // Horizontal mode moves y from the line top to the baseline; a line height of 24 with
            // a descent of 5 adds 19.
            y.value = y.value + getFontInfo().getDefaultLineHeight() - getFontMetrics().getDescent();
        }

        return size2;
    }

    /**
     * Repeats positionGlyph step for step, with the same constants, so it gives identical results
     * and makes identical changes to x and y for the same inputs.
     */
    protected SizeF2 positionGlyphAlt(int glyphIndex, int nextChar, Ref2<Float> x, Ref2<Float> y, StringFormat2 layoutSettings) {
        float initialPosition = 0.0f;
        double scale = getScale();
        double leftSideBearing = getGlyphMetrics().getLSB();
        double rightSideBearing = getGlyphMetrics().getRSB();

        double leftKerning = 2e-05;
        double rightKerning = 2e-05;
        double leftAdjustment = 0.0;
        double rightAdjustment = 0.007;

        float leftMid = 0.0f;
        float rightMid = 0.0f;
        double nextGlyphWidth = 0.0;
        double spacing = 0.0;

        if (nextChar != -1) {
            nextGlyphWidth = getGlyphVector().getGlyphMetrics(nextChar).getRSB();
            GlyphVector glyph = getFont().createGlyphVector(getGraphics().getFontRenderContext(), String.valueOf(new char[]{getNextChar(), getCurrentChar()}));
            spacing = getGlyphAdvance(nextChar) + getCharSpacing() - glyph.getLogicalBounds().getWidth();
        }

        initialPosition += (float) spacing;
        if (isVertical()) {
            y.value += initialPosition;
        } else {
            x.value += initialPosition;
        }

        if (nextChar >= 0) {
            leftMid = (float) (leftKerning * nextGlyphWidth + rightKerning * leftSideBearing
                    + leftAdjustment * getGlyphMetrics().getBounds2D().getWidth()
                    + rightAdjustment * Math.pow(Math.E, getFont().getSize() * 0.05));
        }

        SizeF2 size2 = new SizeF2((float) (initialPosition + (getCharSpacing() + leftMid + rightMid)), getFontInfo().getDefaultLineHeight());
        float offset = TextAlignment.offset(layoutSettings, getGlyphVector().getFont().getSize(), getGlyphVector().getLogicalBounds().getWidth());
        if (isAlignLeft()) {
            offset = offset * -1.0f - size2.getWidth();
        }

        if (isVertical()) {
            x.value = x.value + getFontInfo().getDefaultLineHeight() - getFontMetrics().getAscent()
                    + getFontMetrics().getDescent() - getFontMetrics().getLeading();
            if (isAlignLeft()) {
                x.value -= (getFontInfo().getDefaultLineHeight() + getFontMetrics().getDescent());
            }
            y.value = leftMid + y.value + offset;
        } else {
            x.value = leftMid + (x.value + offset);
            y.value = y.value + getFontInfo().getDefaultLineHeight() - getFontMetrics().getDescent();
        }

        return size2;
    }

    // Utility methods
    private static boolean hasFixedWidth(Canvas2 context, FontSettings font) {
        // Any result other than -1 counts as fixed width, including a uniform width of 0.
        float fixedWidth = getUniformWidth(context, font);
        return fixedWidth != -1;
    }

    /**
     * Width is the glyph's visual bounds plus both side bearings; bounds of 6 with an LSB and an
     * RSB of 1 each give 8. It uses the settings' base font, not the kerning-derived one.
     */
    private static float measureGlyphWidth(Canvas2 context, FontSettings font, char ch) {
        GlyphVector glyph = createGlyphVectorOn(context, FontSettings.getFontOf(font), ch);
        GlyphMetrics metrics = glyph.getGlyphMetrics(0);
        return (float) (glyph.getGlyphVisualBounds(0).getBounds().getWidth() + metrics.getLSB() + metrics.getRSB());
    }

    private static float measureSampleWidth(Canvas2 context, FontSettings font) {
        // Each loop pass replaces result, so the value returned is the measured width of the last
        // sample, '@'.
        FontMetrics fontMetrics = Canvas2.toGraphics2D(context).getFontMetrics(FontSettings.getFontOf(font));
        float result = 0.0f;

        char[] alphabetExtra = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
        result = fontMetrics.charWidth(alphabetExtra[0]);

        for (char ch : alphabetExtra) {
            result = measureGlyphWidth(context, font, ch);
        }

        return result;
    }

    // Returns the common width of the sample characters, or -1 if they differ
    private static float getUniformWidth(Canvas2 context, FontSettings font) {
        // The checked table entries are 0, 1, 2, 5 and 8, and only when the table has more than 8
        // entries; the ten sample characters are checked next. The first non-zero width becomes
        // the reference, and any later width that differs from it, including 0, returns -1; for
        // example 7, 7, then 3 for 'i' gives -1.
        FontMetrics fontMetrics = Canvas2.toGraphics2D(context).getFontMetrics(FontSettings.getFontOf(font));
        int[] rWidths = fontMetrics.getWidths();
        float uniformWidth = 0;

        int[] alphabetExtra = new int[0];
        if (rWidths.length > 8) {
            alphabetExtra = new int[]{0, 1, 2, 5, 8};
        }

        char[] alphabetExtra2 = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};

        for (int index : alphabetExtra) {
            if (uniformWidth == 0 && rWidths[index] != 0) {
                uniformWidth = rWidths[index];
            }
            if (uniformWidth != 0 && rWidths[index] != uniformWidth) {
                return -1;
            }
        }

        // If the table gave no reference, the width of the space seeds it. If every width is 0,
        // the method returns 0.
        if (uniformWidth == 0) {
            int rWidth = fontMetrics.charWidth(alphabetExtra2[0]);
            uniformWidth = rWidth;
        }

        for (char cC : alphabetExtra2) {
            int rWidth = fontMetrics.charWidth(cC);
            if (uniformWidth == 0 && rWidth != 0) {
                uniformWidth = rWidth;
            }
            if (uniformWidth != 0 && rWidth != uniformWidth) {
                return -1;
            }
        }

        return uniformWidth;
    }

    // Initialization and rendering
    private final void initialize(Canvas2 context, String text, FontSettings fontInfo, Color2 paint, StringFormat2 layoutSettings) {
        // All state is overwritten here, so a second render on the same object replaces the
        // previous text, font and paint.
        this.context = context;
        this.paint = paint;
        this.layoutSettings = layoutSettings;

        if (fontInfo.isItalic()) {
        }

        this.fontInfo = fontInfo;
        Map<TextAttribute, Object> fontAttributes = new HashMap<>();
        // Kerning is turned on only in the derived font held in this.font, which createGlyph and
        // the font metrics use.
        fontAttributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        if (fontInfo.getName().equalsIgnoreCase("Courier New")) {
            hasFixedWidth(context, fontInfo);
        }

        long startTime = System.currentTimeMillis();
        this.font = FontSettings.getFontOf(fontInfo).deriveFont(fontAttributes);
        this.scale = getFontInfo().getSizeInPoints();

        // The whole-text vector is built from the settings' own font, not the kerning-derived
        // font, so the widths render reports in the varying-width branch come from that font.
        this.glyphVector = fontInfo.getFont()
                .createGlyphVector(this.getGraphics().getFontRenderContext(), text);
        // render indexes this array by glyph position, so the text must have at least as many
        // chars as the vector has glyphs.
        this.text = text.toCharArray();

        float dpiScale = context.getDpi() / 72.0F;
        this.pointScale = dpiScale;

        // The paint is set on the canvas's shared Graphics2D, and this happens before any drawing
        // in render.
        this.getGraphics().setPaint(getPaint().toPaint());
        // These metrics come from the derived font and supply the ascent used for the baseline in
        // render and the ascent, descent and leading used in positionGlyph.
        this.fontMetrics = this.getGraphics().getFontMetrics(getFont());
    }

    /**
     * Measures without drawing, with the origin at 0, 0, on a wrapper that has its own fields, so
     * the renderer's stored state is not overwritten. The renderer must already have rendered
     * once, since its paint is copied.
     */
    public static float measureText(AbstractTextRenderer renderer, Canvas2 context, String text,
                                     FontSettings fontInfo, StringFormat2 layoutSettings) {
        return renderer.createWrapper().render(false, context, text, fontInfo, 0f, 0f,
                renderer.getPaint().copy(), layoutSettings);
    }

    /**
     * Re-renders the last text with the stored canvas, settings and paint, without drawing, and so
     * reruns initialize and prepare.
     */
    public float getTextWidth() {
        return render(false, getContext(), new String(getText()), getFontInfo(), 0f, 0f,
                getPaint(), this.layoutSettings);
    }

    public void drawText(Canvas2 context, String text, FontSettings fontInfo, float x, float y,
                          Color2 paint, StringFormat2 layoutSettings) {
        render(true, context, text, fontInfo, x, y, paint, layoutSettings);
    }

    /**
     * Returns the width of the text. In the varying-width branch this is the vector's logical
     * width; in the fixed-width branch it is the sum of the per-glyph advances.
     */
    private float render(boolean draw, Canvas2 context, String text, FontSettings fontInfo,
                         float x, float y, Color2 paint, StringFormat2 layoutSettings) {
        float textWidth = 0f;
        // The render state is captured before initialize and restored at the end.
        TextRenderState textRenderer = new TextRenderState(context, new Matrix2(), false);
        initialize(context, text, fontInfo, paint, layoutSettings);
        prepare();

        int nextGlyphIndex = -1;
        Ref2<Float> startX = new Ref2<Float>(x);
        Ref2<Float> startY = new Ref2<Float>(y);

        double distanceWidth = 0;

        getUniformWidth(context, fontInfo);

        if (!hasFixedWidth(context, fontInfo)) {
            // applyItalicSkew changes the vector it is given, so the vector drawn below carries
            // the shear even though the returned reference is unused. The text is drawn at x plus
            // the alignment offset, with y moved down by the ascent from the line top to the
            // baseline.
            GlyphVector skewedGlyphVector = applyItalicSkew(getFontInfo(), getGlyphVector());
            float tempFax = (float) ((0 + (x + TextAlignment.offset(layoutSettings, this.getGlyphVector().getFont().getSize(), this.getGlyphVector().getLogicalBounds().getWidth()))));
            float tempFay = y + this.getFontMetrics().getAscent();
            textWidth = (float) this.getGlyphVector().getLogicalBounds().getWidth();
            if (draw) {
                this.getGraphics().drawGlyphVector(this.getGlyphVector(), tempFax, tempFay);
            }
        } else {
            GlyphVector skewedGlyphVector = applyItalicSkew(getFontInfo(), getGlyphVector());
            float tempFax = (float) ((0 + (x + TextAlignment.offset(layoutSettings, this.getGlyphVector().getFont().getSize(), this.getGlyphVector().getLogicalBounds().getWidth()))));
            float tempFay = y + this.getFontMetrics().getAscent();
            Set<String> sChars = new HashSet<String>();
            double remainder = 0;
            // A fixed extra of pixel size over 72 is added to every advance.
            double scaleForSpan = getFontInfo().getPixelSize(getContext()) / 72.0;
            for (int glyphIndex = 0; glyphIndex < getGlyphVector().getNumGlyphs(); glyphIndex++) {
                // The per-glyph fields are refreshed before drawing, so drawGlyphs and any
                // override see the current character's glyph.
                this.glyphCode = getGlyphVector().getGlyphCode(glyphIndex);
                this.currentChar = getText()[glyphIndex];
                this.nextChar = (nextGlyphIndex != -1)
                        ? getText()[nextGlyphIndex]
                        : (char) 0;
                this.currentGlyph = createGlyph(this.currentChar);

                // glyphMetrics is refreshed only after the draw, so during drawGlyphs it still
                // holds the previous glyph's metrics, or null for the first glyph.
                if (draw) {
                    drawGlyphs(tempFax, tempFay);
                }

                this.glyphMetrics = getGlyphVector().getGlyphMetrics(glyphIndex);
                String sChar = new String(new char[]{this.currentChar});
                sChars.add(sChar);

                // Every glyph advances by the same amount: a sample width of 8 with a pixel size
                // of 18 gives 8.25, so three glyphs give 24.75.
                float advance = measureSampleWidth(context, getFontInfo()) + (float) scaleForSpan;
                tempFax += advance;
                textWidth += advance;
            }
        }

        textRenderer.restore(context);

        return textWidth;
    }

    private AbstractTextRenderer createWrapper() {
        // The anonymous subclass starts with fresh fields and forwards prepare and layoutGlyph to
        // the enclosing renderer.
        return new AbstractTextRenderer() {
            @Override
            public void prepare() {
                AbstractTextRenderer.this.prepare();
            }

            @Override
            public SizeF2 layoutGlyph(int ch, int nextChar, Ref2<Float> x, Ref2<Float> y, StringFormat2 layoutSettings) {
                return AbstractTextRenderer.this.layoutGlyph(ch, nextChar, x, y, layoutSettings);
            }
        };
    }
}
