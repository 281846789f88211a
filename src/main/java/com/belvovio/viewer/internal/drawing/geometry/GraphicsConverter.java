/*
 * Turns drawing-record data measured in inches into pixel-based graphics objects: points, pens,
 * solid, gradient and image brushes, bitmap streams and rectangle paths. Distances go through
 * toPixels at 96 pixels per inch, and points also negate y. convertShape dispatches on the
 * object's type code to the private gradient or image builder, or to a solid brush. The image
 * builder produces a header-plus-pixels stream with renderImage, renderTile or measureSize, reads
 * it into bytes and wraps them in an ImageBrush. The class holds no state and all methods are
 * static.
 */
package com.belvovio.viewer.internal.drawing.geometry;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.DocumentModel;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.BitmapRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.DrawingObject;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.RasterRecordRef;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.StrokeRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.ImageRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.styles.ColorValue;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.styles.GradientDef;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.styles.GradientStop;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.styles.PatternRef;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.styles.PointRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.bitmaps.BitmapHeaders;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.GradientData;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.imagebuffers.ImageBuffer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.paths.RectangleSegment;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.pixels.PixelConversionOptions;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.pixels.PixelWriter;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.storage.DataBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.StreamBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.pagerender.VectorPageRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.rendering.RenderTargetImpl;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Converts drawing models to graphics framework objects.
 */
public final class GraphicsConverter {

    private GraphicsConverter() {
    }

    /**
     * Converts a float distance value in inches to pixels.
     *
     * @param inches the distance in inches.
     * @return the distance in pixels.
     */
    public static float toPixels(double inches) {
        // Uses a fixed scale of 96 pixels per inch, so 0.5 inch gives 48.0 pixels; the double
        // product is narrowed to float.
        return (float) (inches * 96d);
    }

    /**
     * Converts a Point structure to a PointF structure.
     *
     * @param point the Point structure to convert.
     * @return the PointF structure that this method converts to.
     */
    public static PointF2 toPoint(PointRecord point) {
        // Both coordinates are scaled to pixels and y is negated, so the point (1, 2) in inches
        // becomes (96, -192) and the two y axes run in opposite directions.
        return new PointF2(toPixels(point.getX()), -toPixels(point.getY()));
    }

    /**
     * Converts an array of Point structures to an array of PointF structures.
     *
     * @param points the array of Point structures to convert.
     * @return the array of PointF structures that this method converts to.
     */
    public static PointF2[] toPoints(PointRecord[] points) {
        // The result keeps the input's length and order. An empty array gives an empty array,
        // while a null array or a null element throws NullPointerException.
        PointF2[] result = new PointF2[points.length];
        int i = 0;
        for (PointRecord point : points) {
            result[i++] = toPoint(point);
        }
        return result;
    }

    /**
     * A null object yields null, and each builder branch may also return null.
     */
    public static Brush2 convertShape(DrawingObject drawingObject, RectangleF2 rctBounds, Matrix2 graphicsMatrix,
                                      MemoryManager memoryManager) {
        if (drawingObject == null) {
            return null;
        }

        // Type code 0 gives no brush, 2 gives a gradient brush, 7 to 11 give an image brush, and
        // any other code gives a solid brush made from the object's color, or from its background
        // color when the color is null.
        switch (drawingObject.getType()) {
            case 0:
                return null;
            case 2:
                return convertAreaShape(drawingObject, rctBounds);
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return convertImage(drawingObject, rctBounds, graphicsMatrix, memoryManager);
            default: {
                ColorValue color = drawingObject.getColor();
                if (color == null) {
                    color = drawingObject.getBackgroundColor();
                }
                if (color == null) {
                    return null;
                }
                return new SolidBrush2(toColorConstant(color.getArgb()));
            }
        }
    }

