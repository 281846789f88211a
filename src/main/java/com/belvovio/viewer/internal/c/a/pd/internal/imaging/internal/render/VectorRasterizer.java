/*
 * Turns a vector Page2 into pixels by several routes. On the main route, createBitmap draws the
 * page into a Bitmap2 and rasterizeToPixels copies its ARGB values into an int array. Those values
 * are then either stored in a new raster image (rasterizeToImage) or encoded into a stream
 * (rasterizeToStream through writeToStream). rasterize uses rasterizeWithFallback instead when the
 * image is in raster mode, the area size overflows, or the main route throws; that path draws
 * through RecordingGraphics straight into the target image. With transparency requested, both
 * routes replace pixels equal to 0 with ColorChannels' default colour. applyTransform builds the
 * canvas matrix and clip that PageRenderer uses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.PixelOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedArgb32Image;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;

// Helper, that performs all posible rasterization ways
public final class VectorRasterizer
{
    /**
     * Holds only static helpers, so the private constructor blocks instantiation.
     */
    private VectorRasterizer()
    {
    }

    public static void rasterizeToStream(final Object sourceObject, final Page2 page, final Stream2 target,
                                         final ImageOptionsBase options, final boolean transparent)
    {
        int width = 0;
        int height = 0;
        // These one-element arrays act as out parameters: rasterizeToPixels writes the bitmap's
        // pixel size into them, replacing the initial zeros.
        final int[] refWidth = {width};
        final int[] refHeight = {height};
        final int[] data = rasterizeToPixels(
            page, options.getVectorRasterizationOptions(), transparent, refWidth, refHeight);
        width = refWidth[0];
        height = refHeight[0];
        writeToStream(sourceObject, target, options, width, height, data);
    }

    public static RasterImage2 rasterize(final ResolutionScaledImage imageCore, final ImageOptionsBase options,
                                         final Rectangle2 area)
    {
        final Page2 page = imageCore.createPage(options, 1, area);
        // An empty background colour in the rasterization options makes the result transparent.
        final boolean transparent = options.getVectorRasterizationOptions().getBackgroundColor().isEmpty();
        // This is int arithmetic, so a large area wraps negative: 30000 x 30000 x 4 is
        // 3,600,000,000, which becomes -694,967,296 and sends the call down the fallback path.
        final int stride = (area.getWidth() * area.getHeight()) * 4;
        if ((imageCore.getRenderMode().isRaster()) || (stride < 0))
        {
            // The options are cloned so the caller's buffer size hint stays unchanged. The clone's
            // hint drops to the image's hint when it is larger or not positive: 512 or 0 against
            // 256 both become 256.
            final ImageOptionsBase rasterizationOptions = options.deepClone();
            if ((rasterizationOptions.getBufferSizeHint() > imageCore.getBufferSizeHint()) ||
                (rasterizationOptions.getBufferSizeHint() <= 0))
            {
                rasterizationOptions.setBufferSizeHint(imageCore.getBufferSizeHint());
            }

            return rasterizeWithFallback(imageCore.getSourceObject(), page, rasterizationOptions, transparent);
        }

        try
        {
            // The direct route allocates one int per pixel. Each of the three caught failures
            // retries on the fallback path with the original, unclamped options: ArgumentException
            // from createBitmap, running out of memory, or a negative array size from an
            // overflowed width times height.
            return rasterizeToImage(imageCore.getSourceObject(), page, options, transparent);
        }
        catch (ArgumentException e)
        {
            return rasterizeWithFallback(imageCore.getSourceObject(), page, options, transparent);
        }
        catch (OutOfMemoryError e)
        {
            return rasterizeWithFallback(imageCore.getSourceObject(), page, options, transparent);
        }
        catch (NegativeArraySizeException e)
        {
            return rasterizeWithFallback(imageCore.getSourceObject(), page, options, transparent);
        }

    }

    public static void renderPage(
        final ResolutionScaledImage imageCore, final PageSettings pageSettings, final Stream2 target)
    {
        // An empty rectangle is passed as the area; the bitmap is encoded as BMP and is disposed
        // even when saving throws.
        final Page2 page = imageCore.createPage(pageSettings, 1, Rectangle2.getEmpty());
        final Bitmap2 bitmap = createBitmap(page, pageSettings);
        try
        {
            bitmap.save(target, ImageFormat2.getBmp());
        }
        finally
        {
            bitmap.dispose();
        }
    }

    /**
     * Apply transform matrix to canvas
     *
     * @param shape
     *            containing all vector drawing
     * @param width
     *            target width of drawn in the center image
     * @param height
     *            target height of drawn in the center image
     * @param borderX
     *            border size at the left and right side
     * @param borderY
     *            border size at the top and bottom side
     * @param dpi
     *            image dpi
     * @param bound
     *            image bounds in page coordinates
     * @param containerBoundRectangle
     *            the topology bounding rectangle
     */
    public static void applyTransform(final CanvasShape shape, final float width, final float height,
                                      final float borderX, final float borderY, final float dpi,
                                      final RectangleF2 bound,
                                      final RectangleF2 containerBoundRectangle)
    {
        // Target size and border offsets are converted with MathUtil.scale at the given dpi before
        // the scale factors are derived.
        final float pngWidth = (float) MathUtil.scale(width, dpi);
        final float pngHeight = (float) MathUtil.scale(height, dpi);

        final float scrollX = (float) MathUtil.scale(borderX, dpi);
        final float scrollY = (float) MathUtil.scale(borderY, dpi);

        // The container rectangle replaces the bound's size and adds its origin only when both its
        // width and height are positive; otherwise it is ignored everywhere below.
        boolean isClipRecBounds = containerBoundRectangle.getWidth() > 0 && containerBoundRectangle.getHeight() > 0;

        final float sourceWidth = isClipRecBounds ? containerBoundRectangle.getWidth() : bound.getWidth();
        final float sourceHeight = isClipRecBounds ? containerBoundRectangle.getHeight() : bound.getHeight();
        // The scale is target size over source size per axis: a scaled width of 200 over a source
        // width of 50 gives scaleX 4. A zero source size gives an infinite float rather than an
        // exception.
        final float scaleX = pngWidth / sourceWidth;
        final float scaleY = pngHeight / sourceHeight;

        final Matrix2 matrix = new Matrix2();
        // The calls run in a fixed order: border offset, then scale, then the shift by the bound's
        // origin and, when the container is used, by its origin as well.
        matrix.translate(scrollX, scrollY, 0);
        matrix.scale(scaleX, scaleY, 0);
        matrix.translate(-bound.getX(), -bound.getY(), 0);
        if (isClipRecBounds)
        {
            matrix.translate(-containerBoundRectangle.getX(), -containerBoundRectangle.getY(), 0);
        }

        shape.setTransform(matrix);
        // A clip is set only when a border exists on at least one axis; with no border, any
        // previous clip is removed.
        if (scrollX > 0 || scrollY > 0)
        {
            // set clip to make margins transparent
            shape.setClipPath(GraphicsPath2.fromRectangle(new RectangleF(
                bound.getX() + (isClipRecBounds ? containerBoundRectangle.getX() : 0),
                bound.getY() + (isClipRecBounds ? containerBoundRectangle.getY() : 0),
                sourceWidth, sourceHeight)));
            // The clip rectangle is given in source coordinates and is then passed through the
            // same matrix as the shape, which maps it onto the target area.
            shape.getClipPath().applyTransform(matrix.getMatrix());
        }
        else
        {
            shape.setClipPath(null);
        }
    }

    /**
     * Exceptions from createBitmap or from the int array allocation reach the caller, and
     * rasterize relies on that to switch to the fallback.
     */
    public static RasterImage2 rasterizeToImage(final Object cacheKey, final Page2 page,
                                                final ImageOptionsBase options, final boolean transparent)
    {
        int width = 0;
        int height = 0;
        final int[] refWidth = {width};
        final int[] refHeight = {height};
        final int[] pixels = rasterizeToPixels(
            page, options.getVectorRasterizationOptions(), transparent, refWidth, refHeight);
        width = refWidth[0];
        height = refHeight[0];
        final RasterImage2 result = createRasterImage(cacheKey, options, width, height);
        result.saveArgb32Pixels(result.getBounds(), pixels);
        return result;
    }

    private static RasterImage2 rasterizeWithFallback(
        final Object cacheKey, final Page2 page, final ImageOptionsBase options,
        final boolean transparent)
    {
        // The image takes the page's rounded size, and drawing goes straight into it through
        // RecordingGraphics, so no intermediate Bitmap2 is created.
        final RasterImage2 result = createRasterImage(cacheKey, options, page.getRoundedX(), page.getRoundedY());
        final RecordingGraphics graphics = new RecordingGraphics(result);
        // Uses the same page unit value as createBitmap.
        graphics.setPageUnit(3);
        graphics.setTextRenderingHint(options.getVectorRasterizationOptions().getTextRenderingHint());
        graphics.setSmoothingMode(options.getVectorRasterizationOptions().getSmoothingMode());
        final GraphicsRenderer renderer = new GraphicsRenderer(graphics);
        // The page size is passed twice, once as is and once converted with MathUtil.toPoints,
        // with zero offsets.
        renderer.computeScale(
            page, new SizeF2(page.getX(), page.getY()), 0.0f, 0.0f, (float) MathUtil.toPoints(page.getX()),
            (float) MathUtil.toPoints(page.getY()));
        if (transparent)
        {
            // EffectRunner receives the whole image bounds and a PixelFillAction, whose process
            // applies the same zero-pixel replacement to each rectangle it is handed.
            EffectRunner.run(result.getBounds(), new VectorRasterizer.PixelFillAction(result), result);
        }

        return result;
    }

    /**
     * Draws the page at its rounded size with 96 as both resolutions. An IllegalArgumentException
     * during construction or drawing is rethrown as ArgumentException with the requested size in
     * its message, which rasterize catches.
     */
    private static Bitmap2 createBitmap(final Page2 page, final PageSettings pageSettings)
    {
        final ShapeRenderer canvas = new ShapeRenderer();
        try
        {
            final Bitmap2 result = new Bitmap2(page.getRoundedX(), page.getRoundedY());
            result.setResolution(96.0f, 96.0f);
            final Renderer graphics = Renderer.wrap(result);
            try
            {
                graphics.setPageUnit(3);
                // With null settings, the text rendering hint and smoothing mode are left unset.
                if (pageSettings != null)
                {
                    graphics.setTextRenderingHint(pageSettings.getTextRenderingHint());
                    graphics.setSmoothingMode(pageSettings.getSmoothingMode());
                }

                canvas.setCanvas(result);
                canvas.fitScale(page, page.getLocation(), graphics, 0.0f, 0.0f, page.getLocation().getWidth(),
                                page.getLocation().getHeight());
            }
            finally
            {
                // The graphics wrapper is disposed before the bitmap is returned, even when
                // drawing fails.
                graphics.dispose();
            }

            return result;
        }
        catch (IllegalArgumentException ex)
        {
            throw new ArgumentException(
                StringUtils.format("new Bitmap({0}, {1}) caused {2}", page.getRoundedX(), page.getRoundedY(),
                                   ex.getMessage()), ex);
        }
    }

    private static int[] rasterizeToPixels(final Page2 page, final PageSettings pageSettings,
                                           final boolean transparent, final int[] width, final int[] height)
    {
        final Bitmap2 bitmap = createBitmap(page, pageSettings);
        final int[] data;
        try
        {
            // The size reported back comes from the bitmap, not the page, so it matches the array
            // filled below.
            width[0] = bitmap.getPixelWidth();
            height[0] = bitmap.getPixelHeight();
            // width times height is an int product, and a negative result throws
            // NegativeArraySizeException, which rasterize catches.
            data = new int[width[0] * height[0]];
            ImagePixels.getPixels(bitmap, data);
        }
        finally
        {
            // The bitmap is released once its pixels are copied, and on failure as well; the
            // transparency fill then works only on the copied array.
            bitmap.dispose();
        }

        if (transparent)
        {
            fillEmptyPixels(data);
        }

        return data;
    }

    private static void writeToStream(final Object sourceObject, final Stream2 stream,
                                      final ImageOptionsBase baseOptions, final int width, final int height,
                                      final int[] data)
    {
        // Works on a clone whose source is the target stream. The image is closed and the clone
        // disposed in reverse order of creation, even when saving throws.
        final ImageOptionsBase options = baseOptions.deepClone();

        try
        {
            options.setSource(new StreamSource2(stream, false));
            options.setAutoClose(true);
            final RasterImage2 bitmapImage = (RasterImage2) FloatValue.create(options, width, height);
            try
            {
                bitmapImage.setSource(sourceObject);
                bitmapImage.saveArgb32Pixels(bitmapImage.getBounds(), data);
                bitmapImage.setCacheEnabled(true);
                // Pixels are stored and caching enabled before the image is encoded into the same
                // stream its options point at.
                bitmapImage.save2(stream, options, Rectangle2.getEmpty());
            }
            finally
            {
                bitmapImage.close();
            }
        }
        finally
        {
            if (options != null)
            {
                options.dispose();
            }
        }
    }

    private static RasterImage2 createRasterImage(
        final Object cacheKey, final ImageOptionsBase options, final int width, final int height)
    {
        RasterImage2 result;
        try
        {
            // Creation uses a cloned options object with a fresh StreamSource2, and the clone is
            // closed right after, whether or not creation succeeds.
            final ImageOptionsBase property = options.deepClone();
            try
            {
                property.setSource(new StreamSource2());
                property.setAutoClose(true);
                result = (RasterImage2) FloatValue.create(property, width, height);
            }
            finally
            {
                property.close();
            }
        }
        catch (ImageLoadException3 e)
        {
            // If creation from the options fails with ImageLoadException3, a CachedArgb32Image of
            // the same size, with a null first argument, is used instead.
            result = new CachedArgb32Image(null, width, height);
        }

        // Both outcomes get the cache key as their source and have caching enabled.
        result.setSource(cacheKey);
        result.setCacheEnabled(true);
        return result;
    }

    /**
     * Replaces in place each entry equal to 0 with the default colour. Any non-zero value is kept,
     * and an empty array is left as is.
     */
    private static void fillEmptyPixels(final int[] pixels)
    {
        final int backColor = ColorChannels.getDefaultColor();
        for (int i = 0; i < pixels.length; i++)
        {
            if (pixels[i] == 0)
            {
                pixels[i] = backColor;
            }
        }
    }

    /**
     * Adapts fillEmptyPixels to EffectRunner: each rectangle is loaded as ARGB32, filled, and
     * written back to the same image.
     */
    private static class PixelFillAction extends PixelOperation
    {
        private final RasterImage2 image;

        public PixelFillAction(final RasterImage2 image)
        {
            super(image.getPixelFormat());
            this.image = image;
        }

        @Override
        public void process(final Rectangle2 bounds)
        {
            final int[] pixels = image.loadArgb32Pixels(bounds);
            fillEmptyPixels(pixels);
            image.saveArgb32Pixels(bounds, pixels);
        }

        @Override
        public long getBytesPerPixel()
        {
            // Four bytes per pixel, matching one packed ARGB32 int.
            return 4;
        }
    }
}
