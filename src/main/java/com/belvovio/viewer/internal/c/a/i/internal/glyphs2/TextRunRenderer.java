/*
 * Renders or measures one run of text on a Canvas2; both draw and measure go through drawText.
 * drawText saves the graphics state and calls initialize to fill the run fields: a kerning-enabled
 * font, the run glyph vector, font metrics and paint. It then runs the beforeDraw hook, draws or
 * only measures, restores the state and returns the run's horizontal extent. When the font's
 * sampled character widths differ, the whole glyph vector is drawn at once. When they are uniform,
 * each glyph is drawn on its own and advanced by a sampled width. Every draw overwrites the
 * instance fields, so two concurrent draws on one instance share the same state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.glyphs2;

import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.common.api.imaging.internal.textlayout.LineLayout;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.enums.Ref2;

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

abstract class TextRunRenderer {
    /**
     * The canvas's vertical scale divided by 72, set in initialize and read only through
     * getPointScale.
     */
    private double pointScale;
    private int glyphIndex;
    /**
     * glyphCode, currentChar, previousChar, glyphVector and glyphMetrics are updated only inside
     * the per-glyph loop of drawText. Before that loop they hold earlier values or defaults.
     */
    private int glyphCode;
    private char[] textChars;
    private float lineSpacing;
    private TextFont style;
    private Font font;
    private StringFormat2 layout;
    private Color2 paintSource;
    private Canvas2 graphicsContext;
    /**
     * Glyph vector of the whole text, built from style.getNativeFont() rather than from the
     * kerning-enabled font field.
     */
    private GlyphVector runVector;
    private char currentChar;
    private char previousChar;
    private GlyphVector glyphVector;
    private GlyphMetrics glyphMetrics;
    private double letterSpacing;
    private FontMetrics fontMetrics;

    public abstract void beforeDraw();

    /**
     * Hook for placing one glyph. It can move the pen through the x and y holders and returns the
     * advance and height. layoutPrimary and layoutSecondary are ready-made implementations.
     */
    protected abstract RenderState layoutGlyph(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout);

    /**
     * These direction and alignment tests read the layout stored by initialize, so they need an
     * earlier draw or measure. Values 0, 1 and 2 select left, center and right, or top, middle and
     * bottom.
     */
    protected boolean isReversed() {
        return this.layout.isDirectionRightToLeft();
    }

    protected boolean isVertical() {
        return this.layout.isDirectionVertical();
    }

    protected boolean isAlignLeft() {
        return this.layout.getHorizontalAlignment() == 0;
    }

    protected boolean isAlignCenter() {
        return this.layout.getHorizontalAlignment() == 1;
    }

    protected boolean isAlignRight() {
        return this.layout.getHorizontalAlignment() == 2;
    }

    protected boolean isBaselineTop() {
        return this.layout.getLineAlignment() == 0;
    }

    protected boolean isBaselineMiddle() {
        return this.layout.getLineAlignment() == 1;
    }

    protected boolean isBaselineBottom() {
        return this.layout.getLineAlignment() == 2;
    }

    protected void drawGlyphs(float x, float y) {
        // Draws the current per-glyph vector, not the run vector, at the given origin.
        getGraphics().drawGlyphVector(getGlyphVector(), x, y);
    }

    protected double getLetterSpacing() {
        return letterSpacing;
    }

    protected int getGlyphCode2() {
        return glyphCode;
    }

    protected int getGlyphIndex() {
        return glyphIndex;
    }

    protected char getCurrentChar() {
        return currentChar;
    }

    protected char getPreviousChar() {
        return previousChar;
    }

    protected GlyphVector getGlyphVector() {
        return glyphVector;
    }

    protected GlyphMetrics getGlyphMetrics2() {
        return glyphMetrics;
    }

    protected FontMetrics getFontMetrics3() {
        return fontMetrics;
    }

    protected GlyphVector getRunVector() {
        return runVector;
    }

    protected Graphics2D getGraphics() {
        return getGraphicsContext().getGraphics2D();
    }

    protected Canvas2 getGraphicsContext() {
        return graphicsContext;
    }

    protected float getLineSpacing() {
        return lineSpacing;
    }

    protected Color2 getPaintSource() {
        return paintSource;
    }

    protected Font getFont() {
        return font;
    }

    protected TextFont getStyle() {
        return style;
    }

    protected char[] getTextChars() {
        return textChars;
    }

    protected double getPointScale() {
        return pointScale;
    }

    /**
     * Shears only when the style asks for italic and the native font reports an italic angle of 0.
     * Otherwise the vector is returned as it is.
     */
    private static GlyphVector applyFakeItalic(TextFont style, GlyphVector runVector) {
        if (!style.isItalic5() || TextFont.toNativeFont(style).getItalicAngle() != 0.0F) {
            return runVector;
        }

        return shearGlyphs(runVector);
    }

    // Simulates italics by shearing every glyph of the run
    private static GlyphVector shearGlyphs(GlyphVector runVector) {
        int nGlyphs = runVector.getNumGlyphs();

        for (int i = 0; i < nGlyphs; ++i) {
            // Changes the vector in place and replaces any earlier glyph transform. With a shear
            // of -0.17, a point at glyph y = -10 (above the baseline) moves right by 1.7, so the
            // top of the glyph leans right.
            runVector.setGlyphTransform(i, AffineTransform.getShearInstance(-0.17, 0.00));
        }

        return runVector;
    }

    protected static Matrix rotateIfVertical(boolean vertical, Matrix matrix) {
        // When vertical, a 90 degree rotation is multiplied into the given matrix in place, with
        // order argument 1. Otherwise the matrix comes back unchanged.
        Matrix rotation = new Matrix();
        if (vertical) {
            rotation.rotate(90.0F);
            matrix.multiply(rotation, 1);
        }

        return matrix;
    }

    protected void applyFlippedTransform(GraphicsPath path, float x, float y) {
        // The matrix (1, 0, 0, -1, x, y) mirrors y and then translates by (x, y). For example, the
        // path point (2, 3) ends at (x + 2, y - 3).
        Matrix matrix = new Matrix(1.0F, 0.0F, 0.0F, -1.0F, x, y);
        path.transform(matrix);
    }

    protected Matrix translateFlipped(Matrix matrix, float x, float y) {
        // Same flip and translation as applyFlippedTransform, but multiplied into the given matrix
        // in place with order argument 1, not applied to a path.
        Matrix translation = new Matrix(1.0F, 0.0F, 0.0F, -1.0F, x, y);
        matrix.multiply(translation, 1);
        return matrix;
    }


    protected double getAdvanceWidth(int nextIndex) {
        // Horizontal advance of the run glyph at nextIndex, which must lie within the run vector's
        // glyph count.
        return this.getRunVector().getGlyphMetrics(nextIndex).getAdvanceX();
    }

    protected final GlyphVector createGlyph(char c) {
        return createGlyphVector2(this.getFont(), c);
    }

    private GlyphVector createGlyphVector2(Font font, char c) {
        return font.createGlyphVector(this.getGraphics().getFontRenderContext(), new char[]{c});
    }

    private static GlyphVector createGlyphVectorFor(Canvas2 graphicsContext, Font font, char c) {
        return font.createGlyphVector(Canvas2.graphicsOf(graphicsContext).getFontRenderContext(), new char[]{c});
    }

    /**
     * Places one glyph; it relies on glyphMetrics, previousChar and currentChar having been set
     * for the current glyph. When glyphCount is not -1, it is used as a glyph index in the run.
     * The kerning shift is that glyph's advance plus letter spacing minus the measured width of
     * the previous/current character pair. The pen moves along x, or along y when vertical, and
     * the origin is then offset by the layout leading and the font metrics.
     */
    protected RenderState layoutPrimary(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout) {
        float size = 0.0F;
        double lineHeight = getLineSpacing();


        double lsb = getGlyphMetrics2().getLSB();
        double rsb = getGlyphMetrics2().getRSB();

        double nextRSB = 0;
        double nextKern = 0;
        double topPadding = 0;
        if (glyphCount != -1) {
            nextRSB = getRunVector().getGlyphMetrics(glyphCount).getRSB();
            String pairText = String.valueOf(new char[]{getPreviousChar(), getCurrentChar()});
            double pairWidth = getFont().createGlyphVector(this.getGraphics().getFontRenderContext(), pairText).getLogicalBounds().getWidth();
            // For example, an advance of 6, letter spacing of 0 and a pair width of 11 give -5,
            // which moves the pen back 5 units.
            nextKern = getAdvanceWidth(glyphCount) + getLetterSpacing() - pairWidth;
        }
        size += (float) nextKern;

        if (isVertical()) {
            y.value += size;
        } else {
            x.value += size;
        }
        double s1 = 2.0E-5;
        double s2 = 2.0E-5;
        double s3 = 0.0;
        double s4 = 7.0E-3;

        float addW = 0;
        float addH = 0;


        // When glyphCount is -1, addW stays 0. Because s3 is zero the glyph width has no effect,
        // and the exponential term dominates: at font size 20, 0.007 * e^1 is about 0.019.
        if (glyphCount >= 0) {
            addW = (float) (
                    s1 * nextRSB +
                            s2 * lsb +
                            s3 * getGlyphMetrics2().getBounds2D().getWidth() +
                            s4 * Math.pow(Math.E, getFont().getSize() * 0.05));
        }

        // Advance = kerning shift + letter spacing + addW; addH is always 0. The height is the
        // style height.
        RenderState opts = new RenderState((float) (size + (getLetterSpacing() + addW + addH)), getStyle().getHeight());


        float width = (float) getRunVector().getLogicalBounds().getWidth();
        // Leading comes from LineLayout using the whole run's logical width, so every glyph of a
        // run gets the same offset.
        float lead = LineLayout.computeLeading(graphicsContext, this.layout, style, width);

        if (isReversed()) {
            // In right-to-left layouts the offset is mirrored and the glyph's own advance is
            // subtracted: a lead of 10 with an advance of 4 becomes -14.
            lead = lead * -1 - opts.getAdvance();
        }

        if (isVertical()) {
            // Vertical: x moves by style height minus ascent plus descent minus leading. In
            // reversed layouts it moves back by height plus descent. y takes the leading offset
            // plus addW.
            x.value = x.value + getStyle().getHeight() - getFontMetrics3().getAscent() + getFontMetrics3().getDescent() - getFontMetrics3().getLeading();
            if (isReversed()) {
                x.value -= getStyle().getHeight() + getFontMetrics3().getDescent();
            }
            y.value = addW + y.value + lead;
        } else {
            x.value = addW + (x.value + lead);
            // Horizontal: y moves down by style height minus descent, which sets the baseline for
            // a line of that height.
            y.value = y.value + getStyle().getHeight() - getFontMetrics3().getDescent();
        }

        return opts;
    }

    /**
     * Performs the same steps as layoutPrimary line for line. Every routine in TextDrawer lays out
     * glyphs with this one.
     */
    protected RenderState layoutSecondary(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout) {
        float size = 0.0F;
        double lineHeight = getLineSpacing();

        double lsb = getGlyphMetrics2().getLSB();
        double rsb = getGlyphMetrics2().getRSB();

        double nextRSB = 0;
        double nextKern = 0;
        double topPadding = 0;
        if (glyphCount != -1) {
            nextRSB = getRunVector().getGlyphMetrics(glyphCount).getRSB();
            String pairText = String.valueOf(new char[]{getPreviousChar(), getCurrentChar()});
            double pairWidth = getFont().createGlyphVector(this.getGraphics().getFontRenderContext(), pairText).getLogicalBounds().getWidth();
            nextKern = getAdvanceWidth(glyphCount) + getLetterSpacing() - pairWidth;
        }
        size += (float) nextKern;

        if (isVertical()) {
            y.value += size;
        } else {
            x.value += size;
        }
        double s1 = 2.0E-5;
        double s2 = 2.0E-5;
        double s3 = 0.0;
        double s4 = 7.0E-3;

        float addW = 0;
        float addH = 0;


        if (glyphCount >= 0) {
            addW = (float) (
                    s1 * nextRSB +
                            s2 * lsb +
                            s3 * getGlyphMetrics2().getBounds2D().getWidth() +
                            s4 * Math.pow(Math.E, getFont().getSize() * 0.05));
        }

        RenderState opts = new RenderState((float) (size + (getLetterSpacing() + addW + addH)), getStyle().getHeight());


        float width = (float) getRunVector().getLogicalBounds().getWidth();
        float lead = LineLayout.computeLeading(graphicsContext, this.layout, style, width);

        if (isReversed()) {
            lead = lead * -1 - opts.getAdvance();
        }

        if (isVertical()) {
            x.value = x.value + getStyle().getHeight() - getFontMetrics3().getAscent() + getFontMetrics3().getDescent() - getFontMetrics3().getLeading();
            if (isReversed()) {
                x.value -= getStyle().getHeight() + getFontMetrics3().getDescent();
            }
            y.value = addW + y.value + lead;
        } else {
            x.value = addW + (x.value + lead);
            y.value = y.value + getStyle().getHeight() - getFontMetrics3().getDescent();
        }

        return opts;
    }

    /**
     * True unless measureUniformWidth finds differing widths. When it is true, drawText takes the
     * per-glyph path.
     */
    private static boolean hasUniformWidths(Canvas2 graphicsContext, TextFont style) {
        float uniform = measureUniformWidth(graphicsContext, style);
        return uniform != -1;
    }

    /**
     * Visual width of the glyph for char10 plus its left and right side bearings, measured with
     * the context's font render context.
     */
    private static float measureGlyphWidth(Canvas2 graphicsContext, TextFont style, char char10) {
        Font font = TextFont.toNativeFont(style);
        GlyphVector glyph = TextRunRenderer.createGlyphVectorFor(graphicsContext, font, char10);
        GlyphMetrics metrics = glyph.getGlyphMetrics(0);
        return (float) (glyph.getGlyphVisualBounds(0).getBounds().getWidth() + metrics.getLSB() + metrics.getRSB());
    }

    /**
     * Each loop pass replaces result, so the value returned is measureGlyphWidth of the last
     * sample character, '@'. The space's charWidth is only the starting value.
     */
    private static float measureSampleWidth(Canvas2 graphicsContext, TextFont style) {
        Font font = TextFont.toNativeFont(style);
        FontMetrics fontMetrics = Canvas2.graphicsOf(graphicsContext).getFontMetrics(font);
        char[] sample = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};

        float FALLBACK_WIDTH = fontMetrics.charWidth(sample[0]);
        float result = FALLBACK_WIDTH;
        for (char char10 : sample) {

            result = measureGlyphWidth(graphicsContext, style, char10);
        }
        return result;
    }

    // Returns the common character width of the font, or -1 when the sampled widths differ
    private static float measureUniformWidth(Canvas2 graphicsContext, TextFont style) {
        Font font = TextFont.toNativeFont(style);
        FontMetrics fontMetrics = Canvas2.graphicsOf(graphicsContext).getFontMetrics(font);
        int[] widths = fontMetrics.getWidths();
        // Width-table entries 0, 1, 2, 5 and 8 are checked only when the table has more than 8
        // entries. Zero widths are skipped until a nonzero one sets the reference.
        int[] checks = widths.length > 8
                ? new int[]{0, 1, 2, 5, 8}
                : new int[0];
        char[] sample = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};

        int uniform = 0;
        for (int check : checks) {
            // For example, with widths 0, 7, 7 at indices 0 to 2, 7 at index 5 and 9 at index 8:
            // index 0 is skipped, index 1 sets 7, and index 8 differs, so the method returns -1.
            if (uniform == 0 && widths[check] != 0) {
                uniform = widths[check];
            }

            if (uniform != 0 && widths[check] != uniform) {
                return -1f;
            }
        }

        if (uniform == 0) {
            // If every checked entry was 0, or none was checked, the width of the space becomes
            // the reference.
            uniform = fontMetrics.charWidth(sample[0]);
        }

        // Every sample character must then match the reference. A font where all ten are 7 wide
        // returns 7; one where 'i' differs from the space returns -1.
        for (char char10 : sample) {
            int width = fontMetrics.charWidth(char10);
            if (uniform == 0 && width != 0) {
                uniform = width;
            }

            if (uniform != 0 && width != uniform) {
                return -1f;
            }
        }

        return (float) uniform;
    }

    /**
     * Fills the run fields in a fixed order. graphicsContext must be set before getGraphics is
     * used for the run vector and metrics, and style before getStyle supplies the line spacing.
     */
    private void initialize(Canvas2 graphicsContext, String text, TextFont style, Color2 paintSource, StringFormat2 layout) {
        this.graphicsContext = graphicsContext;
        this.paintSource = paintSource;
        this.layout = layout;

        if (style.isItalic5()) {
        }

        this.style = style;

        Map<TextAttribute, Object> fontAttributes = new HashMap<>();
        // Kerning is enabled only on the derived font field. That field is used for per-glyph
        // vectors, pair widths and font metrics.
        fontAttributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        if (style.getName().equalsIgnoreCase("Courier New")) {
            TextRunRenderer.hasUniformWidths(graphicsContext, style);
        }

        System.currentTimeMillis();
        this.font = TextFont.toNativeFont(this.style).deriveFont(fontAttributes);
        this.lineSpacing = this.getStyle().getScaledSize();
        this.runVector = style.getNativeFont().createGlyphVector(this.getGraphics().getFontRenderContext(), text);
        this.textChars = text.toCharArray();


        // For example, a vertical scale of 144 gives 2.
        pointScale = graphicsContext.getScaleY() / 72f;

        // A null colour leaves the Graphics2D paint as it was.
        if (this.getPaintSource() != null)
            this.getGraphics().setPaint(this.getPaintSource().toPaint());
        // Metrics come from the kerning-enabled font. The layout methods and drawText read ascent,
        // descent and leading from them.
        this.fontMetrics = this.getGraphics().getFontMetrics(this.getFont());
    }

    /**
     * Draws through a fresh delegate whose hooks call back into runRenderer, so runRenderer's own
     * run fields are not overwritten. runRenderer's paint is cloned when it has one; before it is
     * initialized none is passed on.
     */
    public static float measureText(TextRunRenderer runRenderer, Canvas2 graphicsContext, String text, TextFont style, StringFormat2 layout) {

        return runRenderer.createLayoutDelegate().drawText(true, graphicsContext, text, style, 0, 0,
                runRenderer.getPaintSource() == null ? null : runRenderer.getPaintSource().cloneColor(), layout);
    }

    /**
     * Measures again at origin (0, 0) with the stored text, style, colour and layout. These are
     * set only by an earlier draw or measure, so one must come first.
     */
    public float measure() {
        return drawText(true, getGraphicsContext(), new String(getTextChars()), getStyle(), 0.0F, 0.0F, getPaintSource(), layout);
    }


    public void draw(Canvas2 graphicsContext, String text, TextFont style, float x, float y, Color2 color, StringFormat2 layout) {
        // The returned extent is dropped; only the drawing matters here.
        drawText(false, graphicsContext, text, style, x, y, color, layout);
    }

    private float drawText(boolean measurement, Canvas2 graphicsContext, String text, TextFont style, float x, float y, Color2 color, StringFormat2 layout) {


        // The state is saved before initialize changes the paint and beforeDraw changes the canvas
        // settings. With no finally block, an exception before the end skips the restore.
        GraphicsState savedGraphics = new GraphicsState(graphicsContext, new Matrix(), false);


        initialize(graphicsContext, text, style, color, layout);

        beforeDraw();


        int previousIndex = -1;
        float maxHeight = 0.0F;
        // When the sampled widths are not uniform, the whole run is drawn with one drawGlyphVector
        // call, which keeps the run's own glyph positions.
        if (!hasUniformWidths(graphicsContext, style)) {

            // The shear is applied in place to the run vector, which is the vector this path
            // draws.
            applyFakeItalic(getStyle(), getRunVector());

            float hSpace = 0.0F;

            // The start x is the origin plus the layout leading for the run width. The start y
            // moves down by the ascent, so the given y is the top of the line, not the baseline.
            hSpace += x + LineLayout.computeLeading(this.graphicsContext, this.layout, this.style, (float) this.getRunVector().getLogicalBounds().getWidth());
            float vSpace = y + this.getFontMetrics3().getAscent();


            if (!measurement)
                getGraphics().drawGlyphVector(getRunVector(), hSpace, vSpace);
            // On this path the value returned is the run's logical width.
            maxHeight = (float) this.getRunVector().getLogicalBounds().getWidth();

        } else {
            applyFakeItalic(getStyle(), getRunVector());
            float hSpace = 0.0F;

            hSpace += x + LineLayout.computeLeading(this.graphicsContext, this.layout, this.style, (float) this.getRunVector().getLogicalBounds().getWidth());

            float vSpace = y + this.getFontMetrics3().getAscent();


            float startX = hSpace;
            Set<String> chars = new HashSet<>();

            double specialSpace = 0;


            // The style's measured height divided by 72, added as extra spacing after every glyph.
            double pixelOffset = getStyle().measureHeight(getGraphicsContext()) / 72.0;


            // Draws each glyph separately, advancing by the measured width
            for (int i = 0; i < getRunVector().getNumGlyphs(); ++i) {
                // The glyph index i is also used as a char index, so this path relies on the run
                // having exactly one glyph per character.
                glyphCode = getRunVector().getGlyphCode(i);
                currentChar = getTextChars()[i];
                previousChar = (previousIndex != -1) ? getTextChars()[previousIndex] : 0;
                // Each character gets its own glyph vector from the kerning-enabled font, sheared
                // when italics are faked.
                glyphVector = applyFakeItalic(getStyle(), createGlyph(currentChar));


                if (!measurement)
                    drawGlyphs(hSpace, vSpace);

                glyphMetrics = getRunVector().getGlyphMetrics(i);
                chars.add(String.valueOf(currentChar));
                // Every glyph advances by the same sampled width plus pixelOffset. For 3 glyphs
                // with width 7 and offset 0.2, the run spans 21.6.
                hSpace += measureSampleWidth(graphicsContext, getStyle()) + pixelOffset;
            }
            // The returned extent is the total advance since the start x.
            maxHeight = hSpace - startX;

        }


        savedGraphics.restore(graphicsContext);
        return maxHeight;
    }


    /**
     * An anonymous subclass whose hooks forward to the enclosing instance. Drawing through it runs
     * the enclosing beforeDraw and layoutGlyph, while its own fields take the run state.
     */
    private TextRunRenderer createLayoutDelegate() {
        return new TextRunRenderer() {
            @Override
            public void beforeDraw() {
                TextRunRenderer.this.beforeDraw();
            }

            @Override
            public RenderState layoutGlyph(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout) {
                return TextRunRenderer.this.layoutGlyph(glyphIndex, glyphCount, x, y, layout);
            }
        };

    }


}
