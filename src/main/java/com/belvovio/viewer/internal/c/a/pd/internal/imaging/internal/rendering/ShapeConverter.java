/*
 * Turns document shape styles, lines and coordinates into imaging brushes, pens, points and
 * encoded image bytes. convertShape is the entry point and reads the style's flags value: 2 builds
 * a gradient brush from the shadow settings, 7 through 11 build an image fill, and the remaining
 * nonzero values build a solid color. The image fill uses the outline index as a key into the
 * owning document's pixel buffers, metafiles or clips. It encodes those bytes with
 * renderImageBytes, encodeRasterBytes or the vector rasterizer, then wraps them in ImageData with
 * a placement matrix. The class keeps no state, and all its public methods are static.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.triple.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.triple.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CircularArc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.VectorRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.BitmapEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.model.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ShapeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.model.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextFontProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.Attributes;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.LayoutRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.ShapeSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.ShapeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.Arrays;

public final class ShapeConverter {
    /**
     * The degrees per radian
     */
    public static final double DEGREES_PER_RADIAN = 57.29577951308232;

    /**
     * Private so the class is used only through its static members.
     */
    private ShapeConverter()
    {
    }

    /**
     * Converts the points to pixels.
     *
     * @param points Points value
     * @return Pixels value
     */
    public static float pointsToPixels(double points)
    {
        // Multiplies by 96 and divides by nothing, so 0.5 gives 48.0f. The double product is
        // narrowed to float, so magnitudes beyond the float range become infinity.
        return (float)(points * 96);
    }

    /**
     * Converts the document point to point.
     *
     * @param docPoint The document point
     * @return The point
     */
    public static PointF2 toPoint(DoublePoint docPoint)
    {
        // Both axes are scaled and the y value is negated, so the document point (1, 2) becomes
        // (96, -192).
        return new PointF2(
            pointsToPixels(docPoint.getX()), -pointsToPixels(docPoint.getY()));
    }

    /**
     * Converts the array of document points to array of points.
     *
     * @param docPoints The document points
     * @return Array of points
     */
    public static PointF2[] toPoints(DoublePoint[] docPoints)
    {
        // The output has the same length as the input, so an empty array gives an empty array, and
        // a null array throws when its length is read.
        PointF2[] imagingPoints = new PointF2[docPoints.length];
        int index = 0;
        // The index grows in enumeration order, so each output point sits at the same index as its
        // source.
        for (DoublePoint imagingPoint : docPoints)
        {
            imagingPoints[index++] = toPoint(imagingPoint);
        }

        return imagingPoints;
    }

    /**
     * Converts the shape to brush.
     *
     * @param shape The shape
     * @param box The bounding box.
     * @param cameraToImage The camera to image transform.
     * @return The brush
     */
    public static Brush2 convertShape(ShapeStyle shape, RectangleF2 box, Matrix2 cameraToImage)
    {
        // A null style gives no brush, and every other path can also return null, so callers must
        // handle null.
        if (shape == null)
        {
            return null;
        }

        switch (shape.getFlags())
        {
            // Flags value 0 means the shape has no brush at all.
            case 0:
                return null;
            // Flags value 2 reads the gradient from the style's shadow settings.
            case 2:
                return createGradientShape(shape, box);
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // createImageFill tells these five values apart and returns null when the needed
                // document resource is missing.
                return createImageFill(shape, box, cameraToImage);
            default:
                // The fill color wins over the stroke color. Its offset is passed on as an ARGB
                // int, and a null brush results when both are null.
                Attributes color = shape.getFill();
                if (color == null)
                {
                    color = shape.getStroke();
                }
                if (color == null)
                {
                    return null;
                }
                // The chosen color is wrapped in a ClipRegion brush.
                return new ClipRegion(getStandardColor(color.getOffset()));
        }
    }

    /**
     * Converts the line to a pen.
     *
     * @param line The line.
     * @param transform The transform.
     * @return The pen
     */
    public static Pen toPen(TextFontProperties line, Matrix2 transform)
    {
        // A style value of 1, or a thickness of zero or less, returns no pen, so those lines are
        // not stroked.
        if (line.getStyle() == 1 || line.getThickness() <= 0)
        {
            return null;
        }

        // The width goes through pointsToPixels, so a thickness of 0.01 gives a 0.96 pixel pen.
        Pen pen = new Pen(
            getStandardColor(line.getColor().getOffset()), pointsToPixels(line.getThickness()));
        DwgTypeNames fileData = line.getTypeNames();
        // A dash pattern is built only for a non-empty type-name list; otherwise the pen stays
        // solid.
        if (fileData != null && !fileData.isEmpty())
        {
            float[] pattern = new float[fileData.getCount()];
            pen.setDashPattern(pattern);
            for (int index = 0; index < pattern.length; index++)
            {
                // Each dash entry is the numeric value that getName returns for the same index.
                pattern[index] = fileData.getName(index);
            }
        }

        return pen;
    }

    /**
     * Converts an ARGB value to a color object
     *
     * @param color ARGB color value
     * @return Color object
     */
    public static Color2 getStandardColor(int color)
    {
        return Color2.fromArgb(color);
    }

    /**
     * Tries to parse string to int.
     *
     * @param value The value
     * @param defaultValue The default value
     * @return Result of numeric parsing
     */
    public static int parseIntOrDefault(String value, int defaultValue)
    {
        // The one-element array acts as an out parameter, and tryParse writes the parsed value
        // into slot 0.
        int[] outParam = new int[] { 0 };
        if (!Int32Helper.tryParse(value, outParam))
        {
            return defaultValue;
        }
        return(outParam[0]);
    }

    /**
     * Get image bytes
     *
     * @param mask Opacity mask
     * @param alpha Alpha value
     * @param defaultStyles Document default styles
     * @param bitmap Image needed to render
     * @return image bytes
     */
    public static byte[] renderImageBytes(PixelBuffer bitmap, PixelBuffer mask, FontSource2 defaultStyles, float alpha)
    {
        // A mask counts only when it exists and carries pixel data; otherwise it is treated as
        // absent.
        PixelBuffer opacityMask = mask != null && mask.getData() != null ? mask : null;
        // When there is no usable mask and alpha is below 1, a uniform mask is built. An alpha of
        // 1 or more leaves the mask null.
        if (opacityMask == null && alpha < 1)
        {
            //compute transparency mask
            PixelBuffer alphaMask = new PixelBuffer();
            alphaMask.setPosition(99);
            alphaMask.setHeight(8);
            // The mask takes its length and width from the bitmap, and its stride equals its
            // length, so it holds one byte per pixel.
            alphaMask.setLength(bitmap.getLength());
            alphaMask.setWidth(bitmap.getWidth());
            alphaMask.setStride(bitmap.getLength());
            // The dimensions are multiplied as long, so large bitmaps don't overflow int before
            // the array is sized. Each byte is then set to alpha times 255.
            byte scanLine[] = (byte[]) ArrayFactory.forElementSize(1).createArray(byte.class,(long)bitmap.getLength() *bitmap.getWidth());
            alphaMask.setData(scanLine);

            // fill with constant alpha
            Arrays.fill(scanLine, TypeHelper.toByte(alpha * 255.0f));

            //use generated mask
            opacityMask = alphaMask;
        }

        final short mono1bpp = 1;
        // Only a position value of 1 with no mask skips color conversion and encodes the source
        // data with the bitmap's own stride.
        if (bitmap.getPosition() == mono1bpp && opacityMask == null)
        {
            // monochrome bitmap, always black & white, never has mask
            return BitmapEncoder.encodeRaw((short)bitmap.getLength(), (short)bitmap.getWidth(), bitmap.getStride(), null, bitmap.getData());
        }
        else
        {
            // color bitmap
            byte[] pixels = ColorConverter2.convert(bitmap, defaultStyles);

            // The converted pixels are first combined with the mask. A false result falls back to
            // a raw 32-bit encoding, and a true result uses encodeBitmap. The dimensions are cast
            // to short, so values above 32767 wrap.
            if (!RenderGeometry.copyPixelDataIntoBitmap(pixels, opacityMask))
            {
                return BitmapEncoder.encodeRaw((short)bitmap.getLength(), (short)bitmap.getWidth(), 32, null, pixels);
            }
            else
            {
                return BitmapEncoder.encodeBitmap(bitmap.getLength(), bitmap.getWidth(), pixels);
            }
        }
    }

    /**
     * Creates bitmap from static image
     *
     * @param picture Wrapped image structure
     * @return Rendered bitmap
     */
    public static byte[] encodeRasterBytes(RasterImage picture)
    {
        // Width and height are narrowed to short, and 1 is passed where renderImageBytes passes
        // the stride or 32.
        return BitmapEncoder.encodeRaw((short)picture.getWidth(), (short)picture.getHeight(), 1, null, picture.getData());
    }

    /**
     * Creates the clip path from the bounds.
     *
     * @param bounds The bounds rectangle.
     * @return The path
     */
    public static GraphicsPath2 createClipPath(RectangleF2 bounds)
    {
        // A single CircularArc figure built on the bounds rectangle forms the whole path. It
        // serves as the outline of the path gradient for origin values 2 and 3.
        CircularArc shape = new CircularArc(GeometryConverter.toRectangleF(bounds));
        PathFigure2 figure = new PathFigure2();
        figure.addPathSegments(shape);
        GraphicsPath2 clip = new GraphicsPath2(null);
        clip.addFigure(figure);
        return clip;
    }

    /**
     * Creates the gradient version of shape.
     *
     * @param shape The shape
     * @param box The bounding box
     * @return The brush
     */
    private static Brush2 createGradientShape(ShapeStyle shape, RectangleF2 box)
    {
        // Without shadow settings there is nothing to build a gradient from.
        ShapeSettings settings = shape.getShadow();
        if (settings == null)
        {
            return null;
        }

        // The scaleX value of the settings is used as the angle of the linear gradient.
        double requiredAngle = settings.getScaleX();

        // make rectangle growing right and down.
        if (box.getWidth() < 0)
        {
            float width = box.getWidth();
            // This changes the caller's rectangle in place: left 100 with width -40 becomes left
            // 60 with width 40.
            box.setLeft(box.getLeft() + width);
            box.setWidth(MathUtils.abs(width));
        }

        if (box.getHeight() < 0)
        {
            float height = box.getHeight();
            // The same in-place change applies to height, so the box below always grows right and
            // down.
            box.setTop(box.getTop() + height);
            box.setHeight(MathUtils.abs(height));
        }

        // The end point sits at the scaleY fraction along the box diagonal, so box (0, 0, 200,
        // 100) with scaleY 0.5 gives (100, 50).
        PointF2 endPoint = new PointF2(
                (float)(box.getX() + box.getWidth() * settings.getScaleY()),
                (float)(box.getY() + box.getHeight() * settings.getScaleY()));


        PathGroup gradient;
        // The originX value picks the gradient kind, and any value other than 1 through 4 gives no
        // brush.
        switch (settings.getOriginX())
        {
            case 1:
                gradient = new LinearGradientBrush2(GeometryConverter.toRectangleF(box), requiredAngle, false);
                break;
            case 2:
            case 3:
            {
                // For a 200 by 100 box, the ratio is 2 and the diagonal is about 223.6, so the
                // height is 111.8. The gradient box then starts at about (-11.8, -5.9) and stays
                // centred on the original box. A zero height makes the ratio infinite, and the
                // gradient box height becomes 0.
                float boxRatio = box.getWidth() / box.getHeight();
                float gradientSingleSide = (float)MathUtils.sqrt(box.getWidth() * box.getWidth() + box.getHeight() * box.getHeight());
                float gradientRatio = gradientSingleSide / boxRatio;
                float gradientBoxX = box.getX() - (gradientSingleSide - box.getWidth()) / 2.0f;
                float gradientBoxY = box.getY() - (gradientRatio - box.getHeight()) / 2.0f;
                RectangleF2 gradientBox = new RectangleF2(gradientBoxX, gradientBoxY, gradientSingleSide, gradientRatio);
                // The end point is recomputed against the enlarged box, so it moves along that
                // box's diagonal instead.
                endPoint = new PointF2(
                        (float)(gradientBox.getX() + gradientBox.getWidth() * settings.getScaleY()),
                        (float)(gradientBox.getY() + gradientBox.getHeight() * settings.getScaleY()));
                gradient = new GradientBrush(createClipPath(gradientBox), GeometryConverter.toPointF(endPoint));
                // Both path gradients, here and in case 4, use wrap mode value 4.
                gradient.setWrapMode(GeometryConverter.wrapIntD(4));
                break;
            }
            case 4:
            {
                // Case 4 uses the plain rectangle as the path and keeps the end point computed
                // from the original box.
                gradient = new GradientBrush(GraphicsPath2.fromRectangleWithPen(GeometryConverter.toRectangleF(box), null), GeometryConverter.toPointF(endPoint));
                gradient.setWrapMode(GeometryConverter.wrapIntD(4));
                break;
            }
            default:
                return null;
        }

        // One stop is made per segment, in list order. Its color comes from the segment's ARGB
        // offset and its position from the segment, narrowed to float.
        ItemList<ShapeSegment> segments = settings.getSegments();
        GradientStop2[] stops = new GradientStop2[segments.size()];
        for (int index = 0; index < stops.length; index++)
        {
            ShapeSegment segment = segments.get_Item(index);
            stops[index] = new GradientStop2(
                getStandardColor(segment.getAttributes().getOffset()), (float)segment.getPosition());
        }

        // ensure proper end stop value.
        if (stops[stops.length - 1].getPosition() != 1)
        {
            // Only the last stop is forced to position 1, and the first stop is left as given. At
            // least one segment is expected, since the last index is read without a check.
            stops[stops.length - 1].setPosition(1);
        }

        gradient.setStops(stops);
        return gradient;
    }

    /**
     * Creates the image fill.
     *
     * @param shape The shape.
     * @param box The bounding box.
     * @param transform The transform
     * @return The image data
     */
    private static ImageData createImageFill(ShapeStyle shape, RectangleF2 box, Matrix2 transform)
    {
        // The outline's index is the key used for every document resource lookup below.
        LayoutRecord stencil = shape.getOutline();
        if (stencil == null)
        {
            return null;
        }

        SubjectBlock doc = shape.getDocument();
        byte[] canvas = null;
        short type = shape.getFlags();
        int macroId = stencil.getIndex();
        Color2[] fileData = null;
        // Starts as an identity matrix, which metafile fills (types 7 and 8) keep unchanged.
        Matrix2 imagingTtransform = new Matrix2();

        // Set image fit matrix 
        if ((type == 9 || type == 11) && doc.getPixelBuffers().contains(macroId))
        {
            // get pixel buffer
            PixelBuffer input = (PixelBuffer)doc.getPixelBuffers().get(macroId);
            // An alpha of 1 stops renderImageBytes from building a uniform mask, so only a mask
            // stored under the same key applies.
            final float alpha = 1.0f;
            byte[] bitmap = renderImageBytes(input, doc.getMasks().contains(macroId) ? (PixelBuffer)doc.getMasks().get(macroId) : null, doc.getDefaults(), alpha);
            canvas = bitmap;
            // The image shifts by the box height minus the buffer's width value, which is used
            // here as the vertical extent.
            imagingTtransform.translate(0, box.getHeight() - input.getWidth(), 1);
        }
        else if (type == 7 || type == 8)
        {
            // A metafile fill needs its raster entry. Its colour table pairs START_COLOR with the
            // fill colour and MIDDLE_COLOR with the stroke colour, so both must be non-null.
            if (doc.getMetafiles().contains(macroId))
            {
                //get raster image
                canvas = encodeRasterBytes((RasterImage)doc.getMetafiles().get(macroId));
                //assign gradient colors - fill->stroke
                fileData = new Color2[] { Color2.START_COLOR, getStandardColor(shape.getFill().getOffset()), Color2.MIDDLE_COLOR, getStandardColor(shape.getStroke().getOffset()) };
            }
            else
            {
                return null;
            }
        }
        else if (type == 10 && doc.getClips().contains(macroId))
        {
            MemoryStream2 target = null;
            FloatValue vectorFill = null;

            ClipRecord clip = (ClipRecord)doc.getClips().get(macroId);
            // The nested try/finally blocks close the target, options, vector data and stream in
            // reverse order of creation, even when rasterizing throws.
            Stream2 stream = new MemoryStream2(clip.getData());
            try
            {
                vectorFill = FloatValue.fromStream(stream);
                try
                {
                    RenderOptions options = new RenderOptions();
                    try
                    {
                        options.setPositioning(2);
                        options.setSmoothingMode(4);
                        // Vector data is cached before rasterizing when it is not already cached.
                        if (!vectorFill.isCached())
                        {
                            vectorFill.cacheData();
                        }

                        target = new MemoryStream2();
                        try
                        {
                            // The parsed data must be a ResolutionScaledImage, or the cast throws.
                            VectorRasterizer.rasterize((ResolutionScaledImage)vectorFill, options, target);
                            // The bytes are copied out before the finally block disposes of the
                            // stream.
                            canvas = target.toArray();
                        }
                        finally
                        {
                            target.dispose();
                        }

                        // original camera to image matrix
                        imagingTtransform = new Matrix2(transform.getM11(), transform.getM12(),	transform.getM21(), transform.getM22(),	transform.getDx(), transform.getDy());
                        // translate matrix
                        imagingTtransform.translate(0, box.getHeight() - vectorFill.getHeight(), 1);
                    }
                    finally
                    {
                        options.close();
                    }
                }
                finally
                {
                    vectorFill.close();
                }
            }
            finally
            {
                stream.close();
            }
        }
        else
        {
            // Reached for flag values 9 or 11 without a pixel buffer, 10 without a clip, and
            // values outside 7 to 11.
            return null;
        }

        // fill with image
        ImageData image = new ImageData(canvas, GeometryConverter.wrapIntD(0));
        image.setTransform(imagingTtransform);
        // The colour table is null except for metafile fills.
        image.setColors(fileData);
        return image;
    }
}
