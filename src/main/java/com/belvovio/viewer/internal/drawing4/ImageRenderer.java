/*
 * Encodes raster images into in-memory streams. renderImage first turns non-raster images into a
 * raster through an exporter. renderImageRegion then copies a region's pixels into a new Bitmap2
 * through the PixelWriter callback, picks an output format from the image's file format when none
 * is given, presizes the stream and saves. renderToStream separately redraws a loaded image onto a
 * new bitmap and saves it as BMP.
 */
package com.belvovio.viewer.internal.drawing4;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.UnknownExporter;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LoadedPixelCache;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.tiffstate.TiffState;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class ImageRenderer {
    /**
     * Receives pixel blocks from LoadedPixelCache and stores them in the bitmap it was built with.
     */
    private static class PixelWriter implements PixelProcessor {
        private final Bitmap2 bitmap;

        public PixelWriter(Bitmap2 bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void process(Rectangle2 sourceRect, final int[] block, Point2 targetOffset, Point2 arguments) {
            writePixels(this.bitmap, block, sourceRect);
        }

        /**
         * Writes the block at the bitmap's origin, using the rectangle's width as both row length
         * and scan stride, so the block must hold width times height ints. The rectangle's
         * position is not used.
         */
        private static void writePixels(Bitmap2 bitmap, int[] pixels, Rectangle2 rect) {
            int width = rect.getWidth();
            bitmap.getBufferedImage().setRGB(0, 0, width, rect.getHeight(), pixels, 0, width);
        }
    }

    private ImageRenderer() {
        //no instances
    }


    public static MemoryStream2 renderImage(Image2 image, final ImageFormat2 renderFormat) {
        // Proxy virtual images to raster
        RasterImage3 raster;
        if (!(image instanceof RasterImage3)) {
            UnknownExporter proxy = new UnknownExporter();
            // The export writes into an empty throwaway stream, and only the raster the exporter
            // keeps is used afterwards.
            proxy.exportImage(image, new MemoryStream2(0), new TiffState());

            raster = proxy.getImage5();
        } else {
            raster = (RasterImage3) image;
        }

        try {
            return renderImageRegion(raster, raster.getBounds(), renderFormat);
        } finally {
            // Only a raster produced here by the exporter is disposed; a raster image passed in by
            // the caller is left open.
            if (raster != image)
                raster.dispose();
        }
    }

    public static MemoryStream2 renderImageWithDefaults(RasterImage3 image) {
        return renderImageRegion(image, image.getBounds(), null);
    }

    public static MemoryStream2 renderImageRegion(RasterImage3 image, final Rectangle2 region, ImageFormat2 actualFormat) {
        MemoryStream2 stream = new MemoryStream2();

        // Initialize output bitmap
        Bitmap2 bitmap = new Bitmap2(region.getWidth(), region.getHeight(), 2498570);

        // Inside this block the format falls back to selectRenderMode, and the stream capacity is
        // preset from the region size: a 100 by 50 region reserves 20250 bytes for BMP and 10000
        // for any other format.
        try {
            // If the image has resolution defined - set it. Otherwise keep the bitmap default
            double horizontalResolution = image.getHorizontalResolution();
            double verticalResolution = image.getVerticalResolution();

            // A resolution of 1 or less on either axis leaves the bitmap's default resolution
            // untouched, so 300 by 0.5 changes nothing.
            if (horizontalResolution > 1 && verticalResolution > 1)
                bitmap.setResolution((float) horizontalResolution, (float) verticalResolution);

            PixelProcessor pixelWriter = new PixelWriter(bitmap); // Initialize pixel writer

            // Initialize cache and get region pixels
            LoadedPixelCache cache = LoadedPixelCache.getInstance();
            // The image is retained in the shared cache under a key that mixes the cache's and the
            // image's hash codes, before its region pixels are loaded and pushed through
            // pixelWriter.
            cache.retain(image, cache.hashCode() ^ image.hashCode());
            cache.loadPartialPixels(image, region, pixelWriter);

            // Select actual format if not explicitly passed
            if (actualFormat == null)
                actualFormat = selectRenderMode(image);

            // Ensure capacity in output stream
            if (actualFormat == ImageFormat2.getBmp())
            /*
            BMP output requires more space because of uncompressed
		    Worst case scenario - 4 bytes per pixel + at most 250 bytes of header*/
                stream.setCapacity(region.getWidth() * region.getHeight() * 4 + 250);
            else
            // For other formats worst case scenario - 2 bytes per pixel
                stream.setCapacity(region.getWidth() * region.getHeight() * 2);

            // Save
            bitmap.save(stream, actualFormat);
        } finally {
            // The bitmap is disposed even when loading or saving fails, while the returned stream
            // stays open for the caller.
            bitmap.dispose();
        }
        return stream;
    }

    /**
     * attributes is passed straight to the Bitmap2 constructor. The canvas is disposed before
     * saving and the loaded image after it, even if drawing fails.
     */
    public static void renderToStream(Stream2 input, Stream2 output, final int attributes) {
        ImageBase image = ImageBase.load(input);
        try {
            // Normalize image to BMP
            Bitmap2 bitmap = new Bitmap2(image.getWidth22(), image.getHeight20(), attributes);
            Canvas2 drawing = Canvas2.fromBitmap(bitmap);
            try {
                drawing.drawImageInRect(image, new IntRect(0, 0, image.getWidth22(), image.getHeight20()));
            } finally {
                drawing.dispose();
            }

            bitmap.save(output, ImageFormat2.getBmp());
        } finally {
            image.dispose();
        }
    }

    /**
     * Maps the numeric file format code to an output format: 32 to TIFF, 1 and 16 to PNG, 8 to
     * JPEG, and anything else to BMP.
     */
    private static ImageFormat2 selectRenderMode(RasterImage3 image) {
        // Get desired format by file format
        long fileFormat = image.getFileFormat();
        if (fileFormat == 32L)
            return ImageFormat2.getTiff();
        else if (fileFormat == 1L)
            return ImageFormat2.getPng();
        else if (fileFormat == 16L)
            return ImageFormat2.getPng();
        else if (fileFormat == 8L)
            return ImageFormat2.getJpeg();
        else
            // All other formats are rendered to BMP
            return ImageFormat2.getBmp();
    }
}