    /**
     * The stroke width is in inches; it is converted to pixels and multiplied by the matrix's M11
     * entry and by scale. For example, 0.01 inch with M11 = 2 and scale 1 gives 0.96 × 2 = 1.92
     * pixels. Only M11 of the matrix is read.
     */
    public static Pen createScaledPen(StrokeRecord stroke, Matrix2 matrix, float scale) {
        if (stroke == null) {
            return null;
        }

        // style 1 and non-positive widths draw no outline
        if (stroke.getStyle() != 1 && !(stroke.getWidth() <= 0.0)) {
            // The stroke's color must be non-null once the outline check has passed.
            Pen pen = new Pen(toColorConstant(stroke.getColor().getArgb()),
                    toPixels(stroke.getWidth()) * matrix.getM11() * scale);
            // Dash lengths are copied item by item in their original order and units, without the
            // pixel conversion or scaling applied to the width. A null or empty pattern leaves the
            // pen's dashes unset.
            FloatList dashPattern = stroke.getDashPattern();
            if (dashPattern != null && !dashPattern.isEmpty()) {
                int count = dashPattern.getCount();
                float[] dashes = new float[count];
                pen.setDashPattern(dashes);
                for (int i = 0; i < count; i++) {
                    dashes[i] = dashPattern.getItem(i);
                }
            }
            return pen;
        }

        return null;
    }

    public static Pen createPen(StrokeRecord stroke, Matrix2 matrix) {
        return createScaledPen(stroke, matrix, 1.0f);
    }

    public static Color2 toColorConstant(int argb) {
        Color2 color = Color2.fromArgb(argb);
        return color;
    }

    /**
     * The one-element array serves as an out parameter for tryParse. When parsing fails, the
     * default replaces whatever is left in it, so "42" gives 42 and "x" gives defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int[] parsed = {0};
        boolean failed = !IntFormatter.tryParse(value, parsed);
        int result = parsed[0];
        if (failed) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * A mask that carries data takes priority and causes opacity to be ignored. Otherwise an
     * opacity below 1 becomes a constant alpha byte: for example, 0.25 gives round(63.75) = 64.
     */
    public static Stream2 renderImage(RasterRecordRef image, RasterRecordRef mask, MemoryManager memoryManager,
                                      PixelConversionOptions options, float opacity) {
        RasterRecordRef appliedMask = null;
        // The byte -1 is 0xFF, which means fully opaque. The checks below compare alpha & 0xFF
        // with 255 because a signed byte never equals 255.
        byte alpha = -1;
        if (mask != null && mask.getData() != null) {
            appliedMask = mask;
        } else if (opacity < 1.0f) {
            alpha = TypeHelper.toByte(MathHelper.round(255.0f * opacity));
        }

        // Only a mask in format 99 with 8 bits per pixel is blended. Any other mask with data
        // still counts as applied, which rules out the copy path, but it is not blended and the
        // header stays 32-bit.
        boolean useMask = appliedMask != null && mask.getFormat() == 99 && mask.getBitsPerPixel() == 8;
        // Each pixel takes four bytes. The cast to long before multiplying keeps large images from
        // overflowing int: for example, 50000 × 50000 × 4 = 10,000,000,000.
        long dataSize = (long) image.getWidth() * image.getHeight() * 4L;
        ImageBuffer buffer;
        // Format 1 with no mask and full opacity takes the copy path, where the raw data is placed
        // unchanged after a 24-bit header with no per-pixel conversion.
        if (image.getFormat() == 1 && appliedMask == null && (alpha & 0xFF) == 255) {
            DataBuffer data = image.getData().getBuffer();
            byte[] header = BitmapHeaders.createHeader(image.getWidth(), image.getHeight(), 24, null, data.getSize());
            buffer = ImageBuffer.create(memoryManager, data.getLength() + header.length);
            buffer.getBuffer().write(new MemoryStream2(header), 0L, header.length);
            BufferUtils.copy(data, 0L, buffer.getBuffer(), header.length, data.getLength());
        } else {
            byte[] header;
            // A plain 32-bit header is used only when no mask is blended and the image is fully
            // opaque; otherwise the alpha-aware header is used.
            if (!useMask && (alpha & 0xFF) == 255) {
                header = BitmapHeaders.createHeader(image.getWidth(), image.getHeight(), 32, null, dataSize);
            } else {
                header = BitmapHeaders.createAlphaHeader(image.getWidth(), image.getHeight(), dataSize);
            }
            buffer = ImageBuffer.create(memoryManager, dataSize + header.length);
            buffer.getBuffer().write(new MemoryStream2(header), 0L, header.length);
            PixelWriter.writePixels(image, buffer, alpha, header.length, options);
            // The mask is blended in place over pixels that are already written, so this step must
            // come after writePixels.
            if (useMask) {
                MaskBlender.applyMask(buffer, appliedMask, header.length);
            }
        }

        return toStream(buffer);
    }

