/*
 * Turns Page2 page models into pixels, then into encoded streams or RasterImage3 objects. The main
 * path creates a Bitmap2 sized to the page and draws the model on it with NodeRenderer. It then
 * reads the pixels into one int array and either encodes them through a temporary image or saves
 * them into a new image from createImage. renderPage switches to renderWithBackground, which draws
 * directly onto the target image through GraphicsRenderer, when buffer settings are limited or the
 * bitmap path throws. With alphaWorkAround set, zero-valued pixels become the white value from
 * ColorUtils on both paths.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterizer;

import com.belvovio.viewer.internal.core.render.ps.ContextFactory;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.ScaledSize;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.core.render.ps.exceptions.BasicAllocator;
import com.belvovio.viewer.internal.core.render.ps.options.PairOperands;
import com.belvovio.viewer.internal.core.render.ps.sources.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.render.ps.runtime.io.ImageSource;
import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.render.ps.internal.math.Countable;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.core.render.ps.internal.scene.GroupNode;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.core.render.ps.internal.imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.clipping.NodeRenderer;
import com.belvovio.viewer.internal.core.render.ps.internal.drawing.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.RasterPixels;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels3.PixelSizeProcessor;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;

/**
 * Renders page models into {@link Bitmap2} bitmaps and raster images and
 * encodes the results into streams.
 */
public final class BitmapRenderer {

    private BitmapRenderer() { }

    /** Renders the page and writes the encoded image into the stream. */
    public static void renderToStream(Object tag, Page2 page, ImageSource dest,
                                      ImageOptionsBase options, boolean alphaWorkAround) {
        // Width and height come back through one-element arrays that rasterizeToPixels fills from
        // the bitmap's actual pixel size; w and h only seed them.
        int w = 0;
        int h = 0;
        int[] wOut = new int[] {w};
        int[] hOut = new int[] {h};
        int[] buf = rasterizeToPixels(page, options.getVectorRasterizationOptions(),
                alphaWorkAround, wOut, hOut);
        // writeEncoded configures options.copyOptions() rather than options itself before
        // encoding.
        writeEncoded(tag, dest, options, wOut[0], hOut[0], buf);
    }

    /** Renders the vector image into a {@link RasterImage3}, falling back to graphics-based drawing on failure. */
    public static RasterImage3 renderPage(ScaledSize page, ImageOptionsBase options, Rectangle2 dest) {
        // The model is built once, with a pass count of 1, before a drawing path is chosen, so
        // every path draws the same model.
        Page2 model = page.createPage(options, 1, dest);
        // An empty background color turns on zero-pixel replacement; options must carry vector
        // rasterization options here, since their background color is read without a null check.
        boolean alphaWorkAround = options.getVectorRasterizationOptions().getBackgroundColor().isEmpty();
        // With limited buffer settings the bitmap path is skipped entirely and the page is drawn
        // through the graphics renderer using a capped buffer size hint.
        if (page.getBufferSettings().isLimited()) {
            ImageOptionsBase localOptions = options.copyOptions();

            // The hint is clamped to the page's own hint: a local hint of 0 or below, or one above
            // the page's, is replaced, so local 5000 with page 2000 becomes 2000 while 1000 stays
            // 1000.
            if (localOptions.getBufferSizeHint() > page.getBufferSizeHint() || localOptions.getBufferSizeHint() <= 0)
                localOptions.setBufferSizeHint(page.getBufferSizeHint());

            return renderWithBackground(page.getTag(), model, localOptions, alphaWorkAround);
        }

        RasterImage3 result;
        // An ArgumentException from createBitmap, running out of memory, and a negative array size
        // from rasterizeToPixels each retry the same model with renderWithBackground.
        try {
            result = renderToBitmap(page.getTag(), model, options, alphaWorkAround);
        } catch (ArgumentException ex) {
            result = renderWithBackground(page.getTag(), model, options, alphaWorkAround);
        } catch (OutOfMemoryError ex) {
            result = renderWithBackground(page.getTag(), model, options, alphaWorkAround);
        } catch (NegativeArraySizeException ex) {
            result = renderWithBackground(page.getTag(), model, options, alphaWorkAround);
        }

        return result;
    }

    /**
     * Builds the model straight from raster options with an empty destination rectangle and saves
     * the Bitmap2 in the default format, with no zero-pixel replacement; the bitmap is disposed
     * even if saving fails.
     */
    public static void writeToStream(ScaledSize page, PairOperands rasterOptions, ImageSource output) {
        Page2 model = page.createPageWithRasterOptions(rasterOptions, 1, Rectangle2.getEmpty());
        Bitmap2 bitmap = createBitmap(model, rasterOptions);
        try {
            bitmap.save(output, ImageFormat.getDefaultFormat());
        } finally {
            bitmap.dispose();
        }
    }

