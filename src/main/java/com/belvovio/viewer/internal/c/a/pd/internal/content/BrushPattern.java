/*
 * Turns a drawing brush into a PDF pattern resource. The static create method picks the result by
 * brush type. Texture brushes become a TexturePattern. A linear gradient brush is painted into a
 * raster image whose size comes from the brush rectangle, capped in area and widened when the
 * brush transform stretches it. That image is wrapped with a matrix that maps it back onto the
 * brush box, and the wrapper is registered with the document info. Subclasses supply the pattern
 * type and matrix, which writeExtraDictionary and writeMatrix write into the pattern dictionary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.CoordinateBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.SegmentBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.GraphicsWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ILinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ITextureBrush;
import com.belvovio.viewer.internal.html.rendering.TextureBrushAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public abstract class BrushPattern extends ContentStream {
    protected PdfResources helper;
    protected GraphicsWriter node;
    /**
     * Taken once at construction from the writer state's current transformation matrix;
     * writeMatrix multiplies every non-null subclass matrix by it.
     */
    private final Matrix2 inverseMatrix;

    /**
     * The resources helper and the GraphicsWriter are both built on the inherited writer, and the
     * GraphicsWriter also receives this pattern, so the constructor must run after super has set
     * up the writer.
     */
    public BrushPattern(PdfContext context) {
        super(context);
        this.helper = new PdfResources(context);
        this.node = new GraphicsWriter(this.writer, this.helper, this);
        this.inverseMatrix = MatrixConverter.toInternalMatrix(this.writer.getState().getTransformationMatrix().toMatrix2());
        
    }
    
    @Override
    public int getResourceKind() {
        return 2;
    }
    
    /**
     * Blend factors become the Y values and blend positions the X values, so the two brush arrays
     * are treated as matching pairs by index.
     */
    private static CoordinateBuffer createBlendParams(ILinearGradientBrush brush) {
        CoordinateBuffer buffer = new CoordinateBuffer();
        buffer.setYs(brush.getBlendFactors());
        buffer.setXs(brush.getBlendPositions());
        return buffer;
    }

    /**
     * Fills two parallel arrays of the same length as the brush's interpolation colors: each
     * stop's color is copied into a fresh Color2 and its position is kept at the same index.
     */
    private static SegmentBuffer createColorStops(ILinearGradientBrush t, boolean flag) {
        Color2[] items = (Color2[]) ((Color2[]) ArrayUtil.toTypedArray(ArrayUtil.newArray(TypeHelper.typeOf(Color2.class), t.getInterpolationColors().length)));
        float[] values = new float[t.getInterpolationColors().length];
        for (int i = 0; i < t.getInterpolationColors().length; i++) {
            t.getInterpolationColors()[i].getColor().copyTo(items[i]);
            values[i] = t.getInterpolationColors()[i].getPosition();
        }
        SegmentBuffer gradientStops = new SegmentBuffer();
        gradientStops.setItems((Color2[])items);
        gradientStops.setValues(values);
        return gradientStops;
    }

    /**
     * Builds the gradient either from explicit start and end points or from the rectangle plus
     * angle, then layers on the brush transform, wrap mode and, when present, blend factors and
     * color stops. The rectangle is changed in place, so callers pass a copy.
     */
    private static LinearGradientBrush2 createGradientFunction(final ILinearGradientBrush brush, final float angle, final Rectangle2 rect) {
        LinearGradientBrush2 func;
        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty()) {
            func = new LinearGradientBrush2(brush.getStartPoint().copy(), brush.getEndPoint().copy(), brush.getStartColor().toColor2(), brush.getEndColor().toColor2());
        }
        else {
            // A zero height or width is raised to 1, presumably so the rectangle-based gradient
            // has a non-degenerate span; a 0 x 40 rectangle becomes 1 x 40.
            if (rect.getHeight() == 0.0f) {
                rect.setHeight(1.0f);
            }
            if (rect.getWidth() == 0.0f) {
                rect.setWidth(1.0f);
            }
            func = new LinearGradientBrush2(rect.copy(), brush.getStartColor().toColor2(), brush.getEndColor().toColor2(), angle, false);
        }
        func.setTransform(brush.getTransformationMatrix());
        func.setWrapMode(brush.getWrapMode());
        if (brush.getBlendFactors() != null) {
            func.setBlendParams(createBlendParams(brush));
        }
        if (brush.getInterpolationColors() != null) {
            func.setColorStops(createColorStops(brush, false));
        }
        return func;
    }

    /**
     * Only brush types 1 and 2 produce a result; every other type throws. For type 2 the bitmap,
     * graphics, gradient and stream are each disposed in their own finally block, in reverse order
     * of creation, whether or not rendering succeeds.
     */
    public static BrushPattern create(final IBrush brush, final PdfContext context) {
        GraphicsWrapper graphics = null;
        RasterImage2 bitmap = null;
        Matrix2 matrix2 = null;
        MemoryStream2 memoryStream2 = null;
        switch (brush.getType()) {
            case 1: {
                return new TexturePattern(context, (ITextureBrush)brush);
            }
            case 2: {
                float scaleX = 1f;
                float scaleY = 1f;
                // Largest pixel area (width times height) allowed for the rendered gradient image.
                final int maxArea = 262144;
                ILinearGradientBrush lgBrush = (ILinearGradientBrush)brush;
                Rectangle2 boxBounds = lgBrush.getRect().copy();
                Rectangle2 imageBounds = new Rectangle2();
                MatrixConverter.toInternalMatrix(lgBrush.getTransformationMatrix());

                // Example: a 1024 x 512 box has area 524288, so the scale is sqrt(262144 / 1024 /
                // 512) = sqrt(0.5) ≈ 0.7071, giving an image of ceil(724.08) x ceil(362.04) = 725
                // x 363 pixels.
                if (boxBounds.getWidth() * boxBounds.getHeight() > maxArea) {
                    // Downscale so the rendered gradient image stays within the maximum area
                    scaleY = scaleX = (float)(MathHelper.sqrt((double)(maxArea / boxBounds.getWidth() / boxBounds.getHeight())));
                    imageBounds = new Rectangle2((float)MathHelper.floor(boxBounds.getX() * scaleX), (float)MathHelper.floor(boxBounds.getY() * scaleY), (float)MathHelper.ceil((double)(boxBounds.getWidth() * scaleX)), (float)MathHelper.ceil((double)(boxBounds.getHeight() * scaleY)));

                }
                else
                {
                    // Within the area limit the image matches the box, with the origin floored and
                    // the size rounded up to whole pixels.
                    imageBounds = new Rectangle2((float)MathHelper.floor(boxBounds.getX()), (float)MathHelper.floor(boxBounds.getY()), (float)MathHelper.ceil((double)boxBounds.getWidth()), (float)MathHelper.ceil((double)boxBounds.getHeight()));
                    scaleX = 1f;
                    scaleY = 1f;

                    // The trial brush only keeps an angle that is a multiple of 90 degrees; 45
                    // becomes 0, while 180 stays 180.
                    float sign = lgBrush.getAngle();
                    if(sign % 90f != 0) {
                        sign = 0f;
                    }

                    LinearGradientBrush2 tempBrush = null;
                    try
                    {
                        tempBrush = createGradientFunction(lgBrush, sign, lgBrush.getRect().copy());
                        PointF2[] aPts = new PointF2[]{
                                new PointF2(imageBounds.getLeft(), imageBounds.getTop()) ,
                                new PointF2(imageBounds.getRight(), imageBounds.getTop())};
                        // r1 is the length of the image's top edge before the brush matrix is
                        // applied and r2 its length after. For example, a 100 px edge under a
                        // transform that doubles X gives r2 = 200, so the image becomes 200 px
                        // wide and scaleX = 100 / 200 = 0.5.
                        double r1 = distance(aPts[0].copy(), aPts[1].copy());
                        tempBrush.getMatrix().transformPoints(aPts);
                        double r2 = distance(aPts[0].copy(), aPts[1].copy());

                        // Widen the image when the brush transform stretches the gradient
                        if (r1 < r2)
                        {
                            imageBounds = new Rectangle2((float)MathHelper.floor(boxBounds.getX()), (float)MathHelper.floor(boxBounds.getY()), (float)MathHelper.ceil(r2), (float)MathHelper.ceil((double)boxBounds.getHeight()));
                            scaleX = boxBounds.getWidth() / imageBounds.getWidth();
                        }
                    }
                    finally
                    {
                        if (tempBrush != null)
                        {
                            tempBrush.dispose();
                        }
                    }
                }

                // Rounding can still leave a zero side when the box is empty; a 1 px minimum keeps
                // the bitmap constructible.
                if (imageBounds.getWidth() == 0.0f)
                {
                    imageBounds.setWidth(1f);
                }

                if (imageBounds.getHeight() == 0.0f)
                {
                    imageBounds.setHeight(1f);
                }

                bitmap = new RasterImage2(TypeHelper.roundTo(imageBounds.getWidth(), 13), TypeHelper.roundTo(imageBounds.getHeight(), 13));
                try
                {
                    graphics = new GraphicsWrapper((RasterImage2)bitmap);
                    try
                    {
                        LinearGradientBrush2 gradient = createGradientFunction(lgBrush, lgBrush.getAngle(), imageBounds.copy());
                        try
                        {
                            memoryStream2 = new MemoryStream2();
                            try
                            {
                                // The gradient's transform is saved before being reset, so the
                                // gradient is painted untransformed across the whole bitmap, and
                                // the saved matrix is then carried on the image instead.
                                matrix2 = MatrixConverter.toInternalMatrix(gradient.getMatrix());
                                gradient.resetTransform(new TransformMatrix());
                                graphics.getContext().drawImage(gradient, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                                bitmap.save(memoryStream2, 5);
                                // The encoded bytes are taken out of the stream here, before the
                                // finally block disposes it.
                                byte[] data = memoryStream2.toArray();

                                StyledElement image = new StyledElement(data);

                                // Combines the saved gradient matrix with a move to the image
                                // origin, a scale that undoes scaleX and scaleY, and a move back
                                // by the box origin, so the pixel image lines up with the brush
                                // box.
                                matrix2.translate((float)imageBounds.getX(), (float)imageBounds.getY(), 1);
                                matrix2.scale(1 / scaleX, 1 / scaleY, 1);
                                matrix2.translate((float)(-boxBounds.getX()), (float)(-boxBounds.getY()), 1);
                                image.setMatrix(matrix2);
                                return context.getDocumentInfo().add(new TextureBrushAdapter(image));
                            }
                            finally {
                                if(memoryStream2 != null) { memoryStream2.dispose(); }
                            }
                        }
                        finally {
                            if(gradient != null) { gradient.dispose(); }
                        }
                    }
                    finally {
                        if(graphics != null) { graphics.dispose();}
                    }
                }
                finally {
                    if(bitmap != null) {bitmap.dispose();}
                }
            }
            // Type 2 never reaches here, because each of its paths either returns or throws.
            default:
                throw new NotSupportedException3("Unsupported brush type.");
        }
    }

    /**
     * Euclidean distance between two points, computed in double precision.
     */
    private static double distance(final PointF2 p1, final PointF2 p2) {
        double dx = (double)(p1.getX() - p2.getX());
        double dy = (double)(p1.getY() - p2.getY());
        return MathHelper.sqrt(dx * dx + dy * dy);
    }
    
    /**
     * The pattern type number comes from the subclass.
     */
    @Override
    public void writeExtraDictionary(final PdfWriter t) {
        t.writeNameValue("/Type", "/Pattern");
        t.writeNameInt("/PatternType", this.getPatternType());
    }

    /**
     * With no subclass matrix, the default scales both axes by the point size of one pixel.
     * Otherwise the subclass matrix is copied before being multiplied by the construction-time
     * matrix, so the subclass's own instance is left unchanged.
     */
    protected void writeMatrix(final PdfWriter t) {
        Matrix2 matrix;
        if (this.getMatrix() == null) {
            float value = (float)UnitConverter.pixelsToPoints(1.0);
            matrix = new Matrix2(value, 0f, 0f, value, 0f, 0f);
        }
        else {
            matrix = this.getMatrix().copy();
            matrix.multiply(this.inverseMatrix, 1);
        }
        t.writeNameMatrix("/Matrix", matrix);
    }

    protected abstract int getPatternType();

    protected abstract Matrix2 getMatrix();
}
