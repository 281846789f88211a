/*
 * Base for PDF pattern objects, and a factory that turns a paint operand into one. Each instance
 * writes its content through a ContentDrawer built around this writer and a private PageResources.
 * It also captures the drawing state's transform at construction so writeMatrix can combine it
 * with the subclass matrix. createBrush picks by brush type: types 1 and 2 become tiling patterns
 * directly. Types 3 and 5 are first rendered into a bitmap, wrapped with the gradient's transform
 * as a GradientBrush and passed to context.getPageNumbering().createPattern.
 */
package com.belvovio.viewer.internal.c.a.t.b.pattern;

import com.belvovio.viewer.internal.c.geometry.transform.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.lib.engine.pdf.core.drawing2d.PathGradientBrush2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing.support.BrushFactory;
import com.belvovio.viewer.internal.drawing.support.MatrixConverter;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.drawing.support.ResourceHolder;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.lib.engine.pdf.core.painting.CellType;
import com.belvovio.viewer.internal.lib.engine.pdf.core.painting.CrossPaintContext;
import com.belvovio.viewer.internal.lib.engine.pdf.core.painting.DateTime;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.lib.engine.pdf.core.painting.GradientBrush;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.shapes4.ActionNode;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.UnitConverter;
import com.belvovio.viewer.internal.pdf.content2.ContentStreamWriter;
import com.belvovio.viewer.internal.pdf.content2.PageResources;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;

public abstract class PatternBrush extends ContentStreamWriter {
    protected PageResources resources;
    protected ContentDrawer painter;

    private final Fill baseMatrix;

    /**
     * resources is created before painter because the painter is built around it and this writer;
     * the current transform is captured via copy for writeMatrix.
     */
    public PatternBrush(PdfContext context) {
        super(context);
        resources = new PageResources(context);
        painter = new ContentDrawer(pdfContext, resources, this);
        baseMatrix = pdfContext.getFontRegistry().getCurrentState().getTransform().copy();
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        // Only the entries common to all patterns are written here; subclasses write theirs after
        // calling this.
        writer.writeNameEntry("/Type", "/Pattern");
        writer.writeEntry("/PatternType", getPatternType());
    }

