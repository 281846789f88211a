package com.belvovio.viewer.internal.pagerender;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.core.graphics.imaging.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.ImageCreationException;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.canvas.RenderState;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.filters.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.c.a.i.internal.rendering.GraphicsNodeRenderer;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.render3.GraphicsRenderer;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.PixelRegionHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.tasks.RegionProcessingTask;

/**
 * Internal helpers for page rendering.
 * Provides common operations for vector image renderers.
 * Internal utility class.
 */
public final class VectorPageRenderer {

    /**
     * Bitmap size threshold (in bytes) from which the page is rendered directly
     * through graphics instead of an ARGB32 pixel buffer.
     */
    private static final long MAX_BITMAP_BYTES = 268435456;

    private VectorPageRenderer() {
    }

    /**
     * Renders a page into a Bitmap and saves to the target stream.
     *
     * @param source            object that should be owner of the new image instance.
     * @param usage             usage counter for the new image instance.
     * @param pageImage         Page to render.
     * @param target            Target stream.
     * @param exportOptions     Export options.
     * @param useTransparentBgs True if the background color is empty; fully transparent pixels
     *                          are then filled with {@link ArgbColors#getWhite()}.
     */
    public static void renderToTarget(
            Object source,
            UsageCounter usage,
            PageNode pageImage,
            Stream2 target,
            ExportOptions exportOptions,
            boolean useTransparentBgs) {
        // Single-element arrays act as out-parameters; readArgbPixels writes the bitmap's pixel
        // width and height into slot 0.
        int[] width = {0};
        int[] height = {0};
        // When useTransparentBgs is true, the returned pixels already have fully transparent
        // entries replaced with white.
        int[] pixels = readArgbPixels(pageImage, exportOptions.getVectorRasterizationOptions(), useTransparentBgs, width, height);
        renderAndSave(
                source,
                usage,
                target,
                exportOptions,
                width[0],
                height[0],
                pixels
        );
    }

