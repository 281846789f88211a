/*
 * Turns image streams and image objects into drawing-layer bitmaps (ImageBase, Bitmap2), and feeds
 * decoded raster pixels into drawing callbacks. The stream loaders rewind the stream and try
 * ImageBase.load directly. Otherwise they open the data as a RasterImage3, may resize it, render
 * it to a new stream with ImageRenderer and load that stream. The rasterizing helpers either copy
 * ARGB pixels into a new Bitmap2 or push them block by block through a PixelProcessor. The two
 * nested processors are such callbacks: one writes blocks into a fixed bitmap, the other draws
 * each block onto a Canvas2 set through setSource.
 */
package com.belvovio.viewer.internal.c.a.i.internal.helpers;

import com.belvovio.viewer.internal.core.api.imaging.ArgbPacker;
import com.belvovio.viewer.internal.core.api.imaging.Color2;
import com.belvovio.viewer.internal.core.api.imaging.ContextPolicies;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.imaging.ImageExportOptions;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.filter.ResizeTransform;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.pagerender.VectorPageRenderer;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.PixelRegionHelper;
import com.belvovio.viewer.internal.drawing4.ImageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LoadedPixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.UnpremultiplyProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Rewinds before the first attempt. If ImageBase.load throws any exception, the stream is
     * rewound again, because the failed attempt may have moved its position, and decoding falls
     * back to loadImageConverted. Exceptions thrown by the fallback reach the caller.
     */
    public static ImageBase loadImage(final Stream2 stream) {
        stream.setPosition(0);
        try {
            return ImageBase.load(stream);
        } catch (final Exception e) {
            stream.setPosition(0);
            return loadImageConverted(stream);
        }
    }

    /**
     * Decodes the stream with Image2.open, renders the result to a new stream with default
     * settings and loads that. The cast throws ClassCastException when the stream holds a
     * non-raster image. The decoded image is closed even when rendering throws. The input stream
     * itself is not closed here.
     */
    public static ImageBase loadImageConverted(final Stream2 stream) {
        stream.setPosition(0);
        final RasterImage3 rasterImage3 = (RasterImage3) Image2.open(stream);
        final Stream2 rendered;
        try {
            rendered = ImageRenderer.renderImageWithDefaults(rasterImage3);
        } finally {
            rasterImage3.close();
        }
        // Rewound so that ImageBase.load reads the rendered data from its start, whatever position
        // rendering left the stream at.
        rendered.setPosition(0);
        return ImageBase.load(rendered);
    }

    /**
     * Follows the same path as loadImageConverted, but first resizes the decoded raster to
     * targetBounds when either dimension differs by more than 5%. Target sizes are truncated to
     * int, so a width of 90.7 resizes to 90. Example: a 100x100 original with target 97x100 is
     * left as is, while target 90x100 triggers a resize to 90x100.
     */
    public static ImageBase loadResizedImage(final Stream2 stream, final RectF targetBounds) {
        stream.setPosition(0);
        final RasterImage3 rasterImage3 = (RasterImage3) Image2.open(stream);
        final Stream2 rendered;
        try {
            final Size2 originalSize = rasterImage3.getSize();
            if (isSizeChanged(originalSize.getWidth(), targetBounds.getWidth()) ||
                    isSizeChanged(originalSize.getHeight(), targetBounds.getHeight())) {
                rasterImage3.resize(
                        (int) targetBounds.getWidth(),
                        (int) targetBounds.getHeight(),
                        10);
            }
            rendered = ImageRenderer.renderImageWithDefaults(rasterImage3);
        } finally {
            rasterImage3.close();
        }
        rendered.setPosition(0);
        return ImageBase.load(rendered);
    }

    // True when the sizes differ by more than 5% in either direction.
    private static boolean isSizeChanged(final float originalSize, final float targetSize) {
        // Example: 100 against 97 gives 0.97 and about 1.03, neither below 0.95, so false; 100
        // against 90 gives 0.9, so true. A zero target with a positive original returns true,
        // because targetSize / originalSize is then 0.
        return originalSize / targetSize < 0.95f || targetSize / originalSize < 0.95f;
    }

    /**
     * Copies every ARGB pixel of a raster image into a new Bitmap2 of the same size, passing the
     * image's palette to the write. Non-raster images are rejected with NotSupportedException. The
     * bitmap is disposed if the pixel write throws; otherwise the caller owns it.
     */
    @Deprecated
    public static ImageBase copyRaster(final Image2 image) {
        if (!(image instanceof RasterImage3)) {
            throw new NotSupportedException("Only raster images are supported at the moment");
        }
        final RasterImage3 rasterImage = (RasterImage3) image;
        final int[] pixels = rasterImage.loadArgb32Pixels(rasterImage.getBounds());
        final Bitmap2 bitmap = new Bitmap2(rasterImage.getWidth(), rasterImage.getHeight());
        boolean disposeBitmap = true;
        try {
            PixelRegionHelper.writePixelsRegion(bitmap, pixels, rasterImage.getBounds(), rasterImage.getPalette());
            disposeBitmap = false;
        } finally {
            if (disposeBitmap) {
                bitmap.dispose();
            }
        }
        return bitmap;
    }

    /**
     * Returns a new bitmap cut from the top-left corner of bitmap, sized by bounds but clamped to
     * the bitmap: bounds of 500x300 on a 400x400 bitmap give 400x300. The x and y of bounds are
     * not read. The pixel format is kept, and the palette is applied only when it exists and has
     * entries.
     */
    public static Bitmap2 cropBitmap(final Bitmap2 bitmap, final IntRect bounds) {
        final int height = Math.min(bounds.getHeight(), bitmap.getHeight20());
        final int width = Math.min(bounds.getWidth(), bitmap.getWidth22());
        final Bitmap2 result = bitmap.extractRegion(new IntRect(0, 0, width, height), bitmap.getPixelFormat());
        final ColorPalette2 palette = bitmap.getPalette();
        if (palette != null && palette.getEntries().length > 0) {
            result.applyPalette(palette);
        }
        return result;
    }

    /**
     * Produces a Bitmap2 either from a raster image directly or from a vector image. A vector
     * image is first rendered to a page bitmap at its own width and height, using its default
     * options. Any runtime failure while rendering a vector image is logged and rethrown as
     * NotSupportedException. Other image kinds are rejected outright.
     */
    @Deprecated
    public static ImageBase rasterizeImage(final Image2 image) {
        RasterImage3 rasterImage;
        if (image instanceof RasterImage3) {
            rasterImage = (RasterImage3) image;
        } else if (image instanceof VectorImage) {
            try {
                final ImageExportOptions exportOptions = new ImageExportOptions(image);
                final ShapeRenderTarget options = (ShapeRenderTarget) image.getDefaultOptions(
                        new Object[]{
                                Color2.getKnownColorId27(),
                                image.getWidth(),
                                image.getHeight()
                        }
                );
                exportOptions.setVectorRasterizationOptions(options);
                rasterImage = VectorPageRenderer.createPageBitmap((VectorImage) image, exportOptions, image.getBounds());
            } catch (final RuntimeException e) {
                Debug2.writeLine(StringHelper.join(new String[]{"ImageExtension error:", e.getMessage()}));
                throw new NotSupportedException("This type of images are not supported at the moment!\n" + e.getMessage());
            }
        } else {
            throw new NotSupportedException("This image is not supported at the moment");
        }
        // Pixels are streamed into the new bitmap through a BitmapPixelProcessor. When the raster
        // stores premultiplied components, that processor is wrapped so each block is
        // unpremultiplied before it is written.
        try {
            final Bitmap2 bitmap = new Bitmap2(rasterImage.getWidth(), rasterImage.getHeight());
            final BitmapPixelProcessor originalProcessor = new BitmapPixelProcessor(bitmap, rasterImage.getPalette());
            final PixelProcessor pp = rasterImage.getPremultiplyComponents() ? new UnpremultiplyProcessor(originalProcessor) : originalProcessor;
            final LoadedPixelCache partialPixelLoader = LoadedPixelCache.getInstance();
            // The shared cache retains the raster before its whole bounds are loaded through the
            // processor chain.
            partialPixelLoader.retain(rasterImage, partialPixelLoader.hashCode() ^ rasterImage.hashCode());
            partialPixelLoader.loadPartialPixels(rasterImage, rasterImage.getBounds(), pp);
            return bitmap;
        } finally {
            // Only a raster made here from a vector image is closed. A raster passed in by the
            // caller stays open and is still the caller's to close.
            if (rasterImage != image) {
                rasterImage.close();
            }
        }
    }

    /**
     * Converts a floating tile region into integer pixel coordinates relative to positionOffset,
     * then asks filter to process that region of the raster. x and y are shifted by subtracting
     * the offset before rounding, so a tile at x 120 with offset 20 starts at 100. Non-raster
     * sources throw NotSupportedException.
     */
    public static void drawRasterRegion(final Image2 source, final ArgbPacker tileRegion, final PointF2 positionOffset, final ResizeTransform filter) {
        final RasterImage3 rasterImage = TypeHelper.castTo(source, RasterImage3.class);
        if (rasterImage == null) {
            throw new NotSupportedException("Only raster images are supported at the moment");
        }
        final int x = TypeHelper.toInt(MathHelper.RoundToEven(tileRegion.getX() - positionOffset.getX()));
        final int y = TypeHelper.toInt(MathHelper.RoundToEven(tileRegion.getY() - positionOffset.getY()));
        final int width = TypeHelper.toInt(MathHelper.RoundToEven(tileRegion.getWidth()));
        final int height = TypeHelper.toInt(MathHelper.RoundToEven(tileRegion.getHeight()));
        final Rectangle2 rectangle = new Rectangle2(x, y, width, height);
        filter.processRegion(Rectangle2.fromRectCeiling(ArgbPacker.fromRectangle(rectangle)), rasterImage);
    }

    /**
     * When the flag is set, the image's source is passed back into setSource, so whatever
     * setSource does runs again on the same value. The same instance is returned in both cases.
     */
    public static Image2 applyFlag(final Image2 image, final boolean mustSubstituteSourceSet) {
        if (mustSubstituteSourceSet) {
            image.setSource(image.source);
        }
        return image;
    }

    /**
     * PixelProcessor callback that writes each delivered block of ARGB pixels into the target
     * bitmap, at the block's own rectangle, with the palette given at construction. The
     * constructor is package-private, so only this package creates instances.
     */
    public static class BitmapPixelProcessor implements PixelProcessor {
        private final Bitmap2 bitmap;
        private final ContextPolicies palette;

        BitmapPixelProcessor(final Bitmap2 bitmap, final ContextPolicies palette) {
            this.bitmap = bitmap;
            this.palette = palette;
        }

        @Override
        public void process(final Rectangle2 pixelsRect, final int[] pixels, final Point2 loc, final Point2 size) {
            PixelRegionHelper.writePixelsRegion(this.bitmap, pixels, pixelsRect, this.palette);
        }
    }

    /**
     * PixelProcessor callback that draws each delivered pixel block onto a Canvas2, shifted by the
     * offset between the clip origin and the destination origin. setSource must be called before
     * process, because clipSource starts null and bounds starts as a default Rectangle2.
     */
    public static class ClippedRasterProcessor implements PixelProcessor {

        /**
         * Canvas that receives the blocks. It is set only through setSource and is not final, so
         * it can be replaced between sources.
         */
        private Canvas2 clipSource;

        /**
         * Destination rectangle, filled by setSource. Its origin is subtracted from the clip
         * origin when blocks are placed.
         */
        private final Rectangle2 bounds;

        /**
         * Filled from the constructor's argument with copyTo. Only its x and y are read, as the
         * clip origin.
         */
        private final ArgbPacker clipRegion;

        private final ContextPolicies palette;

        /**
         * Optional paint. When it is null, blocks are drawn with showGlyphAlt; otherwise they are
         * drawn with paintGlyphsShapePaint.
         */
        private final ImageSettings paint;


        public ClippedRasterProcessor(final ContextPolicies palette, final ArgbPacker clipRegion, final ImageSettings paint) {
            this.bounds = new Rectangle2();
            this.clipRegion = new ArgbPacker();
            this.palette = palette;
            this.paint = paint;
            clipRegion.copyTo(this.clipRegion);
        }

        @Override
        public final void process(final Rectangle2 pixelsRect, final int[] pixels, final Point2 loc, final Point2 size) {
            final int height = pixelsRect.getHeight();
            final int width = pixelsRect.getWidth();
            // Empty blocks return before any bitmap is allocated.
            if (height == 0 || width == 0) {
                return;
            }
            final Bitmap2 bitmap = new Bitmap2(width, height);
            try {
                // The target position is the block position plus the offset from the bounds origin
                // to the clip origin. Example: a block at (10, 5), clip origin (100, 50) and
                // bounds origin (40, 20) give (70, 35).
                final int transformedX = pixelsRect.getX() + (TypeHelper.toInt(this.clipRegion.getX()) - this.bounds.getX());
                final int transformedY = pixelsRect.getY() + (TypeHelper.toInt(this.clipRegion.getY()) - this.bounds.getY());
                final IntPoint point = new IntPoint(transformedX, transformedY);
                // An empty pixel array leaves the temporary bitmap as allocated. Pixels are
                // written at (0, 0) because this bitmap holds only the current block.
                if (pixels.length > 0) {
                    PixelRegionHelper.writePixelsRegion(bitmap, pixels, new Rectangle2(0, 0, pixelsRect.getWidth(), pixelsRect.getHeight()), this.palette);
                }
                if (this.paint == null) {
                    clipSource.showGlyphAlt(bitmap, point.copy());
                } else {
                    // The three destination points are the top-left, top-right and bottom-left
                    // corners of the placed block. They go to paintGlyphsShapePaint together with
                    // the bitmap's full source rectangle.
                    final FloatPoint widthPoint = new FloatPoint((float) point.getX() + bitmap.getWidth22(), point.getY());
                    final FloatPoint heightPoint = new FloatPoint(point.getX(), (float) point.getY() + bitmap.getHeight20());
                    final FloatPoint[] destPoints = new FloatPoint[]{IntPoint.toFloat(point), widthPoint, heightPoint};
                    final RectF srcRect = new RectF(0.0f, 0.0f, bitmap.getWidth22(), bitmap.getHeight20());
                    clipSource.paintGlyphsShapePaint(bitmap, destPoints, srcRect, 2, this.paint);
                }
            } finally {
                // The temporary bitmap is disposed after drawing, and also when drawing throws.
                bitmap.dispose();
            }
        }

        /**
         * Must run before process: stores the target canvas and fills bounds from destRect, whose
         * origin sets the offset used for every later block.
         */
        public final void setSource(final Canvas2 clipSource, final Rectangle2 destRect) {
            this.clipSource = clipSource;
            destRect.copyTo(this.bounds);
        }
    }
}
