/*
 * Base for PDF pattern resources, with a factory that picks the pattern for a brush by its handle.
 * Two handles map straight to a TilingPattern. The other two supported handles rasterise a
 * gradient brush into an image, wrap the image bytes in a ByteBlock with a matrix that maps the
 * raster back onto the brush's area, and obtain the pattern for that block from the document
 * resources. Each pattern owns its own ResourceCollection and a PaintWriter that draws into it.
 * writeMatrix combines the subclass matrix with the graphics-state matrix that was current when
 * the pattern was constructed.
 */
package com.belvovio.viewer.internal.pattern;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.codec.BrushConverter;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontHandle;
import com.belvovio.viewer.internal.c.a.n.internal.codec.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.codec.TransformConverter;
import com.belvovio.viewer.internal.c.a.n.internal.common.ByteBlock;
import com.belvovio.viewer.internal.engine.core.pdf.internal.common.CompositeBrush;
import com.belvovio.viewer.internal.engine.core.pdf.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.StyledBrush;
import com.belvovio.viewer.internal.c.a.n.internal.common.TwoColorGradient;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.LinearGradientBrush2;
import com.belvovio.viewer.internal.engine.core.pdf.internal.graphics2.PathGradientBrush;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.UnitConverter;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ContentNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ContentWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.DocumentContext;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ResourceCollection;

public abstract class PatternBrush extends ContentWriter {
    /**
     * Captured once in the constructor from the document's graphics state, so a later change to
     * that state does not alter the matrix this pattern writes.
     */
    private final Matrix2 baseMatrix;
    protected ResourceCollection resources;
    protected PaintWriter painter;

    public PatternBrush(DocumentContext documentContext) {
        super(documentContext);
        resources = new ResourceCollection(documentContext);
        // resources is assigned before this line because the painter is handed that collection,
        // together with this pattern as its target.
        painter = new PaintWriter(super.documentContext, this.resources, this);
        baseMatrix = documentContext.getObjectTable().getGraphicsState().getMatrix().copy();
    }

    @Override
    public void writeDictionary(ObjectWriter writer) {
        writer.writeNameEntry("/Type", "/Pattern");
        writer.writeEntry("/PatternType", this.getPatternType());
    }