    /**
     * Stream-backed storage is returned as its own stream, array-backed storage is wrapped in a
     * new memory stream, and any other storage gives null.
     */
    public static Stream2 toStream(ImageBuffer buffer) {
        ByteBuffer2 storage = buffer.getBuffer().getStorage();
        if (TypeHelper.isInstanceOf(storage, StreamBuffer.class)) {
            return ((StreamBuffer) storage).getStream();
        }
        if (storage.getData() != null) {
            return new MemoryStream2((byte[]) storage.getData());
        }
        return null;
    }

    /**
     * Wraps a tile's bitmap as a 1-bit-per-pixel image, with the header first and the raw bits
     * copied unchanged after it. Width and height are narrowed to short, so they must fit the
     * signed 16-bit range.
     */
    public static Stream2 renderTile(ImageRecord tile, MemoryManager memoryManager) {
        byte[] header = BitmapHeaders.createHeader((short) tile.getWidth(), (short) tile.getHeight(), 1, null,
                tile.getBitmap().getBuffer().getSize());
        ImageBuffer buffer = ImageBuffer.create(memoryManager,
                tile.getBitmap().getBuffer().getLength() + header.length);
        buffer.getBuffer().write(new MemoryStream2(header), 0L, header.length);
        BufferUtils.copy(tile.getBitmap().getBuffer(), 0L, buffer.getBuffer(), header.length,
                tile.getBitmap().getBuffer().getLength());
        return toStream(buffer);
    }

    public static GraphicsPath createRectanglePath(RectangleF2 rectangle) {
        RectangleSegment segment = new RectangleSegment(GeometryConverter.toRectangle(rectangle));
        Figure figure = new Figure();
        figure.addSegment(segment);
        GraphicsPath path = new GraphicsPath(null);
        path.addFigure(figure);
        return path;
    }

    /**
     * Loads the image, passes it to the page renderer together with a render target and
     * sourceStream, and returns the loaded image's size. convertImage passes a temporary stream
     * here and afterwards reads that stream as the brush image.
     */
    public static Size2 measureSize(Stream2 image, Stream2 sourceStream) {

        // The loaded image must be a VectorImage, otherwise the cast below throws
        // ClassCastException; the finally block closes the image in every case.
        Image2 vectorImage = Image2.load(image);
        try {
            ShapeRenderTarget renderTarget = new RenderTargetImpl();

            renderTarget.setPositioning(2);
            renderTarget.setSmoothingMode(4);

            VectorPageRenderer.drawPageTo((VectorImage) vectorImage, renderTarget, sourceStream);

            return vectorImage.getSize();
        } finally {
            vectorImage.close();
        }

    }

    /**
     * This constant equals 180 / π, so radians multiplied by it give degrees: for example, π / 2
     * gives 90.
     */
    public static final double DEGREES_PER_RADIAN = 57.29577951308232;

