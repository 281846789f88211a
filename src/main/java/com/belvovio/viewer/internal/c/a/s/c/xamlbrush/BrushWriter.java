/*
 * Turns a drawing brush into XAML brush markup through XamlWriter, choosing the output form from
 * the brush's type value. Solid colors and unrotated linear gradients become native XAML elements.
 * Hatch masks, image resources, path gradients and rotated linear gradients are reduced to encoded
 * image bytes and written as an ImageBrush whose source is registered through
 * ResourceCache.loadImage. Each element is opened with writeText and closed with endBlock, so
 * nested blocks must be closed in reverse order. The rasterizing helpers create temporary raster
 * images, brushes, drawing handles and streams, and release each one in nested try/finally blocks.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.LinePen;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.RenderState;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.common.lib.core.drawing.geometry.RectangleF;
import com.belvovio.viewer.internal.common.lib.core.drawing.imageinfo.BitmapData2;
import com.belvovio.viewer.internal.common.lib.core.drawing.imageinfo.ImageSize;
import com.belvovio.viewer.internal.common.lib.core.drawing.path.LinearGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render.BrushFactory;
import com.belvovio.viewer.internal.c.a.s.c.render.DisposableHandle;
import com.belvovio.viewer.internal.c.a.s.c.render.MatrixConverter;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.c.a.s.c.dithering.HatchPattern;
import com.belvovio.viewer.internal.common.lib.core.drawing.shapes.BezierBounds;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Element2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.common.lib.core.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class BrushWriter {
    /**
     * Dispatches on the brush's type value, and the cast in each case must match that value. Any
     * value outside 0 to 4 throws FontFormatException2, so no partial element is written for an
     * unknown brush.
     */
    public static void writeBrush(XamlWriter writer, ResourceCache cache, StrokeBase brush) {
        switch (brush.getValue()) {
            case 1:
                writeDrawingBrush(writer, cache, (GradientBrush) brush);
                return;
            case 0:
                writeSolidColorBrush(writer, (BrushHolder) brush);
                return;
            case 2:
                writeImageSourceBrush(writer, cache, (ImageResource) brush);
                return;
            case 3:
                writeLinearGradientBrush(writer, cache, (LinePen) brush);
                return;
            case 4:
                writeImageSourceBrush(writer, cache, convertToImageBrush((RenderState) brush));
                return;
            default:
                throw new FontFormatException2("Unsupported brush type.");
        }
    }

    /**
     * The Viewbox always covers the whole cached image in pixels, while the Viewport places it in
     * the target space, so the image is stretched to fit the viewport.
     */
    public static void writeImageBrush(XamlWriter writer, ResourceCache cache, byte[] data, CropInsets cropInsets, RectangleF bounds, int flags, Matrix2 properties) {
        CachedImage cachedImage = cache.loadImage(data, cropInsets);
        writer.writeText("ImageBrush");
        writer.writeAttribute("ImageSource", cachedImage.getName());
        ImageSize format = cachedImage.getFormat();
        writer.writeRect("Viewbox", new RectangleF(0.0f, 0.0f, (float) PairOperandsB.toFloat(format.getWidth()), (float) PairOperandsB.toFloat(format.getHeight())).copy());
        if (!CropInsets.isEmpty(cropInsets)) {
            // Non-empty crop insets grow the caller's bounds in place before the viewport is
            // computed, so callers pass a copy rather than a shared rectangle.
            cropInsets.expandRectF(bounds.copy()).copyTo(bounds);
        }
        // A width or height that is not positive falls back to the image's own pixel size; for
        // example, bounds at 5,7 with zero size and a 32x16 image give the viewport 5,7,32,16.
        writer.writeRect("Viewport", new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth() > 0.0f ? bounds.getWidth() : (float) format.getWidth(), bounds.getHeight() > 0.0f ? bounds.getHeight() : (float) format.getHeight()).copy());
        writer.writeAttribute("ViewboxUnits", "Absolute");
        writer.writeAttribute("ViewportUnits", "Absolute");
        if (properties != null) {
            writer.writeTransform("Transform", properties);
        }
        // The flags are written unchanged as eight hex digits, for example flags 0 gives
        // "00000000".
        writer.writeAttribute("TileMode", PairOperandsB.toHex8(flags));
        writer.endBlock();
    }

    private static void writeSolidColorBrush(XamlWriter writer, BrushHolder brush) {
        writer.writeText("SolidColorBrush");
        writer.writeColor("Color", brush.getBrush());
        writer.endBlock();
    }

    /**
     * Writes a native LinearGradientBrush when the pen's weight is zero, using absolute mapping so
     * the points are in the target's coordinates.
     */
    private static void writeLinearGradientBrush(XamlWriter writer, ResourceCache cache, LinePen pen) {
        // rotated gradients are rendered to a bitmap instead
        if (!DoubleHelper.equalsDouble(pen.getWeight(), 0.0d)) {
            writeImageSourceBrush(writer, cache, rasterizeGradient(pen));
            return;
        }
        writer.writeText("LinearGradientBrush");
        writer.writeAttribute("MappingMode", "Absolute");
        // If either stored point is empty, the gradient runs from the line-style rectangle's x,y
        // to its right,top.
        if (pen.getStartPoint().isEmpty() || pen.getEndPoint().isEmpty()) {
            writer.writePoint("StartPoint", pen.getLineStyle().getX(), pen.getLineStyle().getY());
            writer.writePoint("EndPoint", pen.getLineStyle().getRight(), pen.getLineStyle().getTop());
        } else {
            writer.writePoint("StartPoint", pen.getStartPoint().getX(), pen.getStartPoint().getY());
            writer.writePoint("EndPoint", pen.getEndPoint().getX(), pen.getEndPoint().getY());
        }
        // Only flags equal to 1 select Reflect, and every other value, including 0, falls through
        // to Repeat.
        if (pen.getFlags() == 1) {
            writer.writeAttribute("SpreadMethod", "Reflect");
        } else {
            writer.writeAttribute("SpreadMethod", "Repeat");
        }
        if (pen.getProperties() != null) {
            writer.writeTransform("Transform", pen.getProperties());
        }
        writer.writeText("LinearGradientBrush.GradientStops");
        // Without an explicit stop list, a two-stop gradient is written from the start brush at
        // offset 0 to the end brush at offset 1.
        if (pen.getGradientStops() == null) {
            writeGradientStop(writer, pen.getStartBrush(), 0.0f);
            writeGradientStop(writer, pen.getEndBrush(), 1.0f);
        } else {
            for (GradientStop2 stop : pen.getGradientStops()) {
                writeGradientStop(writer, stop.getColor(), stop.getPosition());
            }
        }
        // The first endBlock closes the GradientStops property block and the second closes the
        // brush element itself.
        writer.endBlock();
        writer.endBlock();
    }

    private static void writeGradientStop(XamlWriter writer, Color2 color, float offset) {
        writer.writeText("GradientStop");
        writer.writeColor("Color", color);
        writer.writeFloat("Offset", offset);
        writer.endBlock();
    }

    /**
     * The hatch mask bytes are written as a plain image brush with no crop, tile flags 0 and no
     * transform.
     */
    private static void writeDrawingBrush(XamlWriter writer, ResourceCache cache, GradientBrush brush) {
        writeImageBrush(writer, cache, HatchPattern.getHatchMask(brush), null, RectangleF.EMPTY.copy(), 0, null);
    }

    /**
     * Encodes the resource through ImageHelper and then reads the size back from the encoded
     * bytes, so the viewport matches the image that is actually written.
     */
    private static void writeImageSourceBrush(XamlWriter writer, ResourceCache cache, ImageResource resource) {
        RasterImage2 rasterImage = new RasterImage2(resource);
        try {
            byte[] imageData = ImageHelper.encodeImage(rasterImage);
            ImageSize imageSize = BitmapData2.readSize(imageData);
            writeImageBrush(writer, cache, imageData, null, new RectangleF(0.0f, 0.0f, imageSize.getWidthF(), imageSize.getHeightF()).copy(), resource.getFlags(), resource.getProperties().copy());
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }
    }

    /**
     * Paints the path gradient into a bitmap sized to the path's bezier bounds and returns it as
     * an image resource.
     */
    private static ImageResource convertToImageBrush(RenderState r) {
        RectangleF bounds = new BezierBounds().getBounds((Element2) r.getPath()).copy();
        RasterImage2 rasterImage = new RasterImage2(TypeUtil.toInt(Float.valueOf(bounds.getWidth()), 13), TypeUtil.toInt(Float.valueOf(bounds.getHeight()), 13));
        try {
            PathGradientBrush brush = (PathGradientBrush) BrushFactory.createBrush(r);
            try {
                // The brush transform is captured before it is reset to identity. This draws the
                // gradient untransformed into the bitmap, and the captured matrix is reapplied
                // later as the ImageBrush transform.
                Matrix2 toCopy = MatrixConverter.fromColorMatrix(brush.getTransform());
                brush.setTransform23(new TransformMatrix());
                DisposableHandle handle = new DisposableHandle(rasterImage);
                try {
                    handle.getHandle().draw(brush, 0, 0, rasterImage.getWidth(), rasterImage.getHeight());
                } finally {
                    if (handle != null) {
                        handle.dispose();
                    }
                }
                BufferStream stream = new BufferStream();
                byte[] data;
                try {
                    rasterImage.saveAs(stream, 5);
                    data = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
                // Carrying the captured transform on the resource lets writeImageSourceBrush emit
                // it as the brush's Transform attribute.
                ImageResource resource = new ImageResource(data);
                resource.setProperties(toCopy);
                return resource;
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }
    }

    /**
     * Draws a rotated linear gradient into a bitmap and returns it with a transform that maps the
     * bitmap back onto the pen's original rectangle.
     */
    private static ImageResource rasterizeGradient(LinePen pen) {
        RectangleF originalBounds = pen.getLineStyle().copy();
        RectangleF adjustedBounds = new RectangleF();
        Matrix2 transform = pen.getProperties();
        // The bounds are snapped outward to whole pixels; for example, x 2.6 and width 10.2 become
        // x 2 and width 11.
        adjustedBounds = new RectangleF((float) MathUtils.floor(originalBounds.getX()), (float) MathUtils.floor(originalBounds.getY()), (float) MathUtils.ceiling(originalBounds.getWidth()), (float) MathUtils.ceiling(originalBounds.getHeight()));
        float yScale = 1.0f;
        float xScale = 1.0f;
        LinearGradientBrush gradientBrush = (LinearGradientBrush) BrushFactory.createBrush(pen);
        try {
            // widen the bitmap when the transform stretches the gradient's top edge
            FloatPoint[] points = {new FloatPoint(adjustedBounds.getLeft(), adjustedBounds.getTop()), new FloatPoint(adjustedBounds.getRight(), adjustedBounds.getTop())};
            // The top edge is measured before and after the brush transform; if the transform
            // lengthens it, the bitmap is widened so the gradient is not undersampled.
            double initialLength = distance(points[0].copy(), points[1].copy());
            gradientBrush.getTransform().transformPoints(points);
            double transformedLength = distance(points[0].copy(), points[1].copy());
            if (initialLength < transformedLength) {
                adjustedBounds = new RectangleF((float) MathUtils.floor(originalBounds.getX()), (float) MathUtils.floor(originalBounds.getY()), (float) MathUtils.ceiling(transformedLength), (float) MathUtils.ceiling(originalBounds.getHeight()));
                // For example, an original width of 10 and a transformed edge of 14.1 give a
                // bitmap width of 15 and an xScale of about 0.667, which is later undone by
                // scaling by 1/xScale, about 1.5.
                xScale = originalBounds.getWidth() / adjustedBounds.getWidth();
            }
        } finally {
            if (gradientBrush != null) {
                gradientBrush.dispose();
            }
        }
        // The pen temporarily takes the adjusted bounds so that the second brush is built to fit
        // the bitmap exactly.
        pen.setLineStyle(adjustedBounds.copy());
        RasterImage2 rasterImage = new RasterImage2(TypeUtil.toInt(Float.valueOf(adjustedBounds.getWidth()), 13), TypeUtil.toInt(Float.valueOf(adjustedBounds.getHeight()), 13));
        try {
            DisposableHandle handle = new DisposableHandle(rasterImage);
            try {
                LinearGradientBrush patternBrush = (LinearGradientBrush) BrushFactory.createBrush(pen);
                try {
                    BufferStream stream = new BufferStream();
                    try {
                        // As in convertToImageBrush, the brush's transform is saved and then
                        // cleared so the bitmap holds the untransformed gradient.
                        Matrix2 modifiedTransform = MatrixConverter.fromColorMatrix(patternBrush.getTransform());
                        patternBrush.setTransform23(new TransformMatrix());
                        handle.getHandle().draw(patternBrush, 0, 0, rasterImage.getWidth(), rasterImage.getHeight());
                        rasterImage.saveAs(stream, 5);
                        byte[] data = stream.toArray();
                        ImageResource resource = new ImageResource(data);
                        // The saved transform is extended by moving to the bitmap's origin,
                        // undoing the horizontal shrink, and then offsetting by the negated
                        // original origin, so the image lands on the original rectangle.
                        modifiedTransform.translate(adjustedBounds.getX(), adjustedBounds.getY(), 1);
                        modifiedTransform.scale(1.0f / xScale, 1.0f / yScale, 1);
                        modifiedTransform.translate(-originalBounds.getX(), -originalBounds.getY(), 1);
                        resource.setProperties(modifiedTransform);
                        // restore the pen's original state
                        pen.setProperties(transform);
                        pen.setLineStyle(originalBounds.copy());
                        return resource;
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                } finally {
                    if (patternBrush != null) {
                        patternBrush.dispose();
                    }
                }
            } finally {
                if (handle != null) {
                    handle.dispose();
                }
            }
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }
    }

    /**
     * Returns the Euclidean distance between the two points, for example 5 for points 0,0 and 3,4.
     */
    private static double distance(FloatPoint startPoint, FloatPoint endPoint) {
        double dx = startPoint.getX() - endPoint.getX();
        double dy = startPoint.getY() - endPoint.getY();
        return MathUtils.sqrt((dx * dx) + (dy * dy));
    }
}