    public static PatternBrush createBrush(Operand operand, PdfContext context) {
        switch (operand.getBrushType()) {
            case 1:
                return new TilingPattern(context, (CellType) operand);

            case 2:
                return new TilingPattern(context, (GradientBrush) operand);

            case 3: {
                // Caps the bitmap at 512 * 512 = 262144 pixels.
                final int maxPixels = 512 * 512;
                CrossPaintContext cross = (CrossPaintContext) operand;
                FloatRectangle bounds = cross.getBounds().copy();
                FloatRectangle target = new FloatRectangle();
                Fill originalTransform = cross.getTransform();
                float scaleX = 1;
                float scaleY = 1;
                // Oversized bounds are scaled evenly on both axes. Bounds of 1024 by 1024 cover
                // 1048576 pixels, so the scale is sqrt(262144 / 1048576) = 0.5 and the bitmap
                // becomes 512 by 512.
                if (bounds.getWidth() * bounds.getHeight() > maxPixels) {
                    scaleX = scaleY = (float) MathHelper.sqrt(maxPixels / bounds.getWidth() / bounds.getHeight());
                    target = new FloatRectangle(
                            (float) MathHelper.floor(bounds.getX() * scaleX),
                            (float) MathHelper.floor(bounds.getY() * scaleY),
                            (float) MathHelper.ceiling((double) (bounds.getWidth() * scaleX)),
                            (float) MathHelper.ceiling((double) (bounds.getHeight() * scaleY))
                    );
                } else {
                    // Otherwise the bitmap keeps the size of the bounds, with the origin rounded
                    // down and the size rounded up to whole pixels.
                    target = new FloatRectangle(
                            (float) MathHelper.floor(bounds.getX()),
                            (float) MathHelper.floor(bounds.getY()),
                            (float) MathHelper.ceiling((double) bounds.getWidth()),
                            (float) MathHelper.ceiling((double) bounds.getHeight())
                    );

                    double originalAngle = cross.getAngle();
                    // The measuring brush is built at angle 0 when the angle is not a multiple of
                    // 90, and the operand's angle is restored afterwards.
                    if (cross.getAngle() % 90 != 0) {
                        cross.setAngle(0.0);
                    }
                    LinearGradientBrush2 linear = (LinearGradientBrush2) BrushFactory.createBrush(cross);
                    try {
                        // widen the target when the brush transform stretches its top edge
                        FloatPoint[] points = new FloatPoint[]{
                                new FloatPoint(target.getLeft(), target.getTop()),
                                new FloatPoint(target.getRight(), target.getTop())};
                        double before = distance(points[0].copy(), points[1].copy());
                        linear.getTransform().transformPoints(points);
                        double after = distance(points[0].copy(), points[1].copy());
                        // If the transform lengthens the top edge, the bitmap width becomes that
                        // length and scaleX shrinks to match. A 100-wide edge stretched to 141.4
                        // gives width 142 and scaleX = 100 / 142, about 0.704.
                        if (before < after) {
                            target = new FloatRectangle(
                                    (float) MathHelper.floor(bounds.getX()),
                                    (float) MathHelper.floor(bounds.getY()),
                                    (float) MathHelper.ceiling(after),
                                    (float) MathHelper.ceiling((double) bounds.getHeight())
                            );
                            scaleX = bounds.getWidth() / target.getWidth();
                        }
                    } finally {
                        if (linear != null) linear.dispose();
                    }
                    cross.setAngle(originalAngle);
                }

                // render the gradient over the target rectangle into a bitmap
                cross.setBounds(target.copy());
                RasterImage2 raster = new RasterImage2((int) target.getWidth(), (int) target.getHeight());
                try {
                    ResourceHolder holder = new ResourceHolder(raster);
                    try {
                        LinearGradientBrush2 linear =
                                (LinearGradientBrush2) BrushFactory.createBrush(cross);
                        try {
                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                // The brush's transform is kept for the pattern matrix and the
                                // brush is reset to identity, so the bitmap is filled in its own
                                // pixel space and the transform travels with the new brush
                                // instead.
                                Fill matrix = MatrixConverter.fromMatrixTransform(linear.getTransform());
                                linear.setTransform25(new Matrix2());
                                holder.getRenderer().fillRectangle(linear, 0, 0, raster.getWidth(), raster.getHeight());
                                raster.saveAs(stream, 5);
                                byte[] bytes = stream.toArray();
                                GradientBrush brush = new GradientBrush(bytes);
                                // These steps fold the target origin, the inverse of the chosen
                                // scale and the negated bounds origin into the kept matrix.
                                matrix.translate(target.getX(), target.getY(), 1);
                                matrix.scale(1 / scaleX, 1 / scaleY, 1);
                                matrix.translate(-bounds.getX(), -bounds.getY(), 1);

                                brush.setTransform(matrix);

                                // The operand's transform and bounds are put back before
                                // returning, so the caller's operand ends with its own values.
                                cross.setTransform(originalTransform);
                                cross.setBounds(bounds.copy());

                                return context.getPageNumbering().createPattern(brush);
                            } finally {
                                if (stream != null) stream.dispose();
                            }
                        } finally {
                            if (linear != null) linear.dispose();
                        }
                    } finally {
                        if (holder != null) holder.dispose();
                    }
                } finally {
                    if (raster != null) raster.dispose();
                }
            }
            case 5: {
                DateTime source = (DateTime) operand;

                // The box spans the points of each Polyline2 directly under each PathNode child;
                // children of other types are skipped.
                float minX = Float.MAX_VALUE;
                float minY = Float.MAX_VALUE;
                float maxX = 0.0f;
                float maxY = 0.0f;
                for (int index = 0; index < source.getPath().getChildCount(); index++) {
                    PathNode path = TypeHelper.coerce(source.getPath().getChild(index), PathNode.class);
                    if (null != path) {
                        for (int childIndex = 0; childIndex < path.getChildCount(); childIndex++) {
                            Polyline2 polyline = TypeHelper.coerce(path.getChild(childIndex), Polyline2.class);
                            if (null != polyline) {
                                for (FloatPoint point : polyline.getPoints()) {
                                    if (point.getX() < minX) {
                                        minX = point.getX();
                                    }

                                    if (point.getX() > maxX) {
                                        maxX = point.getX();
                                    }

                                    if (point.getY() < minY) {
                                        minY = point.getY();
                                    }

                                    if (point.getY() > maxY) {
                                        maxY = point.getY();
                                    }
                                }
                            }
                        }
                    }
                }

                // A box with no points, or with zero width or height, cannot back a bitmap, so it
                // is rejected.
                if (maxX <= minX || maxY <= minY) {
                    throw new ActionNode(operand);
                }

                // The sizes truncate: points from x 10 to 110 and y 5 to 55 give a 100 by 50
                // bitmap.
                RasterImage2 raster = new RasterImage2((int) (maxX - minX), (int) (maxY - minY));
                try {
                    ResourceHolder holder = new ResourceHolder(raster);
                    try {
                        PathGradientBrush2 gradient =
                                (PathGradientBrush2) BrushFactory.createBrush(source);
                        try {
                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                // As for type 3, the gradient's matrix moves to the new brush
                                // while the gradient itself draws with identity.
                                Fill matrix = MatrixConverter.fromMatrixTransform(gradient.getMatrix3());
                                gradient.setTransform(new Matrix2());
                                holder.getRenderer().fillRectangle(gradient, 0, 0, raster.getWidth(), raster.getHeight());
                                raster.saveAs(stream, 5);
                                byte[] bytes = stream.toArray();
                                GradientBrush brush = new GradientBrush(bytes);
                                brush.setTransform(matrix);

                                return context.getPageNumbering().createPattern(brush);
                            } finally {
                                if (stream != null) stream.dispose();
                            }
                        } finally {
                            if (gradient != null) gradient.dispose();
                        }
                    } finally {
                        if (holder != null) holder.dispose();
                    }
                } finally {
                    if (raster != null) raster.dispose();
                }

            }
            // Brush type 4 and any other unlisted value end here.
            default:
                throw new UnsupportedOperationException("Unsupported brush type.");
        }
    }

    /**
     * Euclidean distance between two points, used to measure the top edge before and after the
     * brush transform.
     */
    static double distance(FloatPoint a, FloatPoint b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        return MathHelper.sqrt(dx * dx + dy * dy);
    }

    protected void writeMatrix(PdfWriter writer) {
        Fill matrix;
        // Without a subclass matrix, the pattern is only scaled from pixels to points. With one,
        // the copy, not the subclass's matrix, is multiplied by the matrix captured at
        // construction.
        if (getMatrix() == null) {
            float scale = (float) UnitConverter.pixelsToPoints(1.0);
            matrix = new Fill(scale, 0, 0, scale, 0, 0);
        } else {
            matrix = getMatrix().copy();
            matrix.multiply(baseMatrix, 1);
        }

        writer.writeEntry("/Matrix", matrix);
    }

    protected abstract int getPatternType();

    protected abstract Fill getMatrix();

    @Override
    public int getPaintType() {
        return 2;
    }
}
