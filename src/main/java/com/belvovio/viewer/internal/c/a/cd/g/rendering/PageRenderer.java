/*
 * Rasterizes page canvases into raster images along two paths. renderLayer draws the canvas into a
 * temporary 96 dpi bitmap, then copies its pixels into a newly created image. renderFallback draws
 * the canvas straight onto the created image instead. renderPage picks the path, and
 * drawPageRegion is the shared helper other renderers use to position content on a canvas. Both
 * paths can replace zero pixels with white afterwards. Image creation falls back to a cached
 * raster if the options cannot produce one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rendering;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.shaded.imaging.core.errors.ImageCreationException;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.bitmaps.BitmapPageRenderer;
import com.belvovio.viewer.internal.raster2.RenderContext2;
import com.belvovio.viewer.internal.render.cache2.CachedRaster;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.drawing.Graphics2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.imaging.pixels.PixelConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.AbstractPixelBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PhysicalSizeElement;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.TextDrawer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.renderer.PageCanvasRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.encoding.UnitConverter;

/**
 * Renders page canvases into raster images.
 */
public final class PageRenderer {

    /**
     * Renders a page into a raster image.
     *
     * @param pageLoader The source image.
     * @param options    The raster image options.
     * @param pageBounds The page bounds.
     * @return The rendered raster image.
     */
    public static RasterImageBase renderPage(PhysicalSizeElement pageLoader, ImageOptionsBase options, Rectangle2 pageBounds) {
        PageSize2 page = pageLoader.buildPage(options, 1, pageBounds.copy());

        // The flag is true when the border style is empty, and then zero-valued pixels are turned
        // white after drawing.
        boolean hasWatermark = options.getTrackInfo().getBorderStyle().isEmpty();

        if (pageLoader.getRenderSettings().useDirectRendering()) {
            ImageOptionsBase realOptions = options;
            // realOptions is the same object as options, so the clamp changes the caller's
            // options. A state of 0 or below, or above the loader maximum, becomes the maximum:
            // with maximum 5, both 0 and 7 become 5, while 3 stays.
            if (realOptions.getState() > pageLoader.getMaxState() || realOptions.getState() <= 0) {
                realOptions.setState(pageLoader.getMaxState());
            }
            return renderFallback(pageLoader.getTag(), page, realOptions, hasWatermark);
        }
        // Falls back to drawing directly into the image when rasterizing the canvas fails.
        try {
            return renderLayer(pageLoader.getTag(), page, options, hasWatermark);
        } catch (ArgumentException ex) {
            return renderFallback(pageLoader.getTag(), page, options, hasWatermark);
        } catch (OutOfMemoryError oom) {
            return renderFallback(pageLoader.getTag(), page, options, hasWatermark);
        }
    }

    /**
     * Each step is prepended, so a point is first shifted by the crop origin when used, then by
     * the media origin, then scaled, and then moved to the target offset. With a 300-point target
     * width and a 150-wide crop box, scaleX is 2. The crop box drives the scale only when both its
     * sides are positive; otherwise the media box does.
     */
    public static void drawPageRegion(CanvasGroup layer, float width, float height, float left, float top, float dpi, RectangleF2 mediaBox, RectangleF2 cropBox) {
        float targetWidth = (float) UnitConverter.pixelsToPoints(width, dpi);
        float targetHeight = (float) UnitConverter.pixelsToPoints(height, dpi);
        float targetX = (float) UnitConverter.pixelsToPoints(left, dpi);
        float targetY = (float) UnitConverter.pixelsToPoints(top, dpi);
        boolean useCrop = cropBox.getWidth() > 0 && cropBox.getHeight() > 0;
        float sourceWidth = useCrop ? cropBox.getWidth() : mediaBox.getWidth();
        float sourceHeight = useCrop ? cropBox.getHeight() : mediaBox.getHeight();
        float scaleX = targetWidth / sourceWidth;
        float scaleY = targetHeight / sourceHeight;

        Matrix2 transform = new Matrix2();
        transform.translate(targetX, targetY, MatrixOrder.Prepend);
        transform.scale(scaleX, scaleY, MatrixOrder.Prepend);
        transform.translate(-mediaBox.getX(), -mediaBox.getY(), MatrixOrder.Prepend);

        if (useCrop) {
            transform.translate(-cropBox.getX(), -cropBox.getY(), MatrixOrder.Prepend);
        }
        layer.setRenderTransform(transform);

        // A clip is set only for a positive offset. It is built in target space and mapped through
        // the inverse transform into the layer's local space. With no offset, any earlier clip is
        // removed.
        if (targetX > 0 || targetY > 0) {
            // Clips the layer to the target region.
            layer.setClip(GraphicsPath.fromBounds(new FloatRectangle(targetX, targetY, targetWidth, targetHeight)));
            layer.getClip().transform(transform.getInverse());
        } else {
            layer.setClip(null);
        }
    }

    public static RasterImageBase renderLayer(Object tag, final PageSize2 page, ImageOptionsBase options, boolean hasWatermark) {
        // Single-element arrays act as out parameters that readPixels fills with the bitmap's
        // size.
        int[] width = new int[]{0};
        int[] height = new int[]{0};

        final int[] pixels = readPixels(page, options.getTrackInfo(), hasWatermark, width, height);

        RasterImageBase result = createImage(tag, options, width[0], height[0]);

        // The pixel array covers the whole bitmap, which matches the new image because it was
        // created with the same width and height.
        Rectangle2 area = result.getBounds().copy();
        result.setPixels(area, pixels);

        return result;
    }