    /**
     * Creates a bitmap for the specified vector image with the specified export options and rectangle.
     *
     * @param image         Vector image to render.
     * @param exportOptions Export options.
     * @param rectangle     The rectangle within which the page should be rendered.
     * @return Created bitmap containing the rendered page.
     */
    public static RasterImage3 createPageBitmap(VectorImage image, ExportOptions exportOptions, Rectangle2 rectangle) {
        // Rasterize the page to PageNode to get dimensions
        PageNode pageImage = image.rasterizePage(exportOptions, 1, rectangle);
        // The finally block disposes pageImage on every path, including each fallback and any
        // exception it throws.
        try {
            // An empty background colour means the page is rendered transparent, and exactly-zero
            // pixels are filled with white afterwards.
            boolean useTransparentBgs = exportOptions.getVectorRasterizationOptions().getBackgroundColor().isEmpty();
            
            // Calculate the memory required for the bitmap
            long requiredMemory = (long) pageImage.getRoundedWidth() * pageImage.getRoundedHeight() * 4;
            
            // Render directly if the memory manager is unbounded or if the bitmap is too big
            if (image.getRenderState().isUnbounded() ||
                    requiredMemory > Integer.MAX_VALUE) {
                // This works on a deep clone so changing the buffer size hint never alters the
                // caller's export options.
                ExportOptions fixedExportOptions = exportOptions.deepClone();
                // The caller's hint is kept only when it is positive and not above the image's
                // hint. Otherwise the image's hint is used, so 0 or a larger value becomes the
                // image's value.
                if (!(fixedExportOptions.getBufferSizeHint() <= image.getBufferSizeHint() && fixedExportOptions.getBufferSizeHint() > 0)) {
                    fixedExportOptions.setBufferSizeHint(image.getBufferSizeHint());
                }
                // Only this branch passes the clamped options. The branches below pass
                // exportOptions unchanged.
                return renderDirect(
                        image.getSource(),
                        image.usage,
                        pageImage,
                        fixedExportOptions,
                        useTransparentBgs,
                        image.getRenderState());
            } else {
                // If the ARGB32 path fails to build its buffer, the page is drawn through graphics
                // instead.
                try {
                    // The estimate is width * height * 4 bytes, computed in long. For example,
                    // 8192 x 8192 gives 268435456, which is not below the threshold, so that page
                    // goes direct.
                    if (requiredMemory < MAX_BITMAP_BYTES) {
                        return renderArgb32(
                                image.getSource(),
                                image.usage,
                                pageImage,
                                exportOptions,
                                useTransparentBgs,
                                image.getRenderState());
                    } else {
                        // Pages from the threshold up to Integer.MAX_VALUE bytes skip the pixel
                        // array and draw straight into the image.
                        return renderDirect(
                                image.getSource(),
                                image.usage,
                                pageImage,
                                exportOptions,
                                useTransparentBgs,
                                image.getRenderState());
                    }
                } catch (ArgumentException ex) {
                    // Bitmap creation failed, fall back to direct rendering
                    return renderDirect(
                            image.getSource(),
                            image.usage,
                            pageImage,
                            exportOptions,
                            useTransparentBgs,
                            image.getRenderState());
                } catch (OutOfMemoryError e) {
                    // An OutOfMemoryError is an Error, not an Exception, so a failed pixel-array
                    // allocation needs its own catch to reach the fallback.
                    return renderDirect(
                            image.getSource(),
                            image.usage,
                            pageImage,
                            exportOptions,
                            useTransparentBgs,
                            image.getRenderState());
                } catch (NegativeArraySizeException e) {
                    // Reached when the int product width * height in readArgbPixels comes out
                    // negative.
                    return renderDirect(
                            image.getSource(),
                            image.usage,
                            pageImage,
                            exportOptions,
                            useTransparentBgs,
                            image.getRenderState());
                }
            }
        } finally {
            // The null check guards the dispose call.
            if (pageImage != null) {
                pageImage.dispose();
            }
        }
    }

    /**
     * Draws the vector image onto the specified target.
     *
     * @param image  Vector image to render.
     * @param canvas Target to draw to.
     * @param stream Target stream for saving.
     */
    public static void drawPageTo(VectorImage image, ShapeRenderTarget canvas, Stream2 stream) {
        PageNode pageNode = image.rasterizePage(canvas, 1, Rectangle2.empty());
        try {
            // The nested finally blocks free the bitmap before the page node, and both are freed
            // even if saving throws.
            Bitmap2 pageBitmap = createBitmapForPage(pageNode, canvas);
            try {
                // Output is always BMP, whatever the canvas settings say.
                pageBitmap.save(stream, ImageFormat2.getBmp());
            } finally {
                pageBitmap.dispose();
            }
        } finally {
            pageNode.dispose();
        }
    }

