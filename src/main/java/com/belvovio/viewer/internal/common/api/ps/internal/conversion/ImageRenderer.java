/*
 * Encodes raster images into in-memory byte streams and re-encodes images between streams. render
 * fills a new Bitmap2 of the requested size through PixelCacheManager, which feeds pixel blocks to
 * the nested RenderCallback. It then saves the bitmap with the given settings, or with settings
 * picked from the image's file format. convertImage decodes a stream, redraws it onto a fresh
 * bitmap and saves that with default settings. Bitmaps, graphics contexts and decoded images are
 * disposed in finally blocks, innermost first.
 */
package com.belvovio.viewer.internal.common.api.ps.internal.conversion;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelCacheManager;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.common.api.ps.internal.imaging.AsyncResult;
import com.belvovio.viewer.internal.common.api.ps.io.streams.ByteArrayStream;
import com.belvovio.viewer.internal.common.api.ps.io.streams.ImageSource;

public final class ImageRenderer {

    private ImageRenderer() {
    }

    /**
     * Renders the whole image at its own bounds, with settings derived from its file format.
     */
    public static ByteArrayStream renderDefault(RasterImage3 image) {
        return render(image, image.getBounds(), null);
    }

    public static ByteArrayStream render(RasterImage3 image, Rectangle2 bounds, AsyncResult settings) {
        ByteArrayStream stream = new ByteArrayStream();
        // The bitmap takes the size of bounds, not of the image, and is disposed even if rendering
        // or saving throws; the returned stream is not closed here.
        Bitmap2 bitmap = new Bitmap2(bounds.getWidth(), bounds.getHeight(), 2498570);
        try {
            PixelProcessor renderer = new RenderCallback(bitmap);
            PixelCacheManager manager = PixelCacheManager.getInstance();
            // The image is registered under the XOR of the manager's and the image's hash codes
            // before processCached reads its pixels.
            manager.addReference(image, manager.hashCode() ^ image.hashCode());
            manager.processCached(image, bounds, renderer);
            // Caller settings take precedence; null falls back to chooseFormat.
            bitmap.save(stream, settings != null ? settings : chooseFormat(image));
        } finally {
            bitmap.dispose();
        }
        return stream;
    }

    public static void convertImage(ImageSource image, ImageSource result, int resultType) {
        ImageBase boundImage = ImageBase.fromStream(image);
        try {
            Bitmap2 newImage = new Bitmap2(boundImage.getWidth(), boundImage.getHeight(), 137224);
            GraphicsContext graphics = GraphicsContext.fromImage(newImage);
            try {
                graphics.drawImage(boundImage, new Rect2(0, 0, boundImage.getWidth(), boundImage.getHeight()));
            } finally {
                graphics.dispose();
            }
            try {
                newImage.save(result, AsyncResult.getDefault());
            } finally {
                newImage.dispose();
            }
        } finally {
            boundImage.dispose();
        }

    }

    /**
     * Only file formats 32, 16 and 8 get their own AsyncResult; any other value uses the default.
     */
    private static AsyncResult chooseFormat(RasterImage3 image) {
        long format = image.getFileFormat();

        if (format == 32L) {
            return AsyncResult.getFormat32();
        } else if (format == 16L) {
            return AsyncResult.getFormat16();
        } else if (format == 8L) {
            return AsyncResult.getFormat8();
        } else {
            return AsyncResult.getDefault();
        }
    }

    private static class RenderCallback implements PixelProcessor {

        private final Bitmap2 bitmap;

        public RenderCallback(Bitmap2 bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void process(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
            drawPixels(bitmap, pixels, rect);
        }

        /**
         * Each block is written at the bitmap origin with a scan stride equal to the block width,
         * so pixels must hold at least width×height values in row order.
         */
        private static void drawPixels(Bitmap2 outputImage, int[] pixels, Rectangle2 rect) {
            int rectWidth = rect.getWidth();
            outputImage.getBufferedImage().setRGB(0, 0, rectWidth, rect.getHeight(), pixels, 0, rectWidth);
        }
    }
}