    /** Sets the group's transform and clip so that the content is scaled into the given area. */
    public static void applyTransform(GroupNode gs,
                                      float contentWidth, float contentHeight,
                                      float cropX, float cropY,
                                      float scale,
                                      RectangleF2 visibleArea,
                                      RectangleF2 clipArea) {
        // All content measures are scaled first, so the crop offset and target size below are in
        // output units; for example, width 200 with scale 1.5 becomes 300.
        contentWidth = (float) Countable.multiply(contentWidth, scale);
        contentHeight = (float) Countable.multiply(contentHeight, scale);
        cropX = (float) Countable.multiply(cropX, scale);
        cropY = (float) Countable.multiply(cropY, scale);

        // A clip area counts only when both of its sides are positive; otherwise the visible area
        // supplies the source size.
        boolean hasClipArea = clipArea.getWidth() > 0.0F && clipArea.getHeight() > 0.0F;

        float sourceWidth = hasClipArea ? clipArea.getWidth() : visibleArea.getWidth();
        float sourceHeight = hasClipArea ? clipArea.getHeight() : visibleArea.getHeight();
        // Each factor maps the source to the scaled content, so a content width of 300 over a
        // source width of 600 gives 0.5; a zero source side yields an infinite or NaN factor under
        // float division.
        float factorX = contentWidth / sourceWidth;
        float factorY = contentHeight / sourceHeight;

        Matrix2D gsm = new Matrix2D();

        // Translate to the crop origin, scale, then offset by the origin of
        // the visible area (and of the clip area, when present).
        gsm.translate(cropX, cropY, 0);
        gsm.scale(factorX, factorY, 0);
        gsm.translate(-visibleArea.getX(), -visibleArea.getY(), 0);

        if (hasClipArea) {
            gsm.translate(-clipArea.getX(), -clipArea.getY(), 0);
        }

        gs.setTransform(gsm);

        // Clip to the cropped content area when it is offset.
        if (cropX > 0.0F || cropY > 0.0F) {
            // The clip rectangle is built in output coordinates, then mapped through the inverse
            // matrix so it lies in the content's own space, where the group transform applies to
            // it.
            gs.setClip(Path2.fromRectangle(new ColorValue(cropX, cropY, contentWidth, contentHeight)));
            gs.getClip().transform(gsm.getInverse());
        } else {
            // Reset clip
            gs.setClip((Path2) null);
        }
    }

    /** Render the page into a new {@link RasterImage3}. */
    public static RasterImage3 renderToBitmap(Object tag, Page2 model, ImageOptionsBase options, boolean alphaWorkAround) {
        // Follows the same pixel path as renderToStream, but stores the pixels in a new image that
        // is returned to the caller instead of encoding them.
        int w = 0;
        int h = 0;
        int[] wOut = new int[] {w};
        int[] hOut = new int[] {h};
        int[] buf = rasterizeToPixels(model, options.getVectorRasterizationOptions(),
                alphaWorkAround, wOut, hOut);
        // The buffer holds exactly width times height pixels, matching the size the image is
        // created with, so it fills the image's whole bounds.
        RasterImage3 target = createImage(tag, options, wOut[0], hOut[0]);
        target.saveArgb32Pixels(target.getBounds(), buf);
        return target;
    }

    /**
     * Draws the model directly onto a target image sized from the page's pixel dimensions,
     * avoiding the intermediate Bitmap2 and whole-image pixel array of the main path.
     */
    private static RasterImage3 renderWithBackground(Object sourceImage,
                                                     Page2 page,
                                                     ImageOptionsBase options,
                                                     boolean alphaWorkAround) {
        RasterImage3 target = createImage(sourceImage, options,
                page.getWidthPixels(), page.getHeightPixels());
        ContextFactory gs = new ContextFactory(target);
        gs.setPageUnit(3);
        // Like renderPage, this needs vector rasterization options on options; unlike
        // createBitmap, there is no null check for them here.
        gs.setTextRenderingHint(options.getVectorRasterizationOptions().getTextRenderingHint());
        gs.setSmoothingMode(options.getVectorRasterizationOptions().getSmoothingMode());
        GraphicsRenderer engine = new GraphicsRenderer(gs);
        // The page is drawn from origin (0, 0) across its full width and height, so no crop or
        // offset is applied.
        engine.render(page, new SizeF2(page.getWidth(), page.getHeight()), 0.0F, 0.0F, (float) Countable.toDouble(page.getWidth()),
                (float) Countable.toDouble(page.getHeight()));

        // On this path zero-pixel replacement runs region by region through BackgroundFiller, each
        // region loaded, changed and saved back, instead of over one whole-image array.
        if (alphaWorkAround)
            PixelRegionProcessor.process(target.getBounds(), new BackgroundFiller(target), target);

        return target;
    }

