/*
 * Turns a raster image into the graphics layer's bitmap type by one of three routes. The stream
 * overload decodes the image, re-encodes it as PNG with the source's bit depth and palette into a
 * memory stream, and loads the result. The two deprecated overloads accept only RasterImage3 and
 * copy ARGB pixels into a new Bitmap2. The first copies them in one call; the second hands a
 * PixelWriter to the shared pixel cache. Both rasterToBitmap overloads release their intermediate
 * object in a finally block.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PngOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AlphaUnpremultiplier;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseState;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelCacheManager;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.RasterPixels;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ParamsSnapshot;
import com.belvovio.viewer.internal.c.a.ps.system.io.MemoryStream;

public final class BitmapConverter {
    private BitmapConverter() {
    }

    public static ImageBase rasterToBitmap(MemoryStream stream) {
        // Rewinds so Image3.load reads from the first byte, even if the caller left the stream at
        // its end, for example right after writing it.
        stream.setPosition(0);

        MemoryStream outputStream = new MemoryStream();

        Image3 image = Image3.load(stream);
        // The decoded image is closed in the finally block whether export succeeds or throws; only
        // outputStream outlives this block.
        try {

            {
                if (License2.getLicenseState() == LicenseState.Evaluation) {
                    // In evaluation mode the image is handed over through an argument array
                    Object[] params = new Object[6];
                    params[0] = image;
                    params[1] = true;
                    new ParamsSnapshot().equals(params);
                }

                PngOptions pngOptions = new PngOptions();
                // Copying bit depth and palette makes the PNG use the source's depth and palette
                // rather than the option defaults.
                pngOptions.setBitsPerPixel(image.getBitsPerPixel());
                pngOptions.setPalette(image.getPalette());
                // Exporting with the image's own bounds converts the whole image, not a
                // sub-rectangle.
                image.exportTo(outputStream, pngOptions, image.getBounds());

            }
        } finally {
            image.close();
        }

        // Export leaves the position at the end of the written PNG, so it is rewound for
        // ImageBase.load to see the data from its start.
        outputStream.setPosition(0);

        return ImageBase.load(outputStream);
    }

    @Deprecated
    public static ImageBase rasterToBitmap(Image3 image) {
        // Any Image3 that is not a RasterImage3 is rejected before a bitmap is allocated.
        if (!(image instanceof RasterImage3)) {
            throw new NotSupportedException("Only raster images are supported at the moment");
        }

        RasterImage3 rasterImage = (RasterImage3) image;
        // Loads every pixel in the bounds into one array of 32-bit ARGB ints, so memory grows with
        // the area: a 1000 by 1000 image needs 1,000,000 ints, about 4 MB.
        int[] pixels = rasterImage.loadArgb32Pixels(rasterImage.getBounds());
        Bitmap2 nativeImage = new Bitmap2(rasterImage.getWidth(), rasterImage.getHeight());

        {
            // The bitmap is disposed only if writePixels throws; on success it is returned and the
            // caller becomes responsible for it.
            boolean success = false;
            try {
                RasterPixels.writePixels(nativeImage, pixels, rasterImage.getBounds(), rasterImage.getPalette());
                success = true;
            } finally {
                if (!success) {
                    nativeImage.dispose();
                }
            }
        }

        return nativeImage;
    }

    @Deprecated
    public static ImageBase drawRaster(Image3 image) {
        if (!(image instanceof RasterImage3)) {
            throw new NotSupportedException("Only raster images are supported at the moment");
        }

        RasterImage3 rasterImage = (RasterImage3) image;
        Bitmap2 nativeImage = new Bitmap2(rasterImage.getWidth(), rasterImage.getHeight());

        PixelWriter writer = new PixelWriter(nativeImage, rasterImage.getPalette());
        // When the raster stores premultiplied components, the writer is wrapped in an
        // AlphaUnpremultiplier built around it; otherwise pixels go straight to the writer.
        PixelProcessor processor = rasterImage.getPremultiplyComponents() ? new AlphaUnpremultiplier(writer) : writer;

        PixelCacheManager cacheManager = PixelCacheManager.getInstance();
        cacheManager.addReference(rasterImage, rasterImage.hashCode() ^ cacheManager.hashCode());

        // processCached gets the whole bounds and the processor; each block the writer receives is
        // written at that block's rectangle.
        cacheManager.processCached(rasterImage, rasterImage.getBounds(), processor);

        return nativeImage;
    }

    /**
     * Writes each pixel block it receives into one target bitmap, using the palette fixed at
     * construction; it keeps no other state.
     */
    private static class PixelWriter implements PixelProcessor {
        private final Bitmap2 image;
        private final ColorPalette2 palette;

        PixelWriter(Bitmap2 image, ColorPalette2 palette) {
            this.image = image;
            this.palette = palette;
        }

        @Override
        public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
            RasterPixels.writePixels(image, pixels, pixelsRectangle, palette);
        }
    }
}