    /**
     * Applies transformations to a page canvas to render it at target dimensions.
     *
     * @param canvas   Target graphics to render to.
     * @param width    Target width in pixels.
     * @param height   Target height in pixels.
     * @param leftW    Left margin in pixels.
     * @param topW     Top margin in pixels.
     * @param resY     Resolution Y in DPI.
     * @param oldClip  Original content bounds (before adding margins).
     * @param newClip  Optional new clip rectangle (if not empty, its size is used as the content size).
     */
    public static void applyPageTransform(
            CanvasElement canvas,
            float width,
            float height,
            float leftW,
            float topW,
            float resY,
            RectangleF2 oldClip,
            RectangleF2 newClip) {
        // Calculate base new width and height from specified DPI
        float newWidth = (float) UnitConverter.pixelsToPointsAtDpi(width, resY);
        // Every value is converted at resY, so horizontal sizes and margins also use the vertical
        // resolution.
        float newHeight = (float) UnitConverter.pixelsToPointsAtDpi(height, resY);

        // Apply margins
        float newLeft = (float) UnitConverter.pixelsToPointsAtDpi(leftW, resY);
        // A margin is applied only when it converts to a positive value; see the clip branch
        // below.
        float newTop = (float) UnitConverter.pixelsToPointsAtDpi(topW, resY);

        // Determine actual content dimensions (use newClip if provided, otherwise oldClip)
        boolean hasValidNewClip = newClip.getWidth() > 0 && newClip.getHeight() > 0;
        // newClip replaces oldClip only when both its width and height are positive. Otherwise
        // oldClip's size is used.
        float contentWidth = hasValidNewClip ? newClip.getWidth() : oldClip.getWidth();
        float contentHeight = hasValidNewClip ? newClip.getHeight() : oldClip.getHeight();

        // Calculate scale - content scaled to the target dimensions
        float scaleX = newWidth / contentWidth;
        float scaleY = newHeight / contentHeight;

        // Create single transformation matrix that combines all transforms
        Matrix2 newMatrix = new Matrix2();

        // Margin translate
        newMatrix.translate(newLeft, newTop, 0);

        // Scale
        newMatrix.scale(scaleX, scaleY, 0);

        // Content translate
        newMatrix.translate(-oldClip.getX(), -oldClip.getY(), 0);

        // Apply additional translation if newClip is present
        if (hasValidNewClip) {
            // With a valid newClip, both the oldClip and the newClip origins are subtracted.
            newMatrix.translate(-newClip.getX(), -newClip.getY(), 0);
        }

        // Apply matrix to canvas as absolute transformation
        canvas.setMatrix(newMatrix);

        // Apply clip if margins exist
        if (newLeft > 0 || newTop > 0) {
            // The clip and the brush transform are set only when there is a margin. The paint gets
            // its own copy of the matrix rather than sharing the instance.
            canvas.setClip(GraphicsPath.fromRectangle(new RectF(newLeft, newTop, newWidth, newHeight)));

            // Also apply transformation to brushes
            canvas.getPaint().setMatrix(newMatrix.copy());
        } else {
            // Without margins, any clip left on the canvas from earlier is cleared.
            canvas.setClip((GraphicsPath) null);
        }
    }

    /**
     * Renders a page to RasterImage3 with fallback to direct rendering if bitmap creation fails.
     *
     * @param source            object that should be owner of the new image instance.
     * @param usage             usage counter for the new image instance.
     * @param pageImage         Page to render.
     * @param exportOptions     Export options.
     * @param useTransparentBgs True if the background color is empty.
     * @param memoryManager     Memory manager for the new image instance.
     * @return RasterImage3 with rendered page.
     */
    public static RasterImage3 renderWithFallback(
            Object source,
            UsageCounter usage,
            PageNode pageImage,
            ExportOptions exportOptions,
            boolean useTransparentBgs,
            MemoryManager memoryManager) {
        // Only ArgumentException and OutOfMemoryError lead to direct rendering. Every other
        // runtime exception propagates unchanged.
        try {
            return renderArgb32(
                    source,
                    usage,
                    pageImage,
                    exportOptions,
                    useTransparentBgs,
                    memoryManager);
        } catch (RuntimeException ex) {
            if (ex instanceof ArgumentException) {
            return renderDirect(
                        source,
                        usage,
                    pageImage,
                    exportOptions,
                    useTransparentBgs,
                    memoryManager);
                }
            // The original exception is rethrown as is, with its stack trace intact.
            throw ex;
        } catch (OutOfMemoryError ex) {
            return renderDirect(
                    source,
                    usage,
                    pageImage,
                    exportOptions,
                    useTransparentBgs,
                    memoryManager);
        }
    }