    /**
     * Returns null when the object has no gradient or its gradient type is not 1 to 4. This method
     * mutates rctBounds in place, so the caller sees the normalized bounds afterwards.
     */
    private static Brush2 convertAreaShape(DrawingObject drawingObject, RectangleF2 rctBounds) {
        GradientDef gradient = drawingObject.getGradient();
        if (gradient == null) {
            return null;
        }

        // Converts the angle from radians to degrees for rotateAt, so 0.785398 gives about 45.
        final double angle = gradient.getAngle() * 180.0 / 3.141592653589793;
        // A negative width is normalized by moving the left edge by that width and making the
        // width positive: left 100 with width -40 becomes left 60 with width 40. Height is handled
        // the same way below.
        if (rctBounds.getWidth() < 0) {
            float left = rctBounds.getWidth();
            rctBounds.setLeft(rctBounds.getLeft() + left);
            rctBounds.setWidth(MathHelper.abs(left));
        }

        if (rctBounds.getHeight() < 0) {
            float top = rctBounds.getHeight();
            rctBounds.setTop(rctBounds.getTop() + top);
            rctBounds.setHeight(MathHelper.abs(top));
        }

        // The same center fraction applies to both axes, so bounds (10, 20, 100, 50) with center
        // 0.5 give the center (60, 45).
        float centerX = (float) (rctBounds.getX() + rctBounds.getWidth() * gradient.getCenter());
        float centerY = (float) (rctBounds.getY() + rctBounds.getHeight() * gradient.getCenter());
        PointF2 center = new PointF2(centerX, centerY);

        Matrix2 rotateTransform;
        GradientData gradientData;

        switch (gradient.getGradientType()) {
            // For a linear gradient, a rotation by the angle about the center is built and the
            // bounds are recomputed through it. The gradient itself is laid out at angle 0, with
            // the rotation carried in its transform.
            case 1:
                rotateTransform = new Matrix2();
                rotateTransform.rotateAt((float) angle, GeometryConverter.toPoint(center));
                RectangleF2.toBounds(GeometryConverter.toRectangleF(
                        rotateTransform.transform(GeometryConverter.toRectangle(rctBounds))), rctBounds)
                        .copyFrom(rctBounds);
                gradientData = new LinearGradient(GeometryConverter.toRectangle(rctBounds), 0.0, false);
                gradientData.setTransform(rotateTransform);
                break;
            case 2:
            case 3:
                // Types 2 and 3 use an enlarged rectangle centered on the original, with the
                // original's diagonal as its width and the same aspect ratio, so the gradient
                // reaches the corners. For a 30 × 40 box, the diagonal is 50, the height becomes
                // 50 / 0.75 ≈ 66.7, and the box shifts left by 10 and up by about 13.3. Float
                // division by a zero height does not throw.
                float aspectRatio = rctBounds.getWidth() / rctBounds.getHeight();
                float largeWidth = (float) MathHelper.sqrt(
                        rctBounds.getWidth() * rctBounds.getWidth() + rctBounds.getHeight() * rctBounds.getHeight());
                float largeHeight = largeWidth / aspectRatio;
                float xOffset = rctBounds.getX() - (largeWidth - rctBounds.getWidth()) / 2;
                float yOffset = rctBounds.getY() - (largeHeight - rctBounds.getHeight()) / 2;
                RectangleF2 rctLargerBounds = new RectangleF2(xOffset, yOffset, largeWidth, largeHeight);

                centerX = (float) (rctLargerBounds.getX() + rctLargerBounds.getWidth() * gradient.getCenter());
                centerY = (float) (rctLargerBounds.getY() + rctLargerBounds.getHeight() * gradient.getCenter());
                center = new PointF2(centerX, centerY);
                gradientData =
                        new RadialGradient(createRectanglePath(rctLargerBounds), GeometryConverter.toPoint(center));
                gradientData.setWrapMode(GeometryConverter.toWrapMode(4));
                break;
            case 4:
                // Type 4 is radial over the unenlarged bounds and uses the center computed from
                // them above.
                gradientData = new RadialGradient(
                        GraphicsPath.fromRectangleStyled(GeometryConverter.toRectangle(rctBounds), null),
                        GeometryConverter.toPoint(center));
                gradientData.setWrapMode(GeometryConverter.toWrapMode(4));
                break;
            default:
                return null;
        }

        // At least one stop is required, because with none the access to the last element below
        // throws ArrayIndexOutOfBoundsException.
        ObjectList<GradientStop> gradientStops = gradient.getStops();
        GradientStop2[] ogsg = new GradientStop2[gradientStops.size()];
        for (int i = 0; i < ogsg.length; i++) {
            GradientStop gs = gradientStops.get_Item(i);
            ogsg[i] = new GradientStop2(toColorConstant(gs.getColor().getArgb()), (float) gs.getPosition());
        }
        // The last converted stop is forced to position 1 so the gradient reaches the far edge;
        // for example, 0.8 becomes 1.0. The source stops keep their positions.
        if (ogsg[ogsg.length - 1].getPosition() != 1.0f) {
            ogsg[ogsg.length - 1].setPosition(1f);
        }

        gradientData.setGradientStops(ogsg);

        return gradientData;
    }

