/*
 * Turns brushes into XAML brush elements written through an XamlWriter, with image data registered
 * in an XpsResourceCache. writeBrush dispatches on the brush type code. Type 0 and linear
 * gradients with zero angle become native SolidColorBrush and LinearGradientBrush elements. Tile
 * brushes, angled gradients and content brushes are encoded or rendered to bitmap bytes, and all
 * of them funnel into writeImageBrush. Rasterizing moves the brush's transform off the drawing and
 * onto the resulting ImageData, which is then written as the ImageBrush Transform attribute. Every
 * temporary bitmap, stream, renderer and converted shape is disposed in a finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xaml;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.PixelRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.TileBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.PaintMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ShapeFill;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.GraphicsWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.MatrixFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ShapeTransformVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public final class BrushXamlWriter {
    /**
     * Type codes 0 to 4 each select one writer, and any other code throws
     * UnsupportedOperationException. Code 4 is rendered to a bitmap first, so it ends up as an
     * ImageBrush like codes 1 and 2.
     */
    public static void writeBrush(XamlWriter writer, XpsResourceCache cache, Brush2 brush) {
        switch (brush.getType()) {
            case 0:
                writeSolidColorBrush(writer, (ClipRegion) brush);
                break;
            case 1:
                writeTileBrush(writer, cache, (TileBrush) brush);
                break;
            case 2:
                writeBitmapBrush(writer, cache, (ImageData) brush);
                break;
            case 3:
                writeLinearGradientBrush(writer, cache, (LinearGradientBrush2) brush);
                break;
            case 4:
                writeBitmapBrush(writer, cache, rasterizeBrush((GradientBrush) brush));
                break;
            default:
                throw new UnsupportedOperationException("Unsupported brush type.");
        }
    }

    /**
     * Writes one ImageBrush element whose source is the cached image URI. Viewbox always spans the
     * whole image and Viewport places it. The transform is written only when non-null, and the
     * tile mode is written by name.
     */
    public static void writeImageBrush(XamlWriter writer, XpsResourceCache cache, byte[] data, ImageFormatDetector format, RectangleF2 rect, int tileMode, Matrix2 transform) {
        // Registers the bytes with the cache, which returns both the URI to reference and the
        // image's pixel metadata.
        CachedImage cachedImage = cache.loadImage(data, format);

        writer.writeStartElement("ImageBrush");
        writer.writeAttribute("ImageSource", cachedImage.getUri());
        PixelRegion imageInfo = cachedImage.getRegion();
        // Viewbox covers the entire image: origin 0,0 and the physical width and height converted
        // by PathGroup.toDeviceUnits.
        writer.writeProperty("Viewbox", new RectangleF2(0, 0, (float) (PathGroup.toDeviceUnits(imageInfo.getPhysicalWidth())),
                (float) (PathGroup.toDeviceUnits(imageInfo.getPhysicalHeight()))).normalize());
        // With a non-empty format detector, the caller's rectangle is remapped by that detector
        // before it becomes the viewport.
        if (!ImageFormatDetector.isEmpty(format)) {
            rect = format.transformRect(rect);
        }
        // A width or height that is zero or negative falls back to the image's physical size. For
        // example, a rect of 10,20,0,50 over an image 96 physical units wide gives a viewport of
        // 10,20,96,50.
        writer.writeProperty("Viewport", new RectangleF2(rect.getX(), rect.getY(),
                rect.getWidth() > 0 ? rect.getWidth() : (float) imageInfo.getPhysicalWidth(),
                rect.getHeight() > 0 ? rect.getHeight() : (float) imageInfo.getPhysicalHeight()).normalize());
        // Both unit settings are absolute, so the Viewbox and Viewport numbers are read as
        // coordinates rather than as fractions of the filled area.
        writer.writeAttribute("ViewboxUnits", "Absolute");
        writer.writeAttribute("ViewportUnits", "Absolute");
        if (transform != null) {
            writer.writeProperty("Transform", transform);
        }
        writer.writeAttribute("TileMode", PathGroup.tileModeName(tileMode));
        writer.writeEndElement();
    }

    private static void writeSolidColorBrush(XamlWriter writer, ClipRegion brush) {
        writer.writeStartElement("SolidColorBrush");
        writer.writeProperty("Color", brush.getColor());
        writer.writeEndElement();
    }

    /**
     * Only a gradient with zero angle is written natively; any other angle is rendered to a bitmap
     * and written as an ImageBrush. MappingMode Absolute makes the start and end points plain
     * coordinates.
     */
    private static void writeLinearGradientBrush(XamlWriter writer, XpsResourceCache cache, LinearGradientBrush2 brush) {
        if (!DoubleChecks.isEqual(brush.getAngle(), 0.0)) {
            writeBitmapBrush(writer, cache, rasterizeGradient(brush));
            return;
        }
        writer.writeStartElement("LinearGradientBrush");
        writer.writeAttribute("MappingMode", "Absolute");
        // The explicit points are used only when both are non-empty. Otherwise the gradient runs
        // across the bounds from top-left to bottom-right, so bounds 0,0,100,50 give StartPoint
        // 0,0 and EndPoint 100,50.
        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty()) {
            writer.writeProperty("StartPoint", brush.getStartPoint().getX(), brush.getStartPoint().getY());
            writer.writeProperty("EndPoint", brush.getEndPoint().getX(), brush.getEndPoint().getY());
        } else {
            writer.writeProperty("StartPoint", brush.getBounds().getX(), brush.getBounds().getY());
            writer.writeProperty("EndPoint", brush.getBounds().getRight(), brush.getBounds().getBottom());
        }
        // Spread method 1 maps to Reflect; every other value, including 0, is written as Repeat.
        if (brush.getSpreadMethod() == 1) {
            writer.writeAttribute("SpreadMethod", "Reflect");
        } else {
            writer.writeAttribute("SpreadMethod", "Repeat");
        }
        if (brush.getTransform() != null) {
            writer.writeProperty("Transform", brush.getTransform());
        }
        writer.writeStartElement("LinearGradientBrush.GradientStops");
        // Without a stop list, the start and end colors become two stops at offsets 0 and 1.
        // Otherwise each stop is written in list order.
        if (brush.getGradientStops() == null) {
            writeGradientStop(writer, brush.getStartColor(), 0);
            writeGradientStop(writer, brush.getEndColor(), 1);
        } else {
            for (GradientStop2 stop : brush.getGradientStops()) {
                writeGradientStop(writer, stop.getColor(), stop.getOffset());
            }
        }
        // The first end closes the GradientStops element and the second closes the
        // LinearGradientBrush.
        writer.writeEndElement();
        writer.writeEndElement();
    }

    private static void writeGradientStop(XamlWriter writer, Color2 color, float offset) {
        writer.writeStartElement("GradientStop");
        writer.writeProperty("Color", color);
        writer.writeProperty("Offset", offset);
        writer.writeEndElement();
    }

    /**
     * Encodes the tile brush to image bytes and writes it with no format detector, an empty
     * viewport rectangle, tile mode 0 and no transform.
     */
    private static void writeTileBrush(XamlWriter writer, XpsResourceCache cache, TileBrush brush) {
        writeImageBrush(writer, cache, ImageEncoder.encode(brush), null, RectangleF2.EMPTY.normalize(), 0, null);
    }

    /**
     * The bitmap built from the ImageData is disposed in finally, whether or not writing succeeds.
     */
    private static void writeBitmapBrush(XamlWriter writer, XpsResourceCache cache, ImageData brush) {
        Bitmap2 bitmap = new Bitmap2(brush);
        try {
            byte[] bytes = DataTransformer.toBytes(bitmap);
            // Pixel width and height are read back from the encoded bytes to size the viewport.
            // The brush's own tile mode and the copy() of its transform are carried over.
            PixelRegion imageInfo = ImageFormatUtils.getImageInfo(bytes);
            writeImageBrush(writer, cache, bytes, null,
                    new RectangleF2(0, 0, imageInfo.getWidth(), imageInfo.getHeight()),
                    brush.getTileMode(), brush.getTransform().copy());
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Renders a content brush into a bitmap sized to its measured content and returns the encoded
     * pixels as ImageData.
     */
    private static ImageData rasterizeBrush(GradientBrush brush) {
        // The bitmap size is the truncated bounds size, so bounds of 10.7 by 4.2 give a 10 by 4
        // bitmap.
        RectangleF2 bounds = new ShapeTransformVisitor().measure((ContentNode) brush.getContent()).normalize();
        // Size to bounds
        Bitmap2 bitmap = new Bitmap2((int) bounds.getWidth(), (int) bounds.getHeight());
        try {
            ShapeFill shape = (ShapeFill) BrushConverter.convert(brush);
            try {
                // The shape's transform is saved as an affine matrix and replaced with a new
                // PaintMatrix, so drawing does not apply it. The saved matrix is attached to the
                // ImageData below and emitted later as the ImageBrush transform.
                Matrix2 baked = MatrixFormatter.toAffineMatrix(shape.getTransform());
                shape.setTransform(new PaintMatrix());
                GraphicsWrapper render = new GraphicsWrapper(bitmap);
                try {
                    // The renderer is disposed before the bitmap is encoded.
                    render.getGraphics().drawShape(shape, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                } finally {
                    render.dispose();
                }
                MemoryStream2 stream = new MemoryStream2();
                byte[] bytes;
                try {
                    // The bitmap is encoded into a memory stream, and its bytes are read out
                    // before the stream is disposed.
                    bitmap.saveToStream(stream, 5);
                    bytes = stream.toArray();
                } finally {
                    stream.dispose();
                }
                ImageData imageData = new ImageData(bytes);
                imageData.setTransform(baked);
                return imageData;
            } finally {
                // The converted shape is disposed before the bitmap in the outer finally, on both
                // the return and the exception paths.
                shape.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Renders an angled linear gradient into a bitmap and returns ImageData whose transform maps
     * the bitmap back onto the original bounds. The bitmap is widened when the texture transform
     * stretches the bottom edge.
     */
    private static ImageData rasterizeGradient(LinearGradientBrush2 brush) {
        // The original bounds and transform are kept so they can be set back on the brush after
        // rendering.
        RectangleF2 bounds = brush.getBounds().normalize();
        Matrix2 originalTransform = brush.getTransform();
        // Pre-calculate size
        RectangleF2 adjusted = new RectangleF2((float) MathUtils.floor(bounds.getX()), (float) MathUtils.floor(bounds.getY()),
                (float) MathUtils.ceil((double) bounds.getWidth()), (float) MathUtils.ceil((double) bounds.getHeight()));
        // Adjusted bounds floor x and y and ceil the width, not the right edge, so bounds
        // 2.3,4.7,10.2,5.5 give 2,4,11,6. scaleY is never changed, so only the horizontal size is
        // corrected.
        float scaleX = 1;
        float scaleY = 1;
        TextureBrush texture = (TextureBrush) BrushConverter.convert(brush);
        try {
            // Measures the bottom edge of the adjusted rectangle before and after the converted
            // texture's transform.
            FloatPoint[] points = new FloatPoint[]{new FloatPoint(adjusted.getLeft(), adjusted.getBottom()),
                    new FloatPoint(adjusted.getRight(), adjusted.getBottom())};
            double originalLength = distance(points[0].copy(), points[1].copy());
            // transform rewrites the points array, which is why the untransformed length is taken
            // before this call.
            texture.getTransform().transform(points);
            double transformedLength = distance(points[0].copy(), points[1].copy());
            // When the transform lengthens the edge, the width becomes the ceiling of the
            // transformed length and scaleX records the shrink. For example, width 10.2 with a
            // transformed length of 15.2 gives width 16 and scaleX 10.2/16 = 0.6375.
            if (originalLength < transformedLength) {
                adjusted = new RectangleF2((float) MathUtils.floor(bounds.getX()), (float) MathUtils.floor(bounds.getY()),
                        (float) MathUtils.ceil(transformedLength), (float) MathUtils.ceil((double) bounds.getHeight()));
                scaleX = bounds.getWidth() / adjusted.getWidth();
            }
        } finally {
            texture.dispose();
        }
        // The brush is converted against the adjusted bounds, and these are set back to the
        // original bounds just before returning.
        brush.setBounds(adjusted);
        Bitmap2 bitmap = new Bitmap2((int) adjusted.getWidth(), (int) adjusted.getHeight());
        try {
            GraphicsWrapper render = new GraphicsWrapper(bitmap);
            try {

                TextureBrush shape = (TextureBrush) BrushConverter.convert(brush);
                try {

                    MemoryStream2 stream = new MemoryStream2();
                    try {

                        // As in rasterizeBrush, the converted shape's transform is taken off the
                        // drawing and put onto the returned image data.
                        Matrix2 baked = MatrixFormatter.toAffineMatrix(shape.getTransform());
                        shape.setTransform(new PaintMatrix());

                        render.getGraphics().drawShape(shape, 0, 0, bitmap.getWidth(), bitmap.getHeight());

                        bitmap.saveToStream(stream, 5);

                        ImageData imageData = new ImageData(stream.toArray());

                        // The saved matrix gets three steps in this order: translate by the
                        // adjusted origin, scale by the inverse of scaleX and scaleY, then
                        // translate by the negated original origin. With scaleX 0.6375, the x
                        // factor is about 1.569.
                        baked.translate(adjusted.getX(), adjusted.getY(), 1);
                        baked.scale(1.0f / scaleX, 1.0f / scaleY, 1);
                        baked.translate(-bounds.getX(), -bounds.getY(), 1);

                        imageData.setTransform(baked);

                        brush.setTransform(originalTransform);
                        brush.setBounds(bounds);

                        return imageData;
                    } finally {
                        stream.dispose();
                    }
                } finally {
                    shape.dispose();
                }
            } finally {
                render.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Returns the Euclidean distance between two points; for example, (0,0) and (3,4) give 5.
     */
    static double distance(final FloatPoint p1, final FloatPoint p2) {
        double x = p1.getX() - p2.getX();
        double y = p1.getY() - p2.getY();
        return MathUtils.sqrt(x * x + y * y);
    }

    private BrushXamlWriter() {
    }
}