    /**
     * Renders a page to RasterImage3 using ARGB32 pixel buffer.
     *
     * @param source            object that should be owner of the new image instance.
     * @param usage             usage counter for the new image instance.
     * @param pageImage         Page to render.
     * @param exportOptions     Export options.
     * @param useTransparentBgs True if the background color is empty; fully transparent pixels
     *                          are then filled with {@link ArgbColors#getWhite()}.
     * @param memoryManager     Memory manager for the new image instance.
     * @return RasterImage3 with rendered page.
     */
    public static RasterImage3 renderArgb32(Object source, UsageCounter usage,
                                            PageNode pageImage, ExportOptions exportOptions,
                                            boolean useTransparentBgs, MemoryManager memoryManager) {
        // Width and height come from the rendered bitmap, so the image created below matches the
        // pixel array length.
        int[] width = {0};
        int[] height = {0};
        int[] pixels = readArgbPixels(pageImage, exportOptions.getVectorRasterizationOptions(), useTransparentBgs, width, height);
        RasterImage3 result = createPageImage(
                source,
                usage,
                exportOptions,
                width[0],
                height[0],
                memoryManager);
        // Memory is bound before the pixels are written into the image.
        result.bindMemory(memoryManager, false);
        // Apply ARGB32 pixels directly
        result.saveArgb32Pixels(result.getBounds(), pixels);
        return result;
    }

    /**
     * Renders a page to RasterImage3 by drawing it through a graphics context.
     *
     * @param source            object that should be owner of the new image instance.
     * @param usage             usage counter for the new image instance.
     * @param pageImage         Page to render.
     * @param exportOptions     Export options.
     * @param useTransparentBgs True if the background color is empty; fully transparent pixels
     *                          are then filled with {@link ArgbColors#getWhite()}.
     * @param memoryManager     Memory manager for the new image instance.
     * @return Rendered page.
     */
    public static RasterImage3 renderDirect(Object source, UsageCounter usage,
                                            PageNode pageImage, ExportOptions exportOptions,
                                            boolean useTransparentBgs, MemoryManager memoryManager) {
        // The image is sized to the page's rounded pixel dimensions.
        RasterImage3 bitmap = createPageImage(
                source,
                usage,
                exportOptions,
                pageImage.getRoundedWidth(),
                pageImage.getRoundedHeight(),
                memoryManager);
        // The flag stays true until the return succeeds, so any exception closes the bitmap. On
        // success the caller owns it.
        boolean m = true;
        try {
            bitmap.bindMemory(memoryManager, false);
            Graphics2 graphics = new Graphics2(bitmap);
            try {
                // Configure graphics
                graphics.setPageUnit(2);
                graphics.setTextRenderingHint(exportOptions.getVectorRasterizationOptions().getTextRenderingHint());
                graphics.setSmoothingMode(exportOptions.getVectorRasterizationOptions().getSmoothingMode());

                // beginUpdate is paired with endUpdate in the finally block, even if rendering
                // throws.
                graphics.beginUpdate();
                // Render page directly using GraphicsNodeRenderer
                GraphicsNodeRenderer renderer = new GraphicsNodeRenderer(graphics);
                // This fits the page's float size into the rounded integer pixel box at the
                // origin.
                renderer.fitNodeScale(pageImage,
                        new SizeF2(pageImage.getWidth(), pageImage.getHeight()),
                        0, 0,
                        pageImage.getRoundedWidth(),
                        pageImage.getRoundedHeight());
            } finally {
                graphics.endUpdate();
            }

            // Fill transparent areas if needed
            if (useTransparentBgs) {
                // The fill runs after endUpdate, so it sees the drawn content. It processes the
                // image region by region.
                AreaProcessor.processAreaWithProgress(bitmap.getBounds(), new BackgroundFillTask(bitmap), bitmap);
            }

            m = false;
            return bitmap;
        } finally {
            if (m) {
                bitmap.close();
            }
        }
    }