    /**
     * Creates a 96 dpi Bitmap2 sized to the page's pixel dimensions and renders the model onto it;
     * the caller owns the returned bitmap and must dispose it.
     */
    private static Bitmap2 createBitmap(Page2 page, PairOperands vectorRasterizationOptions) {
        NodeRenderer engine = new NodeRenderer();
        try {
            Bitmap2 bitmap2 = new Bitmap2(page.getWidthPixels(), page.getHeightPixels());
            bitmap2.setResolution(96.0F, 96.0F);
            GraphicsContext context = GraphicsContext.wrap(bitmap2);
            try {
                context.setPageUnit(3);
                // Rendering hints are optional here: null options leave the context's defaults in
                // place.
                if (vectorRasterizationOptions != null) {
                    context.setTextRenderingHint(vectorRasterizationOptions.getTextRenderingHint());
                    context.setSmoothingMode(vectorRasterizationOptions.getSmoothingMode());
                }
                engine.setBitmap(bitmap2);
                engine.render(page, page.getSize(), context, 0.0F, 0.0F, page.getSize().getWidth(), page.getSize().getHeight());
            } finally {
                // Only the graphics context is disposed here; the bitmap stays alive for the
                // caller.
                context.dispose();
            }

            return bitmap2;
        } catch (IllegalArgumentException ex) {
            throw new ArgumentException(StringFormatter.format("new Bitmap({0}, {1}) caused {2}",
                    new Object[] {page.getWidthPixels(), page.getHeightPixels(), ex.getMessage()}), ex);
        }
    }

    /**
     * Returns the bitmap's ARGB pixels as one array of width times height entries and reports that
     * size through wOut and hOut.
     */
    private static int[] rasterizeToPixels(Page2 page,
                                           PairOperands vectorRasterizationOptions,
                                           boolean alphaWorkAround,
                                           int[] wOut,
                                           int[] hOut) {
        Bitmap2 bitmap = createBitmap(page, vectorRasterizationOptions);
        int[] buf;
        try {
            wOut[0] = bitmap.getPixelWidth();
            hOut[0] = bitmap.getPixelHeight();
            // The product is taken in int, so a very large page overflows to a negative length and
            // raises NegativeArraySizeException, which renderPage catches.
            buf = new int[wOut[0] * hOut[0]];
            RasterPixels.readPixels(bitmap, buf);
        } finally {
            // The bitmap is released as soon as its pixels are copied, before any replacement pass
            // over the array.
            bitmap.dispose();
        }

        if (alphaWorkAround)
            replaceZeroPixels(buf);

        return buf;
    }

    private static void writeEncoded(Object sourceImage, ImageSource output,
                                     ImageOptionsBase options,
                                     int width, int height, int[] buf) {
        // The copy's source is pointed at the output; that copy is disposed in the outer finally,
        // and the temporary image is closed in the inner one even if the export fails.
        ImageOptionsBase localOptions = options.copyOptions();
        try {
            localOptions.setSource(new AntiDiagonalPaintContext(output, false));
            localOptions.disposeInternal(true);

            // The temporary image is created at the rasterized size, filled with the buffer,
            // marked cached, and exported to the same output, with an empty rectangle passed as
            // the bounds argument.
            RasterImage3 target = (RasterImage3) Image3.create(localOptions, width, height);
            try {
                target.setTag(sourceImage);
                target.saveArgb32Pixels(target.getBounds(), buf);
                target.setCached(true);
                target.exportTo(output, localOptions, Rectangle2.getEmpty());
            } finally {
                target.close();
            }
        } finally {
            if (localOptions != null) {
                localOptions.dispose();
            }
        }
    }

    /**
     * Creates the target through Image3.create and uses a CachedImage of the same size if that
     * throws BasicAllocator; either way the image gets the source tag and is marked cached.
     */
    private static RasterImage3 createImage(Object sourceImage,
                                            ImageOptionsBase options,
                                            int width, int height) {
        RasterImage3 target;
        try {
            ImageOptionsBase localOptions = options.copyOptions();
            try {
                localOptions.setSource(new AntiDiagonalPaintContext());
                localOptions.disposeInternal(true);
                target = (RasterImage3) Image3.create(localOptions, width, height);
            } finally {
                // The local options are closed right after the create call, whether or not it
                // succeeded.
                localOptions.close();
            }
        } catch (BasicAllocator ex) {
            // Fallback
            target = new CachedImage(null, width, height);

        }
        target.setTag(sourceImage);
        target.setCached(true);

        return target;
    }

    /** Replaces every zero pixel with the fill color. */
    private static void replaceZeroPixels(int[] pixels) {
        // Only pixels equal to 0 in every channel are changed, so a pixel with zero alpha but some
        // color bits set stays as it is.
        int fillValue = ColorUtils.getWhite();
        for (int i = 0; i < pixels.length; i++)
            if (pixels[i] == 0)
                pixels[i] = fillValue;
    }

    /**
     * Applies replaceZeroPixels to each region that PixelRegionProcessor hands over and writes the
     * result back into the same image.
     */
    private static class BackgroundFiller extends PixelSizeProcessor {
        private final RasterImage3 image;

        public BackgroundFiller(RasterImage3 image) {
            super(image.getBufferSettings());
            this.image = image;
        }

        @Override
        public void process(Rectangle2 areaToProcess) {
            int[] pixels = image.loadArgb32Pixels(areaToProcess);
            replaceZeroPixels(pixels);
            image.saveArgb32Pixels(areaToProcess, pixels);
        }

        @Override
        public long bytesPerPixel() {
            return TypeHelper.toLong(
                    TypeHelper.toByte(9),
                    9
            );
        }
    }
}
