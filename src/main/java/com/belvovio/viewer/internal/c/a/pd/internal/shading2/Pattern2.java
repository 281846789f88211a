/*
 * Base for PDF pattern objects, plus the factory that turns a drawing brush into one. Subclasses
 * supply the pattern type and matrix, and this class writes the /Type, /PatternType and /Matrix
 * entries. /Matrix combines the subclass matrix with the transform read from the document's state
 * stack when the pattern was built. The factory maps hatch and pre-rendered brushes straight to
 * TilingPattern. Linear gradients and shape-path brushes are first rasterized to images, which are
 * registered through the document's pattern collection. Each pattern has its own PageResources and
 * a GraphicsContentWriter that draws with them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.foundation.rendering.UnsupportedBrushException;

public abstract class Pattern2 extends ContentStream {
    /**
     * These are the resources of this pattern's own content stream; TilingPattern writes them as
     * its /Resources dictionary.
     */
    protected PageResources shading;
    /**
     * Draws into this pattern's stream, using shading as the place where drawn resources are kept.
     */
    protected GraphicsContentWriter shadingWriter;
    /**
     * Holds the transform from the top of the document's state stack at construction; writeMatrix
     * multiplies the pattern matrix by it, and TilingPattern.normalize compares it with the
     * current transform.
     */
    private final Matrix2 baseMatrix;

    public Pattern2(PdfDocument2 document) {
        super(document);
        this.shading = new PageResources(document);
        this.shadingWriter = new GraphicsContentWriter(this.ownerDocument,
                this.shading, this);
        // This is read once, at construction, and never updated; TilingPattern.normalize builds a
        // new pattern when the current transform no longer equals it.
        baseMatrix = ownerDocument.getStateStack().peek().getTransform()
                .copy();
    }

    @Override
    public void visitContent(PdfWriter writer) {
        // Subclasses call this first and then add their own entries to the same dictionary.
        writer.writeName("/Type", "/Pattern");
        writer.writeInt("/PatternType", this.getPatternType());
    }

    public static Pattern2 createPattern(Brush2 brush,
            PdfDocument2 document) {
        return createPattern(brush, document, null);
    }

    /**
     * Dispatches on the brush type code. Types 1 and 2 become TilingPatterns directly, types 3 and
     * 5 are rendered to an image first, and any other code throws NotSupportedException3.
     */
    public static Pattern2 createPattern(Brush2 brush,
            PdfDocument2 document, Matrix2 matrix) {
        switch (brush.getBrushType()) {
            case 1:
            return new TilingPattern(document, (HatchBrush2) brush);
            case 2:
            return new TilingPattern(document, (RenderedContent) brush);
            case 3:
            {  //case statements in Java don't create their own block scope
                // Renders the gradient into a raster image that covers its rectangle, then wraps
                // the image as RenderedContent whose transform maps it back onto the original
                // rectangle.
                LinearGradientBrush sourceBrush =
                        (LinearGradientBrush) brush;
                Rectangle2 fill = sourceBrush.getRectangle().toDrawingRectangle();
                Rectangle2 newFill = new Rectangle2();
                Matrix2 originalMatrix =
                        sourceBrush.getTransform();

                // The raster is capped at about 256*1024 pixels; larger gradients are rendered
                // smaller, and the transform built below scales them back up.
                final int MAX_PIXELS = 256 * 1024;
                float scaleX = 1.0f, scaleY = 1.0f;
                // Example: a 1024 by 1024 fill has 1048576 pixels, so the scale is sqrt(262144 /
                // 1048576) = 0.5 and the raster is 512 by 512. After scaling, x and y are floored
                // and the sizes are rounded up.
                if (fill.getWidth() * fill.getHeight() > MAX_PIXELS) {
                    scaleX = scaleY = com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                            MathHelper.sqrt(MAX_PIXELS /
                                    fill.getWidth() / fill.getHeight()), 14);
                    newFill = new Rectangle2(
                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                     MathHelper.floor(fill.getX()
                                    * scaleX), 14),
                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                    MathHelper.floor(fill.getY()
                                            * scaleY), 14),
                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                    MathHelper.ceiling((double) (fill.getWidth()
                                            * scaleX)), 14),
                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                    MathHelper.ceiling((double) (fill.getHeight()
                                            * scaleY)), 14));
                } else {
                    // Smaller fills keep their full size and are only snapped outward to whole
                    // pixels.
                    newFill = new Rectangle2(
                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                    MathHelper.floor(fill.getX()), 14),
                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                    MathHelper.floor(fill.getY()), 14),
                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                    MathHelper.ceiling((double) fill.getWidth()), 14),
                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                    MathHelper.ceiling((double) fill.getHeight()), 14));
                    // Angles that are not multiples of 90 are set to 0 only while tempBrush is
                    // built; the angle saved here is put back once tempBrush is disposed.
                    double angle = sourceBrush.getAngle();
                    if (sourceBrush.getAngle() % 90.0 != 0.0) {
                        //handle you strange angles
                        sourceBrush.setAngle(0.0);
                    }
                    LinearGradientBrush2 tempBrush = null;
                    try {
                        tempBrush =
                                (LinearGradientBrush2) BrushConverter
                                .toNative(sourceBrush);

                        PointF2[] points2f = {
                                new PointF2(newFill.getLeft(),
                                        newFill.getTop()),
                                new PointF2(
                                        newFill.getRight(),
                                        newFill.getTop())
                        };
                        // Compares the length of the raster's top edge before and after the native
                        // brush transform; if the transform stretches it, the raster width becomes
                        // the stretched length rounded up.
                        double dist1 = distance(points2f[0].copy(),
                                points2f[1].copy());
                        tempBrush.getTransform().transformPoints(points2f);
                        double dist2 = distance(points2f[0].copy(),
                                points2f[1].copy());
                        if (dist1 < dist2) {
                            newFill =
                                    new Rectangle2(
                                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                                    MathHelper.floor(fill
                                                            .getX()),
                                                            14),
                                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                                MathHelper.floor(fill
                                                        .getY()), 14),
                                                com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                                    MathHelper.ceiling(dist2), 14),
                                                    com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toFloat(
                                                     MathHelper.ceiling((double) fill
                                                             .getHeight()), 14));
                            // Example: a width of 100 stretched to 150.4 gives a raster 151 wide
                            // and scaleX = 100 / 151, about 0.66.
                            scaleX = fill.getWidth() / newFill.getWidth();
                        }
                    } finally {
                        if (tempBrush != null) {
                            tempBrush.dispose();
                        }
                    }
                    sourceBrush.setAngle(angle);
                }
                // The brush is drawn over the raster's own rectangle; its original transform and
                // rectangle are put back before the return below.
                sourceBrush.setRectangle(newFill.toFoundationRectangle());
                RasterImage2 image = new RasterImage2(
                        com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toInt(newFill
                                .getWidth(), 13),
                                com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toInt(
                        newFill.getHeight(), 13));
                try {
                    DrawingSurface surface =
                            new DrawingSurface(image);
                    try {
                        LinearGradientBrush2 nativeBrush = null;
                        nativeBrush =
                                (LinearGradientBrush2) BrushConverter
                                .toNative(sourceBrush);

                        try {
                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                // The brush transform is kept for the pattern and cleared on the
                                // native brush, so the gradient is drawn untransformed into the
                                // raster and the transform is carried by the image instead.
                                Matrix2 matrix2 =
                                        com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter
                                        .toInternalMatrix(nativeBrush.getTransform());
                                nativeBrush
                                        .setTransform(new com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformMatrix());

                                // Fills the whole raster, from its origin to its full size.
                                surface.getNative().fillRectangle(nativeBrush,
                                        0, 0, image.getWidth(),
                                        image.getHeight());
                                image.saveWithFormat(stream,
                                        5);
                                byte[] contentBytes = stream.toArray();
                                RenderedContent content =
                                        new RenderedContent(
                                                contentBytes);

                                // Adds a move to the raster origin, a scale by the inverse of the
                                // render scale and a shift by minus the original origin; with a
                                // render scale of 0.5 the factor is 2, so a 512-pixel raster
                                // covers 1024 units again.
                                matrix2.translate(newFill.getX(),
                                        newFill.getY(),
                                        1);
                                matrix2.scale(1 / scaleX,
                                        1 / scaleY,
                                        1);
                                matrix2.translate(-fill.getX(),
                                        -fill.getY(),
                                        1);
                                content.setTransform(matrix2);

                                // Restores the caller's brush, whose rectangle and angle were
                                // changed above.
                                sourceBrush.setTransform(originalMatrix);
                                sourceBrush.setRectangle(fill.toFoundationRectangle());

                                return document.getPatterns().getOrCreate(content, null);
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        } finally {
                            if (nativeBrush != null) {
                                nativeBrush.dispose();
                            }
                        }
                    } finally {
                        if (surface != null) {
                            surface.dispose();
                        }
                    }
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            }
            case 5:
            {
                // A shape-path brush is rasterized over the bounds of its shape, which NodeVisitor
                // computes by visiting the shape.
                ShapePath shapePath = (ShapePath) brush;
                NodeVisitor visitor = new NodeVisitor();
                shapePath.getShape().accept(visitor);
                Rectangle2 rectangle = visitor.getResult()
                        .getBounds().toDrawingRectangle();
                    // Bounds with zero width or height would give an empty bitmap, so such brushes
                    // are rejected.
                    if (MathHelper.abs(rectangle.getWidth()) == 0
                            || MathHelper.abs(rectangle.getHeight()) == 0) {
                        throw new UnsupportedBrushException(brush);
                    }
                    // The sizes use absolute values, so bounds with a negative extent still give a
                    // positive bitmap size.
                    BitmapImage2 bitmap =
                            new BitmapImage2(
                                    com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toInt(
                                            MathHelper.abs(
                                            rectangle.getWidth()), 14),
                                            com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toInt(
                                            MathHelper.abs(
                                            rectangle.getHeight()), 14));
                        try {
                            Canvas2 canvas = Canvas2.fromImage(bitmap);
                            try {
                                    PenState nativePen =
                                            (PenState) BrushConverter
                                            .toNative(
                                            shapePath);
                                    try {
                                            MemoryStream2 stream =
                                                    new MemoryStream2();
                                            try {
                                                    Matrix2 matrix2 =
                                                            shapePath.getTransform()
                                                            .copy();
                                                    // The pen's transform moves onto the pattern: the
                                                    // bitmap is drawn untransformed, and matrix2 carries
                                                    // the shape-path transform.
                                                    nativePen
                                                            .setTransform(new com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformMatrix());

                                                    // Shifting the canvas by minus the bounds origin
                                                    // puts the filled rectangle at the bitmap's top
                                                    // left; for example, bounds at (40, 20) land at (0,
                                                    // 0).
                                                    canvas.translateTransform(-rectangle.getX(),
                                                            -rectangle.getY());
                                                    canvas.fillRectangle(nativePen,
                                                            rectangle.getX(),
                                                            rectangle.getY(),
                                                            rectangle.getWidth(),
                                                            rectangle.getHeight());

                                                    bitmap.save(stream,
                                                            ImageFormat2
                                                            .png());
                                                    byte[] contentBytes =
                                                            stream.toArray();
                                                    RenderedContent content =
                                                            new RenderedContent(
                                                    contentBytes);

                                                    // Moves the tile back to the bounds origin inside
                                                    // the shape-path transform.
                                                    matrix2.translate(rectangle.getX(),
                                                            rectangle.getY());
                                                    content.setTransform(matrix2);
                                                    content.setWrapMode(nativePen.getWrapMode());

                                                    // Unlike the gradient case, which passes null, this
                                                    // case hands the caller's matrix to the pattern
                                                    // collection.
                                                    return document.getPatterns()
                                                            .getOrCreate(content,
                                                        matrix);
                                                } finally {
                                                    if (stream != null) {
                                                        stream.dispose();
                                                    }
                                                }
                                        } finally {
                                            if (nativePen != null) {
                                                nativePen.dispose();
                                            }
                                        }
                                } finally {
                                    if (canvas != null) {
                                        canvas.dispose();
                                    }
                                }
                        } finally {
                            if (bitmap != null) {
                                bitmap.dispose();
                            }
                        }
            }
            default:
            // Brush type 4 and every other unlisted code end up here.
            throw new NotSupportedException3(
                    "Unsupported brush type.");
        }
    }

    /**
     * Without a subclass matrix, the pattern gets a uniform scale of AngleMath.scaleFactor(1.0)
     * and no translation. Otherwise, a copy of the subclass matrix is multiplied by baseMatrix,
     * and the result is written as /Matrix.
     */
    protected void writeMatrix(PdfWriter writer) {
        Matrix2 matrix;
        if (getMatrix() == null) {
            float zoom = (float) AngleMath.scaleFactor(1.0);
            matrix = new Matrix2(zoom, 0.0F, 0.0F,
                    zoom, 0.0F, 0.0F);
        } else {
            matrix = getMatrix().copy();
            matrix.multiply(baseMatrix,
                    1);
        }
        writer.writeMatrix("/Matrix", matrix);
    }

    protected abstract int getPatternType();

    protected abstract Matrix2 getMatrix();

    @Override
    public int getSubType() {
        return 2;
    }

    protected Matrix2 getBaseMatrix() {
        return baseMatrix;
    }

    /**
     * Returns the Euclidean distance between the two points; for example, (0, 0) to (3, 4) gives
     * 5.
     */
    static double distance(PointF2 a, PointF2 b) {
        double x = a.getX() - b.getX();
        double y = a.getY() - b.getY();
        return MathHelper.sqrt(x * x + y * y);
    }
}