    /**
     * Types 9 and 11 read a raster image and a same-id mask, types 7 and 8 read a pattern that
     * renders as a 1-bit tile, and type 10 reads a bitmap that is rendered through measureSize.
     * For tiles, the color map uses the object's color and background color, so both must be
     * non-null.
     */
    private static ImageBrush convertImage(DrawingObject drawingObject, RectangleF2 rctBounds, Matrix2 matrix,
                                           MemoryManager memoryManager) {

        PatternRef ptrref = drawingObject.getPatternRef();
        if (ptrref == null) {
            return null;
        }

        int ref = ptrref.getId();

        //get image stream
        Stream2 imageStream = null;

        //remapping for the bitonal graphics
        Color2[] colorMap = null;
        //move image to the needed bound
        Matrix2 transform = new Matrix2();
        short type = drawingObject.getType();
        DocumentModel doc = drawingObject.getDocument();
        // At most one branch runs, chosen by type and by whether the document has an entry under
        // the id. In the raster branch, the image is shifted by the bounds height minus the image
        // height, for example 200 − 150 = 50.
        if ((type == 9 || type == 11) && doc.getImages().containsKey(ref)) {
            //process image
            RasterRecordRef image = (RasterRecordRef) doc.getImages().get(ref);
            // The mask is looked up under the same id as the image, and full opacity is passed, so
            // only the mask can add transparency.
            imageStream = renderImage(image, doc.getMasks().containsKey(ref)
                    ? (RasterRecordRef) doc.getMasks().get(ref) : null, memoryManager,
                    doc.getPixelConversionOptions(), 1.0f);

            //add extra translation
            transform.translateAt(0, rctBounds.getHeight() - image.getHeight(), 1);
        } else if ((type == 7 || type == 8) && doc.getPatterns().containsKey(ref)) {
            //tiled conversion
            imageStream = renderTile((ImageRecord) doc.getPatterns().get(ref), memoryManager);
            //remap colors
            colorMap = new Color2[]{Color2.TRANSPARENT, toColorConstant(drawingObject.getColor().getArgb()),
                    Color2.OPAQUE, toColorConstant(drawingObject.getBackgroundColor().getArgb())};
        } else if (type == 10 && doc.getBitmaps().containsKey(ref)) {
            // The transform starts as a copy of the caller's matrix, so that matrix is left
            // unchanged. It is then shifted by the bounds height minus the drawn height, for
            // example 300 − 120 = 180.
            BitmapRecord image = (BitmapRecord) doc.getBitmaps().get(ref);

            //move image to its standard position
            Stream2 src = new MemoryStream2(image.getData());
            try {
                imageStream = new TempFileStream();
                Size2 size = measureSize(src, imageStream);
                float dx = 0;
                float dy = -size.getHeight();
                //create new matrix for image transform, the old one will be used for other objects
                transform = new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(),
                        matrix.getOffsetX(), matrix.getOffsetY());
                transform.translateAt(dx, rctBounds.getHeight() + dy, 1);
            } finally {
                src.close();
            }
        }

        // When no branch found an entry, there is no brush.
        if (imageStream == null) {
            return null;
        }

        byte[] imageData;
        try {
            // The stream is rewound first so it is read from its start wherever writing left the
            // position. It is disposed once its bytes have been copied out.
            imageStream.setPosition(0);
            imageData = ImageCodec2.toByteArray(imageStream);
        } finally {
            imageStream.dispose();
        }


        ImageBrush image = new ImageBrush(imageData, GeometryConverter.toWrapMode(0));
        image.setTransform(transform);
        // colorMap stays null except for pattern tiles.
        image.setColorMap(colorMap);

        return image;
    }
}
