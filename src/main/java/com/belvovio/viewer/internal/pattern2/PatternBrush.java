/*
 * Serves as the abstract base for PDF pattern objects. Each pattern is itself a ContentStream
 * whose own resources and ContentWriter draw into it. createBrush turns a StrokeBase into a
 * pattern: gradient and image brushes are wrapped directly in a TilingPattern. Pen and path
 * brushes are first rasterized to a bitmap, stored as an ImageResource and handed to the page
 * layout. When the object is written, writeExtraEntries adds the pattern keys and
 * writePatternMatrix combines the subclass matrix with the page transform captured at
 * construction. Subclasses supply the pattern type and matrix.
 */
package com.belvovio.viewer.internal.pattern2;

import com.belvovio.viewer.internal.core.engine.pdf.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.errors.ContextException;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.LinePen;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.RenderState;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageResources;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render.BrushFactory;
import com.belvovio.viewer.internal.c.a.s.c.render.DisposableHandle;
import com.belvovio.viewer.internal.c.a.s.c.render.MatrixConverter;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

/**
 * PatternBrush class of pattern by StrokeBase - image resource, gradient brushes and line pen;
 *
 */
public abstract class PatternBrush extends ContentStream {

    protected PageResources patternResource;
    protected ContentWriter patternWriter;

    private final Matrix2 baseMatrix;

    public PatternBrush(PageContext document) {
        super(document);
        // Each pattern gets its own resource dictionary, so resources used inside it stay separate
        // from the page's.
        this.patternResource = new PageResources(document);
        this.patternWriter = new ContentWriter(this.document, this.patternResource, this);

        // The matrix is a snapshot, taken through copy(), of the state's matrix at construction
        // time. Later changes to the page state do not reach it.
        this.baseMatrix = this.document.getImageResolver().getState().getResources().copy();
    }

    @Override
    public void writeExtraEntries(PdfDocumentWriter writer) {
        // The value of /PatternType comes from the subclass.
        writer.writeEntry("/Type", "/Pattern");
        writer.writeIntEntry("/PatternType", getPatternType());
    }

