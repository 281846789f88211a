/*
 * Writes PDF content-stream operators for pen strokes, brush paints, images, forms and shadings
 * into the ContentStream given at construction, using the PdfContext's content writer for most
 * operators. Strokes go through writePaint for the color, then width, cap, join, an optional miter
 * limit and a dash pattern built from a preset or the pen's own array and then scaled. The image,
 * form and shading methods share one sequence: save the graphics state, write a matrix that maps
 * the unit square onto the target area, get an XObject from the ResourceManager, paint it with Do,
 * then restore the state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class ContentPainter {
    /**
     * The Do operator paints a named XObject; {0} is filled with the resource name that the
     * ResourceManager returns, giving the form "/name Do".
     */
    private static final String PAINT_OPERATOR_FORMAT = "/{0} Do";
    private final PdfContext context;
    private final ContentStream writer;
    private final ResourceManager resourceProvider;

    /**
     * These presets are shared static arrays in pen-width units; buildDashArray clones them before
     * scaling, so these values never change.
     */
    private static final float[] EMPTY_DASH = new float[]{};
    private static final float[] DASH_3_1 = new float[]{3, 1};
    private static final float[] DASH_1_1 = new float[]{1, 1};
    private static final float[] DASH_3_1_1_1 = new float[]{3, 1, 1, 1};
    private static final float[] DASH_3_1_1_1_1_1 = new float[]{3, 1, 1, 1, 1, 1};

    ContentPainter(PdfContext context, ResourceManager resourceProvider, ContentStream writer) {
        this.context = context;
        this.resourceProvider = resourceProvider;
        this.writer = writer;
    }

    /**
     * The stroke color is written first, then width, cap and join. The miter limit is written only
     * when the pen's end cap is 3. A dash style of 0 writes an empty array with phase 0, which
     * clears any dash left by an earlier stroke.
     */
    void writeStroke(Pen pen) {
        writePaint(pen.getBrush(), true, null);
        context.getContentWriter().setLineWidth(pen.getWidth(), writer);

        int lineCap = mapLineCap(pen);
        context.getContentWriter().setLineCap(lineCap, writer);

        int lineJoin = mapLineJoin(pen);
        context.getContentWriter().setLineJoin(lineJoin, writer);

        if (pen.getEndCap() == 3) {
            context.getContentWriter().setMiterLimit(pen.getMiterLimit(), writer);
        }

        if (pen.getDashStyle() != 0) {
            int overprintMode = 0;
            // When the mapped cap is 0, getOverprintMode's result is written as the line cap
            // instead. Dash lengths get the cap adjustment if either value is nonzero.
            if (lineCap == 0) {
                overprintMode = getOverprintMode(pen);
                context.getContentWriter().setLineCap(overprintMode, writer);
            }
            float[] dash = buildDashArray(pen, lineCap != 0 || overprintMode != 0);
            writeDashPattern(dash, pen.getDashOffset(), writer);
        } else {
            writeDashPattern(EMPTY_DASH, 0, writer);
        }
    }

    /**
     * Writes the array, a space, the formatted phase and the PDF d operator, which sets the dash
     * pattern for later strokes.
     */
    private static void writeDashPattern(float[] array, float phase, ContentStream stream) {
        stream.writeFloats(array);
        stream.writeString(" ");
        stream.writeString(ContentWriter2.formatNumber(phase));
        stream.writeString(" d ");
    }

    /**
     * Brush type 0 is cast to SolidBrush2 and written as a plain color. Any other type becomes a
     * pattern resource, chosen by setting the Pattern color space and then writing "/name SCN" for
     * strokes or "/name scn" for fills. The transform is used only for patterns.
     */
    void writePaint(Brush2 paint, boolean isStroke, Matrix2 transform) {
        if (paint.getType() == 0) {
            writeColor((SolidBrush2) paint, isStroke);
        } else {
            ShadingPattern pattern = resourceProvider.getPattern(paint, transform);
            context.getContentWriter().setColorSpace(ColorSpace2.getPattern(), isStroke, this.writer);
            writer.writeOperatorTripleAndFlush("/{0} {1}", pattern.getResourceName(), isStroke ? "SCN" : "scn");
        }
    }

    private void writeColor(SolidBrush2 brush, boolean isStroke) {
        Color2 color = brush.getColor();
        // With blend-on-white on, a color whose alpha is below 255 goes through Color2.blend with
        // opaque white before it is written. Colors with alpha 255 are written as they are.
        if (context.isBlendOnWhite() && color.getAlpha() < 255) {
            color = Color2.blend(color, new Color2(255, 255, 255, 255));
        }

        context.getContentWriter().setColor(color, isStroke, this.writer);
    }

    /**
     * Save and restore keep the matrix from affecting later drawing. The matrix maps the unit
     * square onto the rectangle, and the inverted case flips it vertically. For x 10, y 20, width
     * 100, height 50, inverted gives (100, 0, 0, -50, 10, 70), so unit y 0 lands at 70 and y 1
     * lands at 20.
     */
    void drawImage(byte[] imageData, Margins margins, RectF rectangle, ColorRange imageMask, boolean isInverted, RenderCanvas canvas) {
        ContentWriter contentWriter = context.getContentWriter();
        contentWriter.saveState(this.writer);

        Matrix2 transform;
        if (isInverted) {
            transform = new Matrix2(rectangle.getWidth(), 0, 0, -rectangle.getHeight(),
                    rectangle.getX(), rectangle.getY() + rectangle.getHeight());
        } else {
            transform = new Matrix2(rectangle.getWidth(), 0, 0, rectangle.getHeight(),
                    rectangle.getX(), rectangle.getY());
        }

        contentWriter.writeTiledMatrix(transform, this.writer);
        ImageObject image = this.resourceProvider.getImage(imageData, margins, imageMask, canvas);
        writer.writeOperatorPairAndFlush(PAINT_OPERATOR_FORMAT, image.getResourceName());
        contentWriter.restoreState(this.writer);
    }

    /**
     * Follows the same save, matrix, paint and restore steps as drawImage, but builds the image
     * resource from several byte chunks.
     */
    final void drawImages(byte[][] imagesData, Margins margins, RectF rectangle, ColorRange imageMask, boolean isInverted, RenderCanvas canvas) {
        this.context.getContentWriter().saveState(this.writer);
        Matrix2 transform;
        if (isInverted) {
            transform = new Matrix2(rectangle.getWidth(), 0, 0, -rectangle.getHeight(),
                    rectangle.getX(), rectangle.getY() + rectangle.getHeight());
        } else {
            transform = new Matrix2(rectangle.getWidth(), 0, 0, rectangle.getHeight(),
                    rectangle.getX(), rectangle.getY());
        }

        this.context.getContentWriter().writeTiledMatrix(transform, this.writer);
        ImageObject image = this.resourceProvider.getImageFromChunks(imagesData, margins, imageMask, canvas);
        writer.writeOperatorPairAndFlush(PAINT_OPERATOR_FORMAT, image.getResourceName());
        this.context.getContentWriter().restoreState(this.writer);
    }

    /**
     * Follows the same steps again, with the resource taken from an ImageSource.
     */
    final void drawForm(ImageSource source, Margins margins, RectF rectangle, ColorRange imageMask, boolean isInverted, RenderCanvas canvas) {
        this.context.getContentWriter().saveState(this.writer);
        Matrix2 transform;
        if (isInverted) {
            transform = new Matrix2(rectangle.getWidth(), 0, 0, -rectangle.getHeight(),
                    rectangle.getX(), rectangle.getY() + rectangle.getHeight());
        } else {
            transform = new Matrix2(rectangle.getWidth(), 0, 0, rectangle.getHeight(),
                    rectangle.getX(), rectangle.getY());
        }

        this.context.getContentWriter().writeTiledMatrix(transform, this.writer);
        ImageObject image = this.resourceProvider.getImageFromSource(source, margins, imageMask, canvas);
        writer.writeOperatorPairAndFlush(PAINT_OPERATOR_FORMAT, image.getResourceName());
        this.context.getContentWriter().restoreState(this.writer);
    }

    /**
     * The context parameter hides the field: this.context supplies the content writer, while the
     * parameter gives only the mode. The matrix spans the state's full size, flipped vertically,
     * so width 200 and height 100 give (200, 0, 0, -100, 0, 100).
     */
    final void drawShading(
            int shadingType,
            DrawContext context,
            RenderState state,
            ForEachAction<Stream2> actionStart,
            ForEachAction<Stream2> actionEnd) {

        this.context.getContentWriter().saveState(this.writer);
        Matrix2 transform = new Matrix2(state.getWidth(), 0f, 0f, -state.getHeight(), 0f, state.getHeight());
        this.context.getContentWriter().writeTiledMatrix(transform, this.writer);
        ImageXObject xObject = this.resourceProvider.getShading(shadingType, context.getMode(), actionStart, actionEnd);
        writer.writeOperatorPairAndFlush(PAINT_OPERATOR_FORMAT, xObject.getResourceName());
        this.context.getContentWriter().restoreState(this.writer);
    }

    /**
     * The pen's line join is checked first, with 1 mapped to 2 and 2 mapped to 1. Any other join
     * falls through to the start cap, which is mapped the same way, and every other value gives 0.
     */
    private static int mapLineCap(Pen pen) {
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }

        switch (pen.getStartCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Takes the join from the pen's end cap with the same swap: 1 becomes 2, 2 becomes 1, and
     * anything else becomes 0.
     */
    private static int mapLineJoin(Pen pen) {
        switch (pen.getEndCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Returns 1 only when the dash cap is 2, and 0 otherwise.
     */
    private static int getOverprintMode(Pen pen) {
        if (pen.getDashCap() == 2) {
            return 1;
        }

        return 0;
    }

    /**
     * Style 5 uses the pen's own dash array, and any unlisted style throws
     * InvalidOperationException.
     */
    private static float[] buildDashArray(Pen pen, boolean isCapEnabled) {

        float[] dash;
        switch (pen.getDashStyle()) {
            case 0:
                dash = EMPTY_DASH;
                break;
            case 1:
                dash = DASH_3_1;
                break;
            case 2:
                dash = DASH_1_1;
                break;
            case 3:
                dash = DASH_3_1_1_1;
                break;
            case 4:
                dash = DASH_3_1_1_1_1_1;
                break;
            case 5:
                dash = pen.getDashArray();
                break;
            default:
                throw new InvalidOperationException("Unknown dash style.");
        }

        // Cloning keeps the shared presets and the pen's own array from being changed by the
        // in-place scaling.
        float[] correctedArray = dash.clone();
        scaleDashArray(pen, correctedArray, isCapEnabled);
        return correctedArray;
    }

    // With caps, dashes (even entries) grow by one unit and gaps (odd entries) shrink by one; all are scaled by the pen width.
    private static void scaleDashArray(Pen pen, float[] array, boolean usesCap) {
        // A width below 1 is treated as 1, so a width of 0.5 leaves preset lengths unscaled. For
        // DASH_3_1 at width 2, the result is [8, 0] with caps and [6, 2] without.
        float penWidth = MathHelper.Max(pen.getWidth(), 1);
        for (int i = 0; i < array.length; i++) {
            if (ByteArrayUtil.isEven(i)) {
                float value = array[i];
                if (usesCap) {
                    value += 1;
                }

                array[i] = value * penWidth;
            } else {
                float value = array[i];
                if (usesCap) {
                    value -= 1;
                }

                array[i] = value * penWidth;
            }
        }
    }
}
