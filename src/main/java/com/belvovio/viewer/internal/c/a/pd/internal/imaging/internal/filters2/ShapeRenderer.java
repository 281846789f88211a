/*
 * Translates pens, brushes, images and forms into PDF content-stream operators for one page, and
 * sends every state change through the page's ContentWriter so unchanged settings are not
 * rewritten. drawPath sets the stroke brush, width, cap, join, miter limit and dash pattern.
 * applyBrush writes either an RGB color or a pattern resource. drawImage and drawForm wrap a Do
 * operator in q and Q with a matrix that maps the unit square onto the target area, so the mapping
 * does not outlive the call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.Gradient;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.SolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;

class ShapeRenderer
{
    private final PageContext pageContext;
    private final ContentStream contentStream;
    private final ResourceFactory resourceFactory;

    /**
     * In PDF, an empty dash array with offset 0 gives a solid line.
     */
    private static final float[] DASH_SOLID = new float[]{};
    /**
     * Dash and gap lengths are in pen-width units; getDashArray clones them before scaling, so
     * these arrays are never changed.
     */
    private static final float[] DASH_3_1 = new float[]{3, 1};
    private static final float[] DASH_1_1 = new float[]{1, 1};
    private static final float[] DASH_3_1_1_1 = new float[]{3, 1, 1, 1};
    private static final float[] DASH_3_1_1_1_1_1 = new float[]{3, 1, 1, 1, 1, 1};

    ShapeRenderer(PageContext pageContext, ResourceFactory resourceFactory, ContentStream contentStream)
    {
        this.pageContext = pageContext;
        this.resourceFactory = resourceFactory;
        this.contentStream = contentStream;
    }

    void drawPath(Pen pen)
    {
        // Stroke settings go through ContentWriter, which writes each operator only when its value
        // differs from the tracked state.
        this.applyBrush(pen.getBrush(), true, null);
        this.pageContext.getContentWriter().setLineWidth(pen.getWidth(), this.contentStream);
        int lineCap = ShapeRenderer.getLineCapCode(pen);
        this.pageContext.getContentWriter().setLineCap(lineCap, this.contentStream);
        int lineJoin = ShapeRenderer.getLineJoinCode(pen);
        this.pageContext.getContentWriter().setLineJoin(lineJoin, this.contentStream);
        // Pen join 3 maps to PDF code 0, the miter join, and the miter limit is written only in
        // that case.
        if (pen.getLineJoin() == 3)
        {
            this.pageContext.getContentWriter().setMiterLimit(pen.getMiterLimit(), this.contentStream);
        }

        // Style 0 is the solid pattern in getDashArray, so only the empty dash pattern is written for it.
        if (pen.getDashStyle() != 0)
        {
            // With a butt line cap the dash cap may replace it; hasCaps then tells scaleDashArray
            // whether either cap is non-zero.
            int dashCap = 0;
            if (lineCap == 0)
            {
                dashCap = ShapeRenderer.getDashCapCode(pen);
                this.pageContext.getContentWriter().setLineCap(dashCap, this.contentStream);
            }

            ShapeRenderer.writeDashPattern(ShapeRenderer.getDashArray(pen, lineCap != 0 || dashCap != 0), pen.getDashOffset(), this.contentStream);
        }
        else
        {
            ShapeRenderer.writeDashPattern(ShapeRenderer.DASH_SOLID, 0, this.contentStream);
        }
    }

    /**
     * Brush type 0 is treated as a SolidBrush. Any other type becomes a pattern resource built
     * with the given matrix, which is selected by switching to the Pattern color space and naming
     * it with SCN or scn.
     */
    void applyBrush(Brush2 brush, boolean stroke, Matrix2 matrix)
    {
        if (brush.getBrushType() == 0)
        {
            this.applyColor((SolidBrush)brush, stroke);
        }
        else
        {
            PatternResource pattern = this.resourceFactory.createPattern(brush, matrix);
            this.pageContext.getContentWriter().setColorSpace(ColorSpace2.getPattern(), stroke, this.contentStream);
            this.contentStream.writeFormat("/{0} {1}", pattern.getResourceName(), stroke ? "SCN" : "scn");
        }
    }

    private void applyColor(SolidBrush brush, boolean stroke)
    {
        Color2 color = brush.getColor();
        // Translucent colors are blended over white when transparency is not available.
        if (this.pageContext.isTransparencyDisabled() && brush.getColor().getAlpha() < 255)
        {
            color = Color2.blend(color, new Color2(255, 255, 255, 255));
        }

        // setColor decides from this color's alpha whether a gs operator is needed.
        this.pageContext.getContentWriter().setColor(color, stroke, this.contentStream);
    }

    /**
     * Draws inside q and Q, so the cm written here and its mirrored transform are undone
     * afterwards.
     */
    void drawImage(byte[] image, ImageFormatDetector details, FloatRectangle bounds, Gradient mask, boolean isMask, RasterImage2 image2)
    {
        ContentWriter writer = this.pageContext.getContentWriter();
        writer.saveState(this.contentStream);
        Matrix2 matrix;
        // Example with bounds (10, 20, 100, 50): the normal matrix maps unit corner (0, 0) to (10,
        // 20) and (1, 1) to (110, 70). The mask matrix maps (0, 0) to (10, 70) and (0, 1) to (10,
        // 20), which flips the image vertically within the same rectangle.
        if (isMask)
        {
            matrix = new Matrix2(
                    bounds.getWidth(), 0,
                    0, -bounds.getHeight(),
                    bounds.getX(), bounds.getY() + bounds.getHeight());
        }
        else
        {
            matrix = new Matrix2(
                    bounds.getWidth(), 0,
                    0, bounds.getHeight(),
                    bounds.getX(), bounds.getY());
        }

        writer.concatenate(matrix, this.contentStream);
        ImageXObject pdfImage = this.resourceFactory.createImage(image, details, mask, image2);
        this.contentStream.writeFormat("/{0} Do", pdfImage.getResourceName());
        writer.restoreState(this.contentStream);
    }

    final void drawForm(int imageType, IntSize size, FloatSize unitSize, ItemHandler<Stream2> saveAction, ItemHandler<Stream2> maskAction)
    {
        this.pageContext.getContentWriter().saveState(this.contentStream);
        // Scales the unit square to unitSize and flips it vertically, placing y = 0 at the
        // unitSize height and y = 1 at the origin.
        Matrix2 matrix = new Matrix2(unitSize.getWidth(), 0, 0, -unitSize.getHeight(), 0, unitSize.getHeight());
        this.pageContext.getContentWriter().concatenate(matrix, this.contentStream);
        FormXObject pdfImage = this.resourceFactory.createForm(imageType, size.cloneSize(), saveAction, maskAction);
        this.contentStream.writeFormat("/{0} Do", pdfImage.getResourceName());
        this.pageContext.getContentWriter().restoreState(this.contentStream);
    }

    /**
     * The start cap wins; the end cap is checked only when the start cap is neither 1 nor 2. The
     * result is a PDF J code: 1 becomes 2 (projecting square), 2 becomes 1 (round), and anything
     * else becomes 0 (butt).
     */
    private static int getLineCapCode(Pen pen)
    {
        switch (pen.getStartCap())
        {
            case 1:
                return 2;

            case 2:
                return 1;
        }

        switch (pen.getEndCap())
        {
            case 1:
                return 2;

            case 2:
                return 1;
        }

        return 0;
    }

    /**
     * Pen join 1 becomes PDF code 2 (bevel), 2 becomes 1 (round), and any other value, including
     * 3, becomes 0 (miter).
     */
    private static int getLineJoinCode(Pen pen)
    {
        switch (pen.getLineJoin())
        {
            case 1:
                return 2;

            case 2:
                return 1;
        }

        return 0;
    }

    /**
     * Only dash cap 2 maps to the round cap code 1; every other value gives butt, 0.
     */
    private static int getDashCapCode(Pen pen)
    {
        switch (pen.getDashCap())
        {
            case 2:
                return 1;
        }

        return 0;
    }

    private static float[] getDashArray(Pen pen, boolean hasCaps)
    {
        float[] numArray;
        switch (pen.getDashStyle())
        {
            case 0:
                numArray = ShapeRenderer.DASH_SOLID;
                break;

            case 1:
                numArray = ShapeRenderer.DASH_3_1;
                break;

            case 2:
                numArray = ShapeRenderer.DASH_1_1;
                break;

            case 3:
                numArray = ShapeRenderer.DASH_3_1_1_1;
                break;

            case 4:
                numArray = ShapeRenderer.DASH_3_1_1_1_1_1;
                break;

            // Style 5 uses the pen's own pattern, which is cloned below like the built-in ones.
            case 5:
                numArray = pen.getDashPattern();
                break;

            default:
                throw new InvalidOperationException("Unknown dash style.");
        }

        // Scaling works on a copy, so neither the shared static arrays nor the pen's pattern is
        // modified.
        float[] patternClone = (float[])numArray.clone();
        ShapeRenderer.scaleDashArray(pen, patternClone, hasCaps);
        return patternClone;
    }

    // Even entries are dashes, odd entries are gaps; with caps the dashes grow by one unit and the gaps shrink.
    private static void scaleDashArray(Pen pen, float[] pattern, boolean hasCaps)
    {
        // Widths below 1 are clamped to 1. Example: DASH_3_1 at pen width 2 gives [6, 2] without
        // caps and [8, 0] with caps.
        float pensWidth = MathUtils.max(pen.getWidth(), 1);
        for (int i = 0; i < pattern.length; i++)
        {
            if (ByteConverter2.isEven(i))
            {
                float patternWidth = pattern[i];
                if (hasCaps)
                {
                    patternWidth += 1;
                }

                pattern[i] = patternWidth * pensWidth;
            }
            else
            {
                float spaceWidth = pattern[i];
                if (hasCaps)
                {
                    spaceWidth -= 1;
                }

                pattern[i] = spaceWidth * pensWidth;
            }
        }
    }

    /**
     * Writes the array, the phase and the d operator; the trailing space separates it from
     * whatever is written next.
     */
    private static void writeDashPattern(float[] pattern, float startPoint, ContentStream cb)
    {
        cb.writeArray(pattern);
        cb.write(" ");
        cb.write(PdfWriterBase.formatNumber(startPoint));
        cb.write(" d ");
    }
}
