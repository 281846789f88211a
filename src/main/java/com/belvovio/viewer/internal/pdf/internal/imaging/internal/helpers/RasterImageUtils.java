/*
 * Decodes, resizes, crops and copies raster images between the stream-based RasterImage2 model and
 * the ImageBase and Bitmap2 drawing types. The two stream loaders rewind the input, decode it,
 * render it to a new stream and load an ImageBase from that stream, closing the decoded image
 * before loading. cropBitmap copies a rectangle one row at a time through an int buffer. The two
 * deprecated methods build a Bitmap2 the size of a raster image and fill it with its pixels,
 * either directly or through a PaletteProcessor driven by ImageCacheManager.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF;
import com.belvovio.viewer.internal.imaging.tiff.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PremultipliedPixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public final class RasterImageUtils {
    private RasterImageUtils() {
    }

    /**
     * Rewinds the input so decoding starts at position 0 whatever was read before, and later
     * rewinds the rendered stream the same way. The decoded image is closed in finally, even when
     * rendering fails.
     */
    public static ImageBase loadImage(MemoryStream2 image) {
        image.setPosition(0L);

        // The cast assumes the stream decodes to a raster image; any other result throws
        // ClassCastException before the try block, so nothing is left to close.
        RasterImage2 rasterImage = (RasterImage2) Image.fromStream(image);

        Stream2 imageStream;
        try {
            imageStream = ImageRenderer.renderImage(rasterImage);
        } finally {
            rasterImage.close();
        }

        imageStream.setPosition(0L);
        return ImageBase.load(imageStream);
    }

    /**
     * Follows the same flow as loadImage, with an optional resize step between decoding and
     * rendering.
     */
    public static ImageBase loadResizedImage(MemoryStream2 memoryStream, RectangleF bounds) {
        memoryStream.setPosition(0L);

        RasterImage2 rasterImage = (RasterImage2) Image.fromStream(memoryStream);

        Stream2 imageStream;
        try {
            Size2 size = rasterImage.getSize();
            // Resize only when the image size differs from the bounds by more than 5%.
            if (differsBeyondTolerance(size.getWidth(), bounds.getWidth()) ||
                differsBeyondTolerance(size.getHeight(), bounds.getHeight())) {

                // The target size truncates the float bounds; for example, bounds of 199.7 by 99.2
                // become 199 by 99.
                rasterImage.resize((int) bounds.getWidth(), (int) bounds.getHeight(), 10);
            }

            imageStream = ImageRenderer.renderImage(rasterImage);
        } finally {
            rasterImage.close();
        }

        imageStream.setPosition(0L);
        return ImageBase.load(imageStream);
    }

    /**
     * Returns true when either ratio falls below 0.95. For value 100 and bound 104 the ratios are
     * 0.962 and 1.04, so there is no resize; bound 110 gives 0.909, so the image is resized. A
     * zero bound with a positive value makes bound / value equal 0, which also counts as
     * differing.
     */
    private static boolean differsBeyondTolerance(float value, float bound) {
        float maxDifference = 0.05f;
        return (value / bound < 1 - maxDifference) ||
               (bound / value < 1 - maxDifference);
    }

    @Deprecated
    public static ImageBase rasterizeImage(Image image) {
        // Images that are not raster images are rejected before anything is allocated.
        if (!(image instanceof RasterImage2)) {
            throw new NotSupportedException("Only raster images are supported at the moment");
        }

        RasterImage2 rasterImage = (RasterImage2) image;
        // Reads the pixels as 32-bit ARGB over the whole image bounds and writes them into a new
        // bitmap of the same width and height, passing the source palette along.
        int[] pixels = rasterImage.loadArgb32Pixels(rasterImage.getBounds());

        Bitmap2 bitmap = new Bitmap2(rasterImage.getWidth(), rasterImage.getHeight());
        // The bitmap is disposed only if filling it throws; on success it is returned and the
        // caller owns it.
        boolean success = false;
        try {
            ImagePixels.setPixelsInRegion(bitmap, pixels, rasterImage.getBounds(), rasterImage.getPalette());
            success = true;
        } finally {
            if (!success) {
                bitmap.dispose();
            }
        }

        return bitmap;
    }

    /**
     * Copies rectangle r of src one row at a time. source and dest are one-pixel-high rectangles
     * whose Y advances on each pass; source starts at column r.getLeft() and dest at column 0. For
     * r with top 10 and height 3, rows 10, 11 and 12 of src become rows 0, 1 and 2 of the result.
     */
    public static Bitmap2 cropBitmap(Bitmap2 src, IntRectangle r) {
        int bottom = r.getTop() + r.getHeight();
        int[] row = new int[r.getWidth()];

        Rectangle2 source = new Rectangle2(r.getLeft(), 0, r.getWidth(), 1);
        Rectangle2 dest = new Rectangle2(0, 0, r.getWidth(), 1);

        // The crop keeps the source's pixel format, resolution and palette.
        Bitmap2 cropImage = new Bitmap2(r.getWidth(), r.getHeight(), src.getPixelFormat());
        cropImage.setResolution(src.getHorizontalResolution(), src.getVerticalResolution());
        ColorPalette2 originalColorPalette = src.getPalette();
        cropImage.setPalette(originalColorPalette);
        ColorPalette3 colorPalette3 = null;
        // With a palette, its entries are turned into ARGB ints for setPixelsInRegion; without
        // one, null is passed for every row.
        if (originalColorPalette != null) {
            Color2[] entries = originalColorPalette.getEntries();
            int[] argb32Entries = new int[entries.length];
            int i = 0;
            for (Color2 entry : entries) {
                argb32Entries[i++] = entry.toArgb();
            }
            colorPalette3 = new ColorPalette3(argb32Entries);
        }

        for (int y = 0, destY = r.getTop(); destY < bottom; destY++, y++) {
            source.setY(destY);
            dest.setY(y);
            ImagePixels.getPixelsInRegion(src, row, source);
            ImagePixels.setPixelsInRegion(cropImage, row, dest, colorPalette3);
        }

        return cropImage;
    }

    @Deprecated
    public static ImageBase renderImageCopy(Image image) {
        if (!(image instanceof RasterImage2)) {
            throw new NotSupportedException("Only raster images are supported at the moment");
        }

        RasterImage2 rasterImage = (RasterImage2) image;
        Bitmap2 copy = new Bitmap2(rasterImage.getWidth(), rasterImage.getHeight());
        PixelProcessor pixelProcessor = new PaletteProcessor(copy, rasterImage.getPalette());
        // When the image reports premultiplied components, the palette processor is wrapped, so
        // the manager is handed the PremultipliedPixelProcessor instead.
        if (rasterImage.getPremultiplyComponents()) {
            pixelProcessor = new PremultipliedPixelProcessor(pixelProcessor);
        }

        ImageCacheManager manager = ImageCacheManager.getInstance();
        // The image is registered with the manager before process is called on it, under a key
        // that XORs the manager's hash code with the image's hash code.
        manager.put(rasterImage, manager.hashCode() ^ rasterImage.hashCode());
        manager.process(rasterImage, rasterImage.getBounds(), pixelProcessor);

        return copy;
    }

    /**
     * Writes each region it receives into the bitmap at the region's own coordinates with the
     * stored palette, and ignores the source and target locations.
     */
    private static class PaletteProcessor implements PixelProcessor {
        private final Bitmap2 bitmap;
        private final ColorPalette4 palette;

        PaletteProcessor(Bitmap2 bitmap, ColorPalette4 palette) {
            this.bitmap = bitmap;
            this.palette = palette;
        }

        @Override
        public void process(Rectangle2 region, int[] pixels, Point sourceLocation, Point targetLocation) {
            ImagePixels.setPixelsInRegion(bitmap, pixels, region, palette);
        }
    }
}