    /**
     * Creates a Bitmap for the specified page with proper settings.
     *
     * @param fxPage   Page to render.
     * @param fxCanvas Canvas with rendering settings.
     * @return Rendered bitmap.
     */
    public static Bitmap2 createBitmapForPage(PageNode fxPage, ShapeRenderTarget fxCanvas) {
        // Page size 1 pixel per unit is not assumed; the page's float size drives the render
        // below.
        GraphicsRenderer renderer = new GraphicsRenderer();
        try {
            // An IllegalArgumentException from here or from rendering is rethrown as
            // ArgumentException, which the callers above catch to fall back to direct rendering.
            Bitmap2 pageBitmap = new Bitmap2(fxPage.getRoundedWidth(), fxPage.getRoundedHeight());
                // The bitmap is fixed at 96 DPI in both directions.
                pageBitmap.setResolution(96, 96);
                Canvas2 canvas = Canvas2.wrapGraphics(pageBitmap);
                try {
                    canvas.setStyle(3);

                    // With a null canvas, the text and smoothing defaults of Canvas2 apply.
                    if (fxCanvas != null) {
                        canvas.setTextMode(fxCanvas.getTextRenderingHint());
                        canvas.setJoin(fxCanvas.getSmoothingMode());
                    }

                    renderer.setCanvas(pageBitmap);
                    RenderState pageSize = fxPage.getSize();
                    renderer.renderNodeInBounds(fxPage,
                            pageSize,
                            canvas,
                            0,
                            0,
                            pageSize.getWidth(),
                            pageSize.getHeight());
                } finally {
                    // The canvas is disposed before return. The bitmap passes to the caller, who
                    // must dispose it.
                    canvas.dispose();
                }
            return pageBitmap;

        } catch (IllegalArgumentException e) {
            // The message reports the requested rounded width and height.
            throw new ArgumentException(StringHelper.format(
                    "new Bitmap({0}, {1}) caused {2}",
                    new Object[]{
                            fxPage.getRoundedWidth(),
                            fxPage.getRoundedHeight(),
                            e.getMessage()}
            ), e);
        }
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    /**
     * Renders {@code pageImage} into a Bitmap using {@link #createBitmapForPage}
     * and reads its ARGB32 pixels into a new {@code int[]} pixel array. When
     * {@code useTransparentBgs} is true, fully transparent pixels are filled with
     * {@link ArgbColors#getWhite()}.
     *
     * <p>Out-params {@code width} and {@code height} receive the pixel dimensions
     * of the Bitmap.
     */
    private static int[] readArgbPixels(
            PageNode pageImage,
            ShapeRenderTarget target,
            boolean useTransparentBgs,
            int[] width,
            int[] height) {
        Bitmap2 pageBitmap = createBitmapForPage(pageImage, target);
        int[] data;
        try {
            // Dimensions are read from the bitmap itself, not from the page node.
            width[0] = pageBitmap.getPixelWidth();
            height[0] = pageBitmap.getPixelHeight();
            // The int product can wrap. A negative result throws NegativeArraySizeException, which
            // createPageBitmap catches.
            data = new int[width[0] * height[0]];
            PixelRegionHelper.readPixels(pageBitmap, data);
        } finally {
            // The bitmap is disposed before the fill; the pixel array outlives it.
            pageBitmap.dispose();
        }

        if (useTransparentBgs)
            fillTransparentPixels(data);
        return data;
    }

    /**
     * Stamps the supplied ARGB32 {@code pixels} into a new {@link RasterImage3} with
     * the requested dimensions and saves it to {@code target} as a flattened image
     * using the supplied {@code exportOptions}.
     */
    private static void renderAndSave(
            Object source,
            UsageCounter usage,
            Stream2 target,
            ExportOptions exportOptions,
            int roundedWidth,
            int roundedHeight,
            int[] pixels) {
        // The clone isolates setSource and setFlattened from the caller and is disposed in the
        // outer finally.
        ExportOptions fixedExportOptions = exportOptions.deepClone();
        try {
            fixedExportOptions.setSource(new StreamSource2(target, false));
            fixedExportOptions.setFlattened(true);

            // The image must be exactly roundedWidth x roundedHeight for pixels to fill its
            // bounds.
            RasterImage3 image = (RasterImage3) OneArgOperation.create(fixedExportOptions, roundedWidth, roundedHeight);
            try {
            image.setSource(source);
            image.setUsage(usage);

                image.saveArgb32Pixels(image.getBounds(), pixels);
                // The image is marked ready before it is saved to target.
                image.markReady(true);

                image.prepareSaveOptions(target, fixedExportOptions, Rectangle2.empty());
            } finally {
                // The image is closed after saving; target itself is not closed here.
                image.close();
            }
        }
        finally {
            if (fixedExportOptions != null) {
                fixedExportOptions.dispose();
            }
        }
    }

    /**
     * Replaces fully transparent pixels ({@code pixel == 0}) with {@link ArgbColors#getWhite()}.
     */
    private static void fillTransparentPixels(int[] pixels) {
        int opaqueWhite = ArgbColors.getWhite();
        for (int i = 0; i < pixels.length; i++) {
            // Only exact 0 is replaced. A transparent pixel with colour bits, such as 0x00FFFFFF,
            // or a partly transparent one is kept.
            if (pixels[i] == 0) {
                pixels[i] = opaqueWhite;
            }
        }
    }

    /**
     * Wraps a {@link RasterImage3} as a {@link RegionProcessingTask} used by
     * {@link AreaProcessor#processAreaWithProgress} for transparent-pixel
     * filling. Each call reads the current pixel slice, overwrites fully-transparent
     * pixels, and writes the result back. {@link #bytesPerPixel}
     * reports 4 because the ARGB32 slice buffer is {@code int[]}.
     */
    private static class BackgroundFillTask extends RegionProcessingTask {
        private final RasterImage3 bitmap;

        public BackgroundFillTask(RasterImage3 bitmap) {
            // The loader holder of the same bitmap is handed to the base task.
            super(bitmap.getLoaderHolder());
            this.bitmap = bitmap;
        }

        @Override
        public void fillRegion(Rectangle2 rect) {
            // Each region is loaded, filled and written back independently, so the whole image
            // never sits in one array.
            int[] pixels = bitmap.loadArgb32Pixels(rect);
            fillTransparentPixels(pixels);
            bitmap.saveArgb32Pixels(rect, pixels);
        }

        @Override
        public long bytesPerPixel() {
            return 4L;
        }
    }

    /**
     * Creates the image that backs a rasterized page. The helper attempts to create
     * an image from the export options first and falls back to a
     * {@link CachedRasterImage} (using the memory limit of {@code memoryManager})
     * when that creation fails with {@link ImageCreationException}.
     * The supplied {@code source} and {@code usage} are always attached after
     * creation.
     */
    private static RasterImage3 createPageImage(
            Object source,
            UsageCounter usage,
            ExportOptions exportOptions,
            int roundedWidth,
            int roundedHeight,
            MemoryManager memoryManager) {
        RasterImage3 result;
        try {
            // The clone takes the flattened and memory-manager settings and is closed once the
            // image exists.
            ExportOptions fixedExportOptions = exportOptions.deepClone();
            try {
                fixedExportOptions.setSource(new StreamSource2());
                fixedExportOptions.setFlattened(true);
                fixedExportOptions.setMemoryManager(memoryManager);

                result = (RasterImage3) OneArgOperation.create(fixedExportOptions, roundedWidth, roundedHeight);
            } finally {
                fixedExportOptions.close();
            }
        } catch (ImageCreationException e) {
            // This runs only on ImageCreationException. A null memoryManager gives a memory limit
            // of 0.
            result = new CachedRasterImage(null, roundedWidth, roundedHeight);
            result.getLoaderHolder().setMemoryLimit(memoryManager == null ? 0 : memoryManager.getMemoryLimit());
        }
        // Source, usage and readiness are set on both the created and the fallback image.
        result.setSource(source);
        result.setUsage(usage);
        result.markReady(true);
        return result;
    }
}
