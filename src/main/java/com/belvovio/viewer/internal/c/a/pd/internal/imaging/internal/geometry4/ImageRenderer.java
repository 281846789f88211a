/*
 * Rasterizes a RasterImage2, or a rectangle of it, into a new Bitmap2 the size of that rectangle.
 * Pixels reach the bitmap through a PixelProcessor that ImageCacheManager calls during rendering.
 * The bitmap is then encoded into a new MemoryStream2, either in the format asked for or in one
 * chosen from the image's file format. copyImage instead loads an image from a stream, redraws it
 * onto a fresh bitmap and writes that out as BMP.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Renders raster images to {@link MemoryStream2} using {@link Bitmap2}.
 */
public final class ImageRenderer {
    private ImageRenderer() {
    }

    /**
     * Renders the raster image to a stream.
     *
     * @param raster RasterImage2 to render.
     * @return MemoryStream2 with the image.
     */
    public static MemoryStream2 renderImage(RasterImage2 raster) {
        // Renders the whole image, using its own bounds and letting the format be chosen from its
        // file format.
        return renderImage(raster, raster.getBounds(), null);
    }

    /**
     * Renders a region of the raster image to a stream.
     *
     * @param raster RasterImage2 to render.
     * @param bounds Bounds to render.
     * @param format Optional image format, or null to choose one from the image's file format.
     * @return MemoryStream2 with the image.
     */
    public static MemoryStream2 renderImage(RasterImage2 raster, Rectangle2 bounds, ImageFormat2 format) {
        MemoryStream2 output = new MemoryStream2();
        Bitmap2 canvas = new Bitmap2(bounds.getWidth(), bounds.getHeight(), 2498570);
        try {
            double dpiX = raster.getHorizontalResolution();
            double dpiY = raster.getVerticalResolution();
            // The resolution is copied only when both values exceed 1; otherwise the bitmap keeps
            // its default.
            if (dpiX > 1 && dpiY > 1) {
                canvas.setResolution((float) dpiX, (float) dpiY);
            }

            PixelProcessor processor = new RasterProcessor(canvas);
            ImageCacheManager manager = ImageCacheManager.getInstance();
            // The render is started with a key made by XOR-ing the raster's hash code with the
            // manager's hash code.
            manager.beginRender(raster, raster.hashCode() ^ manager.hashCode());
            manager.render(raster, bounds, processor);

            ImageFormat2 resolved = format != null ? format : selectRenderQuality(raster);
            if (resolved == ImageFormat2.getBmp()) {
                // For a 100x50 render the BMP case reserves 100*50*4+250 = 20250 bytes, and any
                // other format reserves 100*50*2 = 10000.
                output.setCapacity(bounds.getWidth() * bounds.getHeight() * 4 + 250);
            } else {
                output.setCapacity(bounds.getWidth() * bounds.getHeight() * 2);
            }

            canvas.save(output, resolved);
        } finally {
            // The bitmap is released even when rendering or encoding throws; the output stream is
            // returned open.
            canvas.dispose();
        }
        return output;
    }

    public static void copyImage(Stream2 source, Stream2 destination, int width) {
        ImageBase image = ImageBase.load(source);
        try {
            Bitmap2 bitmap = new Bitmap2(image.getWidth(), image.getHeight(), 137224);
            Renderer renderer = Renderer.wrap(bitmap);
            try {
                renderer.drawImage(image, new IntRectangle(0, 0, image.getWidth(), image.getHeight()));
            } finally {
                renderer.dispose();
            }
            bitmap.save(destination, ImageFormat2.getBmp());
        } finally {
            image.dispose();
        }
    }

    /**
     * File formats 32, 16 and 8 map to TIFF, PNG and JPEG; any other value falls back to BMP.
     */
    private static ImageFormat2 selectRenderQuality(RasterImage2 raster) {
        long fileFormat = raster.getFileFormat();
        if (fileFormat == 32L) {
            return ImageFormat2.getTiff();
        } else if (fileFormat == 16L) {
            return ImageFormat2.getPng();
        } else if (fileFormat == 8L) {
            return ImageFormat2.getJpeg();
        }
        return ImageFormat2.getBmp();
    }

    private static class RasterProcessor implements PixelProcessor {
        private final Bitmap2 canvas;

        public RasterProcessor(Bitmap2 canvas) {
            this.canvas = canvas;
        }

        @Override
        public void process(Rectangle2 rectangle2, int[] pixels, Point2 point1, Point2 point2) {
            // Only the rectangle and the pixels are used; the two points are ignored.
            drawPixels(canvas, pixels, rectangle2);
        }

        private static void drawPixels(Bitmap2 image, final int[] pixels, final Rectangle2 bounds) {
            int stride = bounds.getWidth();
            // Writes the whole pixel block starting at the canvas's top-left corner, with a row
            // stride equal to the rectangle's width, whatever the rectangle's position.
            image.getSupportedFormats().setRGB(0, 0, stride, bounds.getHeight(), pixels, 0, stride);
        }
    }
}
