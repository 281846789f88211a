/*
 * Turns a brush into a PDF pattern object: the factory `create` picks the object by
 * `brush.getType()`, and the instance methods write the pattern dictionary. Types 1 and 2 become a
 * `PatternWriter` directly. Types 3 (linear gradient) and 4 (path style) are first drawn into a
 * raster image, saved into an `EmbeddedFont`, and handed to
 * `context.getFontResources().getShading`. The constructor builds `helper` before
 * `patternBuilder`, which needs it, and reads the default page's matrix once. `writeBody` and
 * `writeMatrix` then combine that page matrix with what subclasses supply through `getPatternType`
 * and `getMatrix`.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import java.util.Iterator;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TransformConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RenderHandle;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.engine.pdf.impl.reflection2.ReleasableResource;
import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.raster2.PathRecorder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.path.WrapperNode;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

abstract class CacheAwareAllocator extends ContentStreamObject {
    /**
     * Read once in the constructor from the default page state, then appended after the subclass
     * matrix in writeMatrix.
     */
    private final Matrix2 baseMatrix;
    protected PdfResources helper;
    protected ConnectionFilter patternBuilder;

    CacheAwareAllocator(PdfWriteContext context) {
        super(context);
        this.helper = new PdfResources(context);
        // Takes `helper` as an argument, so `helper` must be assigned first.
        this.patternBuilder = new ConnectionFilter(this.document, this.helper, this);
        this.baseMatrix = this.document.getRegistry().getDefaultPage().getPageState().getMatrix();
    }

    @Override
    void writeBody(PdfObjectWriter writer) {
        // Only the type and pattern-type entries are written here; the number comes from the
        // subclass through getPatternType.
        writer.writeEntry("/Type", "/Pattern");
        writer.writeIntEntry("/PatternType", getPatternType());
    }

    /**
     * The casts rely on the type code matching the brush class; a mismatch fails with
     * ClassCastException. Every path in cases 3 and 4 either returns or throws, so the default
     * branch is reached only for other type codes.
     */
    static CacheAwareAllocator create(Brush2 brush, PdfWriteContext context, Matrix2 transform) {
        switch (brush.getType()) {
            case 1:
                return new PatternWriter(context, (HatchBrush2) brush);
            case 2:
                return new PatternWriter(context, (EmbeddedFont) brush);
            case 3:
                LinearGradientBrush2 linearGradient = (LinearGradientBrush2) brush;
                // The gradient's matrix is saved here so it can be restored at the end, after the
                // brush has been reshaped for rendering.
                FloatRectangle bounds = linearGradient.getTransform().copy();
                Matrix2 matrix = linearGradient.getMatrix();
                float scale_x;
                float scale_y;
                FloatRectangle transformed;
                // Limit the rendered gradient image to 262144 pixels.
                if (bounds.getWidth() * bounds.getHeight() > 262144.0f) {
                    // Shrinks both axes evenly to keep about 262144 pixels. For example, 1024 by
                    // 1024 bounds (1048576 pixels) give scale sqrt(262144/1024/1024) = 0.5, so the
                    // image is 512 by 512. The origin is scaled and floored; the size is ceiled.
                    scale_x = scale_y = (float) MathOps.sqrt(262144.0f / bounds.getWidth() / bounds.getHeight());
                    transformed = new FloatRectangle((float) MathOps.floor(bounds.getX() * scale_x), (float) MathOps.floor(bounds.getY() * scale_y), (float) MathOps.ceiling((double) (bounds.getWidth() * scale_x)), (float) MathOps.ceiling((double) (bounds.getHeight() * scale_y)));
                } else {
                    // Snaps the bounds to whole pixels: the origin is floored and the size ceiled.
                    // For example, x 10.4 and width 99.2 become 10 and 100.
                    transformed = new FloatRectangle((float) MathOps.floor(bounds.getX()), (float) MathOps.floor(bounds.getY()), (float) MathOps.ceiling((double) bounds.getWidth()), (float) MathOps.ceiling((double) bounds.getHeight()));
                    scale_y = 1.0f;
                    scale_x = 1.0f;
                    double angle = linearGradient.getAngle();
                    // Angles that are not a multiple of 90 are zeroed only while the measuring
                    // brush is built; the saved angle is put back once the measurement is done.
                    if (linearGradient.getAngle() % 90.0d != 0.0d) {
                        linearGradient.setAngle(0.0d);
                    }
                    LinearGradientPaint2 brushHelper = (LinearGradientPaint2) BrushConverter.createBrush(linearGradient);
                    try {
                        FloatPoint[] points = {new FloatPoint(transformed.getLeft(), transformed.getTop()), new FloatPoint(transformed.getRight(), transformed.getTop())};
                        // Measures the top edge of the image before and after the brush transform.
                        // For example, width 100 stretched to 141.4 gives an image 142 wide and
                        // scale_x = 100/142 ≈ 0.704.
                        double initialDistance = distance(points[0].copy(), points[1].copy());
                        brushHelper.getTransformation().transformPoints(points);
                        double scaledDistance = distance(points[0].copy(), points[1].copy());
                        // Widen the image when the transformed gradient spans more than its bounds.
                        if (initialDistance < scaledDistance) {
                            transformed = new FloatRectangle((float) MathOps.floor(bounds.getX()), (float) MathOps.floor(bounds.getY()), (float) MathOps.ceiling(scaledDistance), (float) MathOps.ceiling((double) bounds.getHeight()));
                            scale_x = bounds.getWidth() / transformed.getWidth();
                        }
                    } finally {
                        if (brushHelper != null) {
                            brushHelper.dispose();
                        }
                    }
                    linearGradient.setAngle(angle);
                }
                // Fits the gradient to the snapped pixel rectangle, so the paint created next
                // covers the image.
                linearGradient.applyTransform(transformed.copy());
                RasterImage2 image = new RasterImage2(TypeHelper.toInt(transformed.getWidth()), TypeHelper.toInt(transformed.getHeight()));
                try {
                    RenderHandle renderer = new RenderHandle(image);
                    try {
                        LinearGradientPaint2 paint = (LinearGradientPaint2) BrushConverter.createBrush(linearGradient);
                        try {
                            ByteStream stream = new ByteStream();
                            try {
                                // The brush transform is taken before the paint is reset to
                                // identity. The image is therefore drawn untransformed, and the
                                // transform travels in the `EmbeddedFont`'s matrix instead.
                                Matrix2 userTransform = TransformConverter.fromTransformMatrix(paint.getTransformation());
                                paint.setTransformation(new AffineMatrix());
                                renderer.getRenderer().drawInto(paint, 0, 0, image.getWidth(), image.getHeight());
                                image.save(stream, 5);
                                byte[] data = stream.toArray();
                                EmbeddedFont meta = new EmbeddedFont(data);
                                // With Append, these steps run after the brush transform in this
                                // order: move to the image origin, undo the pixel scale, then
                                // subtract the original bounds origin. Reordering them shifts the
                                // pattern.
                                userTransform.translate(transformed.getX(), transformed.getY(), MatrixOrder.Append);
                                userTransform.scale(1.0f / scale_x, 1.0f / scale_y, MatrixOrder.Append);
                                userTransform.translate(-bounds.getX(), -bounds.getY(), MatrixOrder.Append);
                                meta.setMatrix(userTransform);
                                // Puts the caller's brush back to its saved matrix and bounds
                                // before returning.
                                linearGradient.setTransform(matrix);
                                linearGradient.applyTransform(bounds.copy());
                                // The return runs the finally blocks, which dispose the stream,
                                // the paint, the renderer and the image in that order.
                                return context.getFontResources().getShading(meta, null);
                            } finally {
                                stream.dispose();
                            }
                        } finally {
                            if (paint != null) {
                                paint.dispose();
                            }
                        }
                    } finally {
                        renderer.dispose();
                    }
                } finally {
                    image.dispose();
                }
            // Scans only polyline segments inside subpath children for a bounding box; other
            // children are skipped. This box serves only for the check below, while the image size
            // comes from the recorder's bounds.
            case 4:
                PathStyle pen = (PathStyle) brush;
                float minX = Float.MAX_VALUE;
                float minY = Float.MAX_VALUE;
                float maxX = 0.0f;
                float maxY = 0.0f;
                for (int i = 0; i < pen.getParent().getChildCount(); i++) {
                    Subpath subpath = TypeHelper.tryCast(pen.getParent().getChild(i), Subpath.class);
                    if (null != subpath) {
                        for (int j = 0; j < subpath.getChildCount(); j++) {
                            PolyLineSegment2 polyline = TypeHelper.tryCast(subpath.getChild(j), PolyLineSegment2.class);
                            if (null != polyline) {
                                Iterator it = polyline.getPoints().iterator();
                                try {
                                    while (it.hasNext()) {
                                        Vector3 point = (Vector3) it.next();
                                        if (point.getX() < minX) {
                                            minX = (float) point.getX();
                                        }
                                        if (point.getX() > maxX) {
                                            maxX = (float) point.getX();
                                        }
                                        if (point.getY() < minY) {
                                            minY = (float) point.getY();
                                        }
                                        if (point.getY() > maxY) {
                                            maxY = (float) point.getY();
                                        }
                                    }
                                } finally {
                                    // The iterator is disposed only when it is a releasable
                                    // resource.
                                    if (TypeHelper.isInstanceOf(it, ReleasableResource.class)) {
                                        ((ReleasableResource) it).dispose();
                                    }
                                }
                            }
                        }
                    }
                }
                // Rejects a box with zero width or height, for example when every point lies on
                // one horizontal line.
                if (maxX == minX || maxY == minY) {
                    throw new WrapperNode(brush);
                }
                PathRecorder recorder = new PathRecorder();
                pen.getParent().accept(recorder);
                // The image size is the path bounds gathered by visiting the parent with a
                // PathRecorder.
                FloatRectangle transform22 = recorder.getPathBuilder().getBounds().copy();
                RasterImage2 image2 = new RasterImage2(TypeHelper.toInt(transform22.getWidth()), TypeHelper.toInt(transform22.getHeight()));
                try {
                    RenderHandle renderer2 = new RenderHandle(image2);
                    try {
                        LinearGradientPaint3 brushHelper2 = (LinearGradientPaint3) BrushConverter.createBrush(pen);
                        try {
                            ByteStream stream2 = new ByteStream();
                            try {
                                // The pen matrix is read before the brush matrix is reset to
                                // identity, so the raster is drawn untransformed. The matrix and
                                // the wrap mode are then attached to the `EmbeddedFont`; unlike
                                // the gradient case, the caller's transform is passed to
                                // getShading.
                                Matrix2 matrix2 = pen.getMatrix().getMatrix();
                                brushHelper2.setMatrix(new AffineMatrix());
                                renderer2.getRenderer().drawInto(brushHelper2, 0, 0, image2.getWidth(), image2.getHeight());
                                image2.save(stream2, 5);
                                byte[] array = stream2.toArray();
                                EmbeddedFont meta2 = new EmbeddedFont(array);
                                meta2.setMatrix(matrix2);
                                meta2.setMetrics(brushHelper2.getWrapMode());
                                return context.getFontResources().getShading(meta2, transform);
                            } finally {
                                if (stream2 != null) {
                                    stream2.dispose();
                                }
                            }
                        } finally {
                            if (brushHelper2 != null) {
                                brushHelper2.dispose();
                            }
                        }
                    } finally {
                        if (renderer2 != null) {
                            renderer2.dispose();
                        }
                    }
                } finally {
                    if (image2 != null) {
                        image2.dispose();
                    }
                }
            default:
                throw new NotSupportedException2("Unsupported brush type.");
        }
    }

    void writeMatrix(PdfObjectWriter writer) {
        Matrix2 matrix;
        // With no subclass matrix, the result is a uniform scale of one pixel in points with no
        // translation, and the page base matrix is not applied.
        if (getMatrix() == null) {
            float areaInv = (float) UnitConverter.pixelsToPoints(1.0d);
            matrix = new Matrix2(areaInv, 0.0d, 0.0d, areaInv, 0.0d, 0.0d);
        } else {
            matrix = getMatrix().getMatrix();
            // The subclass matrix comes first and the page base matrix is appended after it.
            matrix.concatenate(this.baseMatrix, MatrixOrder.Append);
        }
        writer.writeMatrixEntry("/Matrix", matrix);
    }

    protected abstract int getPatternType();

    protected abstract Matrix2 getMatrix();

    @Override
    int getResourceType() {
        return 2;
    }

    /**
     * Plain Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    private static double distance(FloatPoint a, FloatPoint b) {
        double x2 = a.getX() - b.getX();
        double y2 = a.getY() - b.getY();
        return MathOps.sqrt((x2 * x2) + (y2 * y2));
    }
}
