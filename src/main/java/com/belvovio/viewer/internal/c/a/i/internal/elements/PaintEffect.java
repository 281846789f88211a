/*
 * Draws an Image2 onto the canvas in one of two ways, chosen by isEnabled. When enabled, it
 * resamples the image through a ResizePipeline and draws it in bands. The first call maps points
 * through the current transform to find a target region; each call then draws only the part of
 * that region inside the getMatrix rectangle and removes it from the top. When not enabled, it
 * rasterizes the whole image and paints it in one pass with points, bounds, opacity and an
 * optional mask transform. The size, offset, shader and pipeline fields persist between calls and
 * serve only the banded mode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.EvaluationException;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.external.vendor.imaging.converters.TransformConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.filter.ResizePipeline;
import com.belvovio.viewer.internal.c.a.i.internal.filter.ResizeTransform;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ImageLoader;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.RectConverter;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TransformMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PaintEffect extends RasterEffect {
    private final RectangleF2 bounds = new RectangleF2();
    private PointF2[] points;
    private Image2 image;
    private int opacity;
    private EvaluationException mask;
    private Size2 size = new Size2();
    private final PointF2 offset = new PointF2();
    private ImageLoader.ClippedRasterProcessor shader;
    private ResizeTransform pipeline;
    private final RectangleF2 region = new RectangleF2();

    public EvaluationException getMask() {
        return mask;
    }

    public void setMask(EvaluationException value) {
        mask = value;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int value) {
        opacity = value;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    public void copyBoundsTo(RectangleF2 value) {
        value.copyTo(bounds);
    }

    public PointF2[] getPoints() {
        return points;
    }

    public void setPoints(PointF2[] value) {
        points = value;
    }

    public Image2 getImage() {
        return image;
    }

    public void setImage(Image2 value) {
        image = value;
    }

    @Override
    protected void renderWith(RasterImage3 buffer, Bitmap2 outputBitmap, Canvas2 gfx) {
        if (image == null) {
            return;
        }
        if (isEnabled()) {
            // A deep clone of the canvas transform is kept so the finally can put it back after
            // restore and drawing change the canvas. This also happens on the early return below.
            TransformMatrix tr = gfx.getTransformR().deepClone();
            try {
                gfx.restore();
                // the resize pipeline is built once, on the first call, and then reused for each band
                if (region.isEmpty()) {
                    FloatPoint[] fl = PointConverter.toPoints(points);
                    TransformMatrix pt = tr.copy();
                    // Only the copy is translated by the Y of getMatrix before it maps the points;
                    // the canvas transform itself stays as it was.
                    pt.translate(0.0F, getMatrix().getY(), 1);
                    pt.transformPoints(fl);
                    // Region is set here and shrinks below as bands are drawn. While it is
                    // non-empty, later calls reuse this size, offset, shader and pipeline.
                    GeometryConverter.fromRectangleF(RectF.fromIntRect(computeBounds(fl))).copyTo(region);
                    size = new Size2(TypeHelper.toInt(region.getWidth()), TypeHelper.toInt(region.getHeight()));
                    region.getLocation().copyTo(offset);
                    shader = new ImageLoader.ClippedRasterProcessor(image.getPalette(), region, TransformConverter.toMatrix(mask));
                    pipeline = new ResizePipeline(image.getWidth(), image.getHeight(), size.getWidth(), size.getHeight(),
                            shader, MemoryManager.globalLock);
                }
                // upd is the overlap of the remaining region with the current band. For example, a
                // region at Y 10 with height 100 and a band from Y 0 to 50 give upd from Y 10 to
                // 50, height 40.
                RectangleF2 upd = RectangleF2.intersect(
                        new RectangleF2(region.getX(), region.getY(), region.getWidth(), region.getHeight()),
                        RectangleF2.fromRectangle(getMatrix()));
                // No overlap means this band adds nothing. The region is left unchanged, and the
                // finally still restores the transform.
                if (upd.isEmpty()) {
                    return;
                }
                // The shader is pointed at the canvas and at the band rectangle, floored to whole
                // pixels, before each draw, because the band differs between calls.
                shader.setSource(gfx, Rectangle2.fromRectFloor(RectangleF2.fromRectangle(getMatrix())));
                ImageLoader.drawRasterRegion(image, upd, offset, pipeline);
                // The region's top moves down by the height just drawn, so the next band starts
                // below it. Its height shrinks by the same amount.
                region.setY(region.getY() + upd.getHeight());
                // Continuing the example above, the region becomes Y 50 with height 60 (100 minus
                // 40).
                region.setHeight(region.getHeight() - upd.getHeight());
            } finally {
                gfx.setTransformR(tr);
            }
        } else {
            // The non-banded path builds a full raster on each call and disposes it in the
            // finally, whether painting succeeds or throws.
            ImageBase imageBuffer = ImageLoader.rasterizeImage(image);
            try {
                // Without a mask the plain paint call is used; with one, the mask is converted to
                // a transform matrix and passed as the extra argument.
                if (mask == null) {
                    gfx.paintGlyphsShape(imageBuffer, PointConverter.toPoints(points), RectConverter.toRect(bounds), opacity);
                } else {
                    gfx.paintGlyphsShapePaint(imageBuffer, PointConverter.toPoints(points), RectConverter.toRect(bounds), opacity,
                            TransformConverter.toMatrix(mask));
                }
            } finally {
                imageBuffer.dispose();
            }
        }
    }

    /**
     * Computes the integer bounding box of the points, converting each coordinate with
     * TypeHelper.toInt. It reads fl[0] first, so the array must hold at least one point. Width and
     * height are max minus min, with no plus one: points (2, 5), (7, 1) and (3, 9) give x 2, y 1,
     * width 5 and height 8.
     */
    private static IntRect computeBounds(FloatPoint[] fl) {
        int xmin = TypeHelper.toInt(fl[0].getX());
        int ymin = TypeHelper.toInt(fl[0].getY());
        int xmax = xmin, ymax = ymin;
        for (FloatPoint point : fl) {
            int xs = TypeHelper.toInt(point.getX());
            int ys = TypeHelper.toInt(point.getY());
            if (xs < xmin) {
                xmin = xs;
            }
            if (xs > xmax) {
                xmax = xs;
            }
            if (ys < ymin) {
                ymin = ys;
            }
            if (ys > ymax) {
                ymax = ys;
            }
        }
        return new IntRect(xmin, ymin, xmax - xmin, ymax - ymin);
    }
}