    private static RasterImageBase renderFallback(Object tag, PageSize2 page, ImageOptionsBase options, boolean hasWatermark) {
        // The image is sized to the canvas in pixels and drawn in pixel units, with the canvas
        // size in points fitted into that pixel area.
        RasterImageBase result = createImage(tag, options, page.getWidthPixels(), page.getHeightPixels());

        TextDrawer renderer = new TextDrawer(result);
        renderer.setPageUnit(SampleMode.Pixel);
        renderer.setTextMode(options.getTrackInfo().getDepth());
        renderer.setCompositeMode(options.getTrackInfo().getIndex());
        new PageCanvasRenderer(renderer).renderNodeFitted(page, new SizeF2(page.getWidth(), page.getHeight()), 0, 0, page.getWidthPixels(), page.getHeightPixels());

        if (hasWatermark) {
            // Zero pixels are whitened region by region through PixelFillTask rather than in one
            // full array.
            PaintUtils.processPixels(result.getBounds().copy(), new PixelFillTask(result), result);
        }

        return result;
    }

    private static RasterBitmap createBitmap(final PageSize2 page, final PageElement info) {
        try {
            RasterBitmap bmp = new RasterBitmap(page.getWidthPixels(), page.getHeightPixels());
            // The renderer and graphics are disposed in finally blocks, but the bitmap is
            // returned, and readPixels disposes it.
            BitmapPageRenderer renderer = new BitmapPageRenderer().setBitmap(bmp);
            try {
                bmp.setResolution(96, 96);
                Graphics2 graphics = Graphics2.create(bmp);
                try {
                    graphics.setJoinStyle(SampleMode.Point.ordinal());
                    // Text and composite modes are applied only when page info is given; a null
                    // info keeps the graphics defaults.
                    if (info != null) {
                        graphics.setTextMode(info.getDepth());
                        graphics.setCompositeMode(info.getIndex());
                    }

                    RenderContext2 renderContext = new RenderContext2(bmp, graphics);
                    renderer.renderScaled(page, page.getSize().copy(), renderContext, 0, 0, page.getSize().getWidth(), page.getSize().getHeight());
                } finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }
                return bmp;
            } finally {
                if (renderer != null) {
                    renderer.dispose();
                }
            }
        } catch (ArgumentException e) {
            // The rethrown exception adds the requested size to the message and keeps the original
            // as its cause; renderPage catches this type and switches to the fallback path.
            throw new ArgumentException(Strings.format("new Bitmap({0}, {1}) caused {2}",
                    new Object[]{page.getWidthPixels(), page.getHeightPixels(), e.getMessage()}), e);
        }
    }

    private static int[] readPixels(final PageSize2 page, final PageElement info, boolean hasWatermark, int[] width, int[] height) {
        RasterBitmap bitmap = createBitmap(page, info);
        try {
            width[0] = bitmap.getWidth();
            height[0] = bitmap.getHeight();

            // The buffer holds one int per pixel and is filled in full before the bitmap is
            // disposed in finally.
            int[] pixels = new int[width[0] * height[0]];
            PixelConverter.readFullImage(bitmap, pixels);

            if (hasWatermark) {
                fillZeroPixels(pixels);
            }
            return pixels;
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    private static RasterImageBase createImage(Object cache, ImageOptionsBase options, int width, int height) {
        RasterImageBase result;
        try {
            ImageOptionsBase rawOptions = options;
            try {
                // Output goes to a new byte stream, and the options are disposed after creation
                // whether or not it succeeds.
                rawOptions.setSource(new ProviderStreamSource(new ByteStream()));
                rawOptions.setEnabled(true);
                result = (RasterImageBase) RasterImage2.create(rawOptions, width, height);
            } finally {
                if (rawOptions != null) {
                    rawOptions.dispose();
                }
            }
        } catch (ImageCreationException ex) {
            // When the options cannot create an image, a cached raster of the same size is used
            // instead; both paths then get the tag and the initialized flag.
            result = new CachedRaster(null, width, height);
        }
        result.setTag(cache);
        result.setInitialized(true);
        return result;
    }

    private static void fillZeroPixels(int[] pixels) {
        int white = ArgbUtil.getWhite();
        for (int i = 0, pixelsLength = pixels.length; i < pixelsLength; i++) {
            // Only an int exactly equal to 0 is replaced, so every other value, including other
            // transparent ARGB values, is kept.
            if (pixels[i] == 0) {
                pixels[i] = white;
            }
        }
    }

    private static class PixelFillTask extends AbstractPixelBuffer {

        private final RasterImageBase image;

        public PixelFillTask(RasterImageBase image) {
            super(image.getProcessingContext());
            this.image = image;
        }

        @Override
        public void flush(Rectangle2 rect) {
            // Each flushed rectangle is read, whitened and written back, so processPixels can work
            // through the image in pieces.
            int[] px = image.getPixels(rect.copy());
            fillZeroPixels(px);
            image.setPixels(rect.copy(), px);
        }

        @Override
        public long getMaxSize() {
            return TypeHelper.toLong(TypeHelper.toByte(9), 9);
        }
    }
}