    /**
     * Creates brush.
     *
     * @param strokeBase StrokeBase.
     * @param document   A PDF document.
     *
     * @return Pattern brush.
     */
    public static PatternBrush createBrush(StrokeBase strokeBase, PageContext document) {
        // Each case casts strokeBase to its matching type, so a value paired with the wrong type
        // throws ClassCastException.
        switch (strokeBase.getValue()) {

            case 1:
                return new TilingPattern(document, (GradientBrush) strokeBase);

            case 2:
                return new TilingPattern(document, (ImageResource) strokeBase);

            case 3: {
                // This is the pixel budget for the rasterized pen, 262144. Larger rectangles are
                // shrunk uniformly to about that area.
                final int maxSquare = 512 * 512;

                LinePen pen = (LinePen) strokeBase;

                ImageResource brushImageResource;
                RectangleF2 brushRectangle = pen.getLineStyle().copy();
                RectangleF2 croppedBrushRectangle = new RectangleF2();
                Matrix2 matrix = pen.getMatrix();
                // get the scale for croppedBrushRectangle and brushRectangle
                float yscale, xscale;

                if (brushRectangle.getWidth() * brushRectangle.getHeight() > maxSquare) {

                    // For example, a 1024 x 1024 rectangle has area 1048576, giving a scale of
                    // sqrt(0.25) = 0.5 and a 512 x 512 crop. The origin is scaled and floored, and
                    // the size is scaled and rounded up.
                    xscale = yscale = (float) (MathUtils.sqrt(512 * 512 / brushRectangle.getWidth() / brushRectangle.getHeight()));
                    croppedBrushRectangle = new RectangleF2(
                            (float) MathUtils.floor(brushRectangle.getX() * xscale),
                            (float) MathUtils.floor(brushRectangle.getY() * yscale),
                            (float) MathUtils.ceiling(brushRectangle.getWidth() * xscale),
                            (float) MathUtils.ceiling(brushRectangle.getHeight() * yscale));
                } else {
                    // At or under the budget, only the origin is floored and the size rounded up.
                    // For example, x 0.5 and width 10.2 become x 0 and width 11.
                    croppedBrushRectangle = new RectangleF2(
                            (float) MathUtils.floor(brushRectangle.getX()),
                            (float) MathUtils.floor(brushRectangle.getY()),
                            (float) MathUtils.ceiling(brushRectangle.getWidth()),
                            (float) MathUtils.ceiling(brushRectangle.getHeight()));

                    yscale = 1;
                    xscale = 1;
                    double weight = pen.getWeight();
                    // A weight that is not a multiple of 90 is zeroed only while the probe brush
                    // below is built. The original value is put back after the probe.
                    if (pen.getWeight() % 90 != 0) {
                        pen.setWeight(0);
                    }

                    // This probe brush only measures how its transform stretches the top edge. The
                    // finally block disposes it.
                    GradientDefinition subBrush = (GradientDefinition) BrushFactory.createBrush(pen);

                    try {
                        FloatPoint[] pointsMin = new FloatPoint[] {
                                new FloatPoint(croppedBrushRectangle.getLeft(), croppedBrushRectangle.getTop()),
                                new FloatPoint(croppedBrushRectangle.getRight(), croppedBrushRectangle.getTop())};
                        // lenMin is the untransformed top-edge length, which equals the cropped
                        // width.
                        double lenMin = distance(pointsMin[0].copy(), pointsMin[1].copy());

                        // This aliases pointsMin and is transformed in place. lenMin was already
                        // computed, so it is not affected.
                        FloatPoint[] pointsMax = pointsMin;
                        subBrush.getTransform().transformPoints(pointsMax);
                        double lenMax = distance(pointsMax[0].copy(), pointsMax[1].copy());

                        // For example, with a width of 100 that the transform stretches to 200,
                        // the crop width becomes 200 and xscale becomes 100 / 200 = 0.5.
                        if (lenMin < lenMax) {
                            // this transformation is preserving proportion of brush.
                            croppedBrushRectangle = new RectangleF2(
                                    (float) MathUtils.floor(brushRectangle.getX()),
                                    (float) MathUtils.floor(brushRectangle.getY()),
                                    (float) MathUtils.ceiling(lenMax),
                                    (float) MathUtils.ceiling(brushRectangle.getHeight()));

                            xscale = brushRectangle.getWidth() / croppedBrushRectangle.getWidth();
                        }
                    } finally {
                        if (subBrush != null) subBrush.dispose();
                    }

                    pen.setWeight(weight);
                }

                // The pen is rendered with the cropped rectangle. Its original matrix and
                // rectangle are put back once the image has been built.
                pen.setLineStyle(croppedBrushRectangle.copy());

                // The bitmap has the cropped size in pixels.
                RasterImage2 bitmap = new RasterImage2(
                        TypeUtil.toInt(croppedBrushRectangle.getWidth(), 13),
                        TypeUtil.toInt(croppedBrushRectangle.getHeight(), 13)
                );

                try {
                    DisposableHandle handleImage = new DisposableHandle(bitmap);
                    try {
                        GradientDefinition subBrush = (GradientDefinition) BrushFactory.createBrush(pen);

                        try {
                            BufferStream memoryStream = new BufferStream();

                            try {
                                // The brush's own transform is saved as a Matrix2 and replaced
                                // with identity, so the bitmap is drawn untransformed. The saved
                                // matrix places the image afterwards.
                                Matrix2 result = MatrixConverter.fromColorMatrix(subBrush.getTransform());
                                subBrush.setTransform(new TransformMatrix());

                                // Called with the cropped rectangle's origin negated.
                                subBrush.updateColorBlend(
                                        -pen.getLineStyle().getX(),
                                        -pen.getLineStyle().getY());

                                // A 1 x 1 bitmap is encoded without being drawn into.
                                if (bitmap.getWidth() != 1 || bitmap.getHeight() != 1) {
                                    handleImage.getHandle().draw(subBrush, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                                }

                                bitmap.saveAs(memoryStream, 5);

                                byte[] imageBytes = memoryStream.toArray();

                                brushImageResource = new ImageResource(imageBytes);

                                // The saved matrix gains the crop origin, then the inverse of the
                                // downscale, then the original origin removed, then the pen's
                                // origin. With xscale 0.5, scaling by 2 makes a 512-pixel image
                                // cover 1024 units.
                                result.translate(croppedBrushRectangle.getX(), croppedBrushRectangle.getY(), 1);
                                result.scale(1 / xscale, 1 / yscale, 1);
                                result.translate(-brushRectangle.getX(), -brushRectangle.getY(), 1);
                                result.translate(pen.getLineStyle().getX(), pen.getLineStyle().getY(), 0);

                                brushImageResource.applyMatrix(result);
                                pen.setProperties(matrix);
                                pen.setLineStyle(brushRectangle.copy());

                                // The same matrix is applied to the image and passed with it to
                                // the layout, which returns the pattern. The nested finally blocks
                                // then dispose the stream, brush, handle and bitmap in reverse
                                // order.
                                return document.getLayout().getPatternResource(brushImageResource, result.copy());

                            } finally {
                                if (null != memoryStream) memoryStream.dispose();
                            }
                        } finally {
                            if (null != subBrush) subBrush.dispose();
                        }
                    } finally {
                        if (null != handleImage) handleImage.dispose();
                    }
                } finally {
                    if (null != bitmap) bitmap.dispose();
                }
            }

            case 4: {
                // The values returned by path.getTransform() are used as a rectangle. The
                // currentXscale and currentYscale variables hold its minimum x and y.
                RenderState path = (RenderState) strokeBase;
                // bounding rectangle of path.
                float currentXscale = path.getTransform().getX();
                float currentYscale = path.getTransform().getY();
                float currentXmax = path.getTransform().getX() + path.getTransform().getWidth();
                float currentYmax = path.getTransform().getY() + path.getTransform().getHeight();
                // an empty rectangle is replaced by the bounds of the path points
                if (path.getTransform().isEmpty()) {
                    // The minimum starts at Float.MAX_VALUE and the maximum at 0, so the maximum
                    // never drops below 0: points with all-negative x still give a box reaching x
                    // = 0. With no points, the minimum stays above the maximum and the box is
                    // rejected below.
                    currentXscale = Float.MAX_VALUE;
                    currentYscale = Float.MAX_VALUE;
                    currentXmax = 0;
                    currentYmax = 0;
                    for (int item = 0; item < path.getPath().getChildCount(); item++) {
                        // Only PathGeometry2 children, and Polyline2 elements within them,
                        // contribute points. Children for which TypeUtil.cast yields null are
                        // skipped.
                        PathGeometry2 closedSubPathItem = TypeUtil.cast(path.getPath().getChild(item), PathGeometry2.class);
                        if (null != closedSubPathItem) {
                            for (int subPathItem = 0; subPathItem < closedSubPathItem.getChildCount(); subPathItem++) {
                                // item of shape.
                                Polyline2 anyElementItem = TypeUtil.cast(closedSubPathItem.getChild(subPathItem), Polyline2.class);
                                if (null != anyElementItem) {
                                    Iterator elementItem = anyElementItem.getPoints().iterator();
                                    try {
                                        while (elementItem.hasNext()) {
                                            FloatPoint point = (FloatPoint) elementItem.next();

                                            if (point.getX() < currentXscale) currentXscale = point.getX();
                                            if (point.getX() > currentXmax) currentXmax = point.getX();
                                            if (point.getY() < currentYscale) currentYscale = point.getY();
                                            if (point.getY() > currentYmax) currentYmax = point.getY();
                                        }
                                    } finally {
                                        // The iterator is disposed only when it implements
                                        // Disposable.
                                        if (TypeUtil.isAssignable(elementItem, Disposable.class))
                                            ((Disposable) elementItem).dispose();
                                    }
                                }
                            }
                        }
                    }
                }

                // A box with no points, or with zero width or height, cannot produce a bitmap and
                // is rejected with ContextException.
                if (currentXmax > currentXscale && currentYmax > currentYscale) {
                    // For example, points (2,3) and (10,7) give an 8 x 4 bitmap.
                    RasterImage2 bitmap = new RasterImage2(
                            TypeUtil.toInt(currentXmax - currentXscale, 13),
                            TypeUtil.toInt((currentYmax - currentYscale), 13)
                    );

                    try {
                        DisposableHandle handle = new DisposableHandle(bitmap);
                        try {
                            PathGradientBrush subBrush = (PathGradientBrush) BrushFactory.createBrush(path);
                            try {
                                BufferStream memoryStream = new BufferStream();
                                try {
                                    // As with the pen case, the brush transform is saved and
                                    // replaced with identity before drawing. The same matrix is
                                    // then given to both the image and the pattern.
                                    Matrix2 matrix = MatrixConverter.fromColorMatrix(subBrush.getTransform());
                                    subBrush.setTransform23(new TransformMatrix());
                                    handle.getHandle().draw(subBrush, 0, 0, bitmap.getWidth(), bitmap.getHeight());

                                    bitmap.saveAs(memoryStream, 5);
                                    byte[] image = memoryStream.toArray();

                                    ImageResource img = new ImageResource(image);
                                    img.applyMatrix(matrix);

                                    return document.getLayout().getPatternResource(img, matrix);
                                } finally {
                                    if (null != memoryStream) memoryStream.dispose();
                                }
                            } finally {
                                if (null != subBrush) subBrush.dispose();
                            }
                        } finally {
                            if (null != handle) handle.dispose();
                        }
                    } finally {
                        if (null != bitmap) bitmap.dispose();
                    }
                } else {
                    throw new ContextException(strokeBase);
                }
            }

            default:
                // Any value other than 1 to 4 ends here.
                throw new FontFormatException2("Unsupported brush type.");
        }
    }

    /**
     * Write pattern matrix
     *
     * @param writer Pdf writer
     */
    protected final void writePatternMatrix(PdfDocumentWriter writer) {
        Matrix2 matrix;

        // Without a subclass matrix, the pattern is scaled uniformly by one pixel expressed in
        // points.
        if (getMatrix() == null) {
            float scale = (float) Units.pixelsToPoints(1);
            matrix = new Matrix2(scale, 0, 0, scale, 0, 0);
        } else {
            // The copy keeps the subclass matrix unchanged while the base page transform is
            // concatenated onto it.
            matrix = getMatrix().copy();
            matrix.concatenate(baseMatrix, 1);
        }

        writer.writeMatrixEntry("/Matrix", matrix);
    }

    protected abstract int getPatternType();

    protected abstract Matrix2 getMatrix();

    @Override
    public int getResourceType() {
        return 2;
    }

    /**
     * Returns the Euclidean distance between the two points; for example, (0,0) and (3,4) give 5.
     */
    private static double distance(FloatPoint p1, FloatPoint p2) {
        double x1 = (p1.getX() - p2.getX());
        double x2 = (p1.getY() - p2.getY());
        return MathUtils.sqrt(x1 * x1 + x2 * x2);
    }
}