    /**
     * Handles 1 and 2 build tiling patterns directly. Handles 3 and 5 render a gradient to a
     * raster first and return the pattern registered for the resulting image. Any other handle,
     * including 4, throws UnsupportedOperationException.
     */
    public static PatternBrush createBrush(ScaledHandle brush, DocumentContext documentContext) {
        switch (brush.getHandle()) {
            case 1:
                return new TilingPattern(documentContext, (TwoColorGradient) brush);
            case 2:
                return new TilingPattern(documentContext, (ByteBlock) brush);
            case 3: {
                StyledBrush gradientBrush = (StyledBrush)brush;
                Rectangle2 clipRect = gradientBrush.getCanvas().getBounds();
                Rectangle2 bounds = new Rectangle2();
                Matrix2 matrix = gradientBrush.getHandler();
                float scaleX = 1.0F;
                float scaleY = 1.0F;
                // Upper bound on the pixel count of the rasterised gradient.
                float maxPixels = 262144.0F;
                // Only large areas are shrunk. For a 1024 x 512 clip (524288 pixels), both scales
                // become sqrt(262144 / 1024 / 512) ≈ 0.7071, and the raster becomes ceil(724.08) =
                // 725 by ceil(362.04) = 363 pixels.
                if (clipRect.getWidth() * clipRect.getHeight() > maxPixels) {
                    scaleY = scaleX = (float)MathUtils.sqrt(maxPixels / clipRect.getWidth() / clipRect.getHeight());
                    bounds = new Rectangle2((float)MathUtils.floor(clipRect.getX() * scaleX), (float)MathUtils.floor(clipRect.getY() * scaleY), (float)MathUtils.ceiling((double)(clipRect.getWidth() * scaleX)), (float)MathUtils.ceiling((double)(clipRect.getHeight() * scaleY)));
                } else {
                    bounds = new Rectangle2((float)MathUtils.floor(clipRect.getX()), (float)MathUtils.floor(clipRect.getY()), (float)MathUtils.ceiling((double)clipRect.getWidth()), (float)MathUtils.ceiling((double)clipRect.getHeight()));
                    LinearGradientBrush2 gBrush = null;
                    double opacity = gradientBrush.getOpacity();
                    // The brush value is set to 0 for the conversion whenever it is not a multiple
                    // of 90, and the original value is restored once the converted brush has been
                    // disposed.
                    if (gradientBrush.getOpacity() % 90.0D != 0.0D) {
                        gradientBrush.setOpacity(0.0D);
                    }

                    try {
                        gBrush = (LinearGradientBrush2)BrushConverter.convertLinearBrush(gradientBrush);
                        // Measures how the converted brush's transform stretches the bottom edge
                        // of the bounds. For example, an edge of length 100 that becomes 141.4
                        // after the transform is longer, so the branch below runs.
                        FloatPoint[] movedPoints = new FloatPoint[]{new FloatPoint(bounds.getLeft(), bounds.getBottom()), new FloatPoint(bounds.getRight(), bounds.getBottom())};
                        double widthBefore = distance(movedPoints[0].copy(), movedPoints[1].copy());
                        gBrush.getTransform8().transformPoints(movedPoints);
                        double widthAfter = distance(movedPoints[0].copy(), movedPoints[1].copy());
                        // The raster is widened to the transformed width, and scaleX records the
                        // shrink from clip to raster. A 100-wide clip with a widthAfter of 141.4
                        // gives a width of 142 and scaleX = 100 / 142 ≈ 0.704.
                        if (widthBefore < widthAfter) {
                            bounds = new Rectangle2((float)MathUtils.floor(clipRect.getX()), (float)MathUtils.floor(clipRect.getY()), (float)MathUtils.ceiling(widthAfter), (float)MathUtils.ceiling((double)clipRect.getHeight()));
                            scaleX = clipRect.getWidth() / bounds.getWidth();
                        }
                    } finally {
                        if (gBrush != null) {
                            gBrush.dispose();
                        }

                    }

                    gradientBrush.setOpacity(opacity);
                }

                // Fits the gradient to the integer raster bounds before it is converted and drawn,
                // so the whole raster is covered.
                gradientBrush.applyTo(bounds.getBounds());
                RasterImage2 raster = new RasterImage2((int)bounds.getWidth(), (int)bounds.getHeight());

                PatternBrush pattern;
                try {
                    FontHandle g = new FontHandle(raster);

                    try {
                        LinearGradientBrush2 brush2 = null;

                        try {
                            brush2 = (LinearGradientBrush2)BrushConverter.convertLinearBrush(gradientBrush);
                            MemoryStream2 stream = new MemoryStream2();

                            try {
                                // The brush transform is kept in m2 and replaced with an identity
                                // matrix, so the gradient is drawn untransformed into the raster
                                // and the transform is applied later through the image's matrix
                                // instead.
                                Matrix2 m2 = TransformConverter.fromMatrix(brush2.getTransform8());
                                brush2.setTransform(new com.belvovio.viewer.internal.engine.core.pdf.internal.graphics2.Matrix2());
                                g.getHandle().drawImage(brush2, 0, 0, raster.getWidth(), raster.getHeight());
                                raster.save(stream, 5);
                                byte[] data = stream.toArray();
                                ByteBlock brushData = new ByteBlock(data);
                                // Maps raster pixels back onto the clip area: offset by the raster
                                // origin, undo the scale by 1/scaleX and 1/scaleY, then shift by
                                // the negated clip origin. With the sizes above, a 725-pixel width
                                // maps back to about 1024 units.
                                m2.translateInOrder((float)bounds.getX(), (float)bounds.getY(), 1);
                                m2.scaleInOrder(1.0F / scaleX, 1.0F / scaleY, 1);
                                m2.translateInOrder(-clipRect.getX(), -clipRect.getY(), 1);
                                brushData.applyMatrix(m2);
                                // Restores the brush's original handler matrix and clip-based
                                // bounds, which were replaced above for rasterising, so the
                                // caller's brush ends up as it was.
                                gradientBrush.setHandler(matrix);
                                gradientBrush.applyTo(clipRect.getBounds());
                                // The image block goes through the document resources rather than
                                // a direct constructor call, so equal images can resolve to one
                                // shared pattern.
                                pattern = documentContext.getResources().getOrCreatePattern(brushData);
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }

                            }
                        } finally {
                            if (brush2 != null) {
                                brush2.dispose();
                            }

                        }
                    } finally {
                        if (g != null) {
                            g.dispose();
                        }

                    }
                } finally {
                    if (raster != null) {
                        raster.dispose();
                    }

                }

                return pattern;
            }
            default:
                throw new UnsupportedOperationException("Unsupported brush type.");
            case 5: {
                CompositeBrush compositeBrush = (CompositeBrush)brush;
                float minX = 3.4028235E38F;
                float minY = 3.4028235E38F;
                float maxX = 0.0F;
                float maxY = 0.0F;

                int i;
                PathGeometry2 frame;
                PolylinePath shape;
                // Builds the bounding box of every point in every PolylinePath that sits inside a
                // PathGeometry2 child of the brush's node; children of other types are skipped.
                for(i = 0; i < compositeBrush.getNode().getChildCount(); ++i) {
                    frame = (PathGeometry2) TypeCast.cast(compositeBrush.getNode().getChild(i), PathGeometry2.class);
                    if (null != frame) {
                        for(int j = 0; j < frame.getChildCount(); ++j) {
                            shape = (PolylinePath) TypeCast.cast(frame.getChild(j), PolylinePath.class);
                            if (null != shape) {
                                Iterator iterator = shape.getPoints().iterator();

                                while(iterator.hasNext()) {
                                    FloatPoint p = (FloatPoint)iterator.next();
                                    if (p.getX() < minX) {
                                        minX = p.getX();
                                    }

                                    if (p.getX() > maxX) {
                                        maxX = p.getX();
                                    }

                                    if (p.getY() < minY) {
                                        minY = p.getY();
                                    }

                                    if (p.getY() > maxY) {
                                        maxY = p.getY();
                                    }
                                }
                            }
                        }
                    }
                }

                // A box with no points, or with zero width or height, cannot be rasterised, so it
                // throws instead.
                if (maxX <= minX || maxY <= minY) {
                    throw new ContentNode(brush);
                }

                // The raster size is the box width and height truncated to whole pixels, so a box
                // 10.7 wide gives a raster 10 pixels wide.
                i = (int)(maxX - minX);
                int itemH = (int)(maxY - minY);
                RasterImage2 raster = new RasterImage2(i, itemH);

                try {
                    PatternBrush pattern;
                    FontHandle g = new FontHandle(raster);

                    try {
                        PathGradientBrush pBrush = null;

                        try {
                            pBrush = (PathGradientBrush)BrushConverter.convertPathBrush(compositeBrush);
                            MemoryStream2 stream = new MemoryStream2();

                            try {
                                // As with handle 3, the path brush is drawn with an identity
                                // transform, and its original transform is attached to the image
                                // block afterwards.
                                Matrix2 transform = TransformConverter.fromMatrix(pBrush.getTransform());
                                pBrush.setTransform(new com.belvovio.viewer.internal.engine.core.pdf.internal.graphics2.Matrix2());
                                g.getHandle().drawImage(pBrush, 0, 0, raster.getWidth(), raster.getHeight());
                                raster.save(stream, 5);
                                byte[] data = stream.toArray();
                                ByteBlock block = new ByteBlock(data);
                                block.applyMatrix(transform);
                                pattern = documentContext.getResources().getOrCreatePattern(block);
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }

                            }
                        } finally {
                            if (pBrush != null) {
                                pBrush.dispose();
                            }

                        }
                    } finally {
                        if (g != null) {
                            g.dispose();
                        }

                    }

                    return pattern;
                } finally {
                    if (raster != null) {
                        raster.dispose();
                    }

                }
            }
        }
    }

    protected void writeMatrix(ObjectWriter writer) {
        Matrix2 matrix;
        // A pattern without its own matrix is written with a uniform scale of one pixel expressed
        // in points. Otherwise a copy of its matrix is multiplied by the captured graphics-state
        // matrix, leaving the stored matrix unchanged.
        if (this.getMatrix() == null) {
            float scale = (float)UnitConverter.pixelsToPoints(1.0D);
            matrix = new Matrix2(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F);
        } else {
            matrix = this.getMatrix().copy();
            matrix.multiply(this.baseMatrix, 1);
        }

        writer.writeEntry("/Matrix", matrix);
    }

    protected abstract int getPatternType();

    protected abstract Matrix2 getMatrix();

    @Override
    public int getResourceType() {
        return 2;
    }

    /**
     * Plain Euclidean distance; for example, (0,0) and (3,4) give 5.
     */
    static double distance(FloatPoint pointA, FloatPoint pointB) {
        double dx = (double)(pointA.getX() - pointB.getX());
        double dy = (double)(pointA.getY() - pointB.getY());
        return MathUtils.sqrt(dx * dx + dy * dy);
    }
}
