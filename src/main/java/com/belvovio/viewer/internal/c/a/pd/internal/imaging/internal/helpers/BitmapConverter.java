/*
 * Converts between raster ImageData records and 32-bit bitmaps, and resizes bitmaps. Each
 * conversion locks the whole bitmap region with getRegionData, walks the locked buffer row by row
 * using its stride, then unlocks it before returning. ImageData stores width in getEnd and height
 * in getStart, and rows in its pixel array are getChecksum bytes apart. fromImageArray picks an
 * optional mask and hands off to toBitmapWithMask. toBitmap expands a 1-bit image through
 * selectBitColor, and toRaster packs a bitmap back into 3-byte pixels with 4-byte-aligned rows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.ArrayCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;

public final class BitmapConverter {
    public static ImageBase resize(ImageBase bitmap, IntSize newSize) {
        // Uses render quality 5 when the caller gives none.
        return resize(bitmap, newSize, 5);
    }

    /**
     * Draws the whole source into a new bitmap of newSize and returns the new bitmap; the source
     * is left unchanged.
     */
    public static ImageBase resize(ImageBase bitmap, IntSize newSize, int smoothingMode) {
        IntRectangle newRect = new IntRectangle(0, 0, newSize.getWidth(), newSize.getHeight());
        Bitmap2 newBitmap = new Bitmap2(newSize.getWidth(), newSize.getHeight());
        // A source resolution of 0 on either axis becomes 300, so the new bitmap always carries a
        // nonzero resolution.
        newBitmap.setResolution(bitmap.getHorizontalResolution() != 0 ? bitmap.getHorizontalResolution() : 300,
                bitmap.getVerticalResolution() != 0 ? bitmap.getVerticalResolution() : 300);
        Renderer renderer = Renderer.wrap(newBitmap);
        // The nested try/finally blocks dispose the options and the renderer even when drawImage
        // throws.
        try {
            renderer.setSmoothingMode(1);
            renderer.setInterpolationMode(2);
            renderer.setRenderQuality(smoothingMode);
            renderer.setCompositingQuality(2);
            renderer.setPixelOffsetMode(2);
            ImageOptions options = new ImageOptions();
            try {
                options.setPalette(3);
                // The full source rectangle (0, 0, width, height) is mapped onto the full target
                // rectangle, so the image is stretched to the new size without cropping.
                renderer.drawImage(bitmap, newRect.toRectangle(), 0, 0, bitmap.getWidth(), bitmap.getHeight(), 2, options);
            } finally {
                options.dispose();
            }
        } finally {
            renderer.dispose();
        }

        return newBitmap;
    }

    /**
     * Returns null for a null or empty array. The second entry is used as a mask only when it
     * exists and reports isCompressed; otherwise no mask is applied.
     */
    public static ImageBase fromImageArray(ImageData[] imageArray, boolean bitReverse) {
        if (imageArray == null || imageArray.length == 0) {
            return null;
        }

        ImageData mask = imageArray.length > 1 && imageArray[1].isCompressed() ? imageArray[1] : null;
        return toBitmapWithMask(imageArray[0], mask, bitReverse);
    }

    /**
     * Returns null when imageData or its pixels are null. Each target pixel consumes one source
     * bit in row-major order, and rows do not restart on a byte boundary.
     */
    public static ImageBase toBitmap(ImageData imageData, Color2 zeroBitColor, Color2 oneBitColor) {
        if (imageData == null || imageData.getPixels() == null) {
            return null;
        }

        Bitmap2 resultBitmap = new Bitmap2((int) imageData.getEnd(), (int) imageData.getStart());
        int bitnum = 0;
        RasterBuffer bitmapData = resultBitmap.getRegionData(new IntRectangle(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), 3, resultBitmap.getPixelFormat());
        // Bytes per pixel come from the high byte of the pixel format divided by 8. The loop below
        // writes blue, green, red and alpha at offsets 0 to 3 of each pixel.
        int bytesPerPixel = ImageBase.getHighByte(resultBitmap.getPixelFormat()) / 8;
        int heightInPixels = bitmapData.getHeight();
        int widthInPixels = bitmapData.getWidth();
        int widthInBytes = widthInPixels * bytesPerPixel;

        int stride = bitmapData.getStride();
        for (int y = 0; y < heightInPixels; y++) {
            int currentLine = y * stride;
            for (int x = 0; x < widthInBytes; x += bytesPerPixel) {
                // selectBitColor advances its own one-element array, which is discarded here, so
                // the shared counter moves only through the increment on the next line.
                Color2 pixelColor = selectBitColor(imageData, zeroBitColor, oneBitColor, new int[]{bitnum});
                bitnum++;
                ArrayCopier.writeByte(bitmapData.getData(), currentLine + x + 0, pixelColor.getBlue());
                ArrayCopier.writeByte(bitmapData.getData(), currentLine + x + 1, pixelColor.getGreen());
                ArrayCopier.writeByte(bitmapData.getData(), currentLine + x + 2, pixelColor.getRed());
                // Alpha is always set to 0xFF, so the result is fully opaque whichever two colors
                // are given.
                ArrayCopier.writeByte(bitmapData.getData(), currentLine + x + 3, (byte) 0xFF);
            }
        }

        resultBitmap.unlockRegion(bitmapData);
        return resultBitmap;
    }

    /**
     * Output pixels are 3 bytes each, copied in the bitmap's byte order with the fourth byte
     * dropped. Each row is padded so that the next row starts on a multiple of 4.
     */
    public static ImageData toRaster(ImageBase source) {
        ImageData imageData = new ImageData();
        imageData.setStride(1);
        imageData.setEnd(((long) source.getWidth()) & 0xFFFFFFFFL);
        imageData.setStart(((long) source.getHeight()) & 0xFFFFFFFFL);
        Bitmap2 bitmap;
        // A Bitmap2 source is locked directly; any other image is first copied into a new Bitmap2.
        if (TypeHelper.isInstanceOf(source, Bitmap2.class)) {
            bitmap = (Bitmap2) source;
        } else {
            bitmap = new Bitmap2(source);
        }
        RasterBuffer bitmapData = bitmap.getRegionData(new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());
        int bytesPerPixel = ImageBase.getHighByte(bitmap.getPixelFormat()) / 8;
        int heightInPixels = bitmapData.getHeight();
        int widthInPixels = bitmapData.getWidth();
        int widthInBytes = widthInPixels * bytesPerPixel;

        imageData.setBlockSize(24L);
        // Padded row length: widthInPixels*3 rounded up to a multiple of 4. For width 5, 15 + 3 =
        // 18 and 18 & ~3 = 16.
        imageData.setChecksum(((long) ((widthInPixels * 3 + 3) & ~3)) & 0xFFFFFFFFL);
        // The array is sized with the bitmap's bytes per pixel and not with 3, so it can be longer
        // than the padded rows need.
        imageData.setPixels(new byte[heightInPixels * widthInBytes]);

        int pos = 0;
        int stride = bitmapData.getStride();
        byte[] rasterData = imageData.getPixels();
        for (int y = 0; y < heightInPixels; y++) {
            int currentLine = y * stride;
            for (int x = 0; x < widthInBytes; x += bytesPerPixel) {
                rasterData[pos++] = ArrayCopier.readByte(bitmapData.getData(), currentLine + x + 0);
                rasterData[pos++] = ArrayCopier.readByte(bitmapData.getData(), currentLine + x + 1);
                rasterData[pos++] = ArrayCopier.readByte(bitmapData.getData(), currentLine + x + 2);
            }

            // pos is cumulative, but every row starts 4-aligned because the previous row was
            // padded. For width 5, pos ends at 15, offset 3, and 1 byte is skipped to reach 16.
            int paddingOffset = pos % 4;
            if (paddingOffset > 0) {
                pos += 4 - paddingOffset;
            }
        }

        bitmap.unlockRegion(bitmapData);
        return imageData;
    }

    /**
     * A palette is rejected with NotSupportedException. Each row is decoded by RowDecoder from
     * pos, using the record's width, block size and stride, and pos then advances by the record's
     * row length (getChecksum).
     */
    private static ImageBase toBitmapWithMask(ImageData imageData, ImageData maskData, boolean bitReverse) {
        if (imageData == null || imageData.getPixels() == null) {
            return null;
        }

        Bitmap2 resultBitmap = new Bitmap2((int) imageData.getEnd(), (int) imageData.getStart());
        if (imageData.getPalette() != null) {
            throw new NotSupportedException("Image with color palette is not supported.");
        }

        RasterBuffer bitmapData = resultBitmap.getRegionData(new IntRectangle(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), 3, resultBitmap.getPixelFormat());
        int heightInPixels = bitmapData.getHeight();
        int bytesPerPixel = ImageBase.getHighByte(resultBitmap.getPixelFormat()) / 8;
        int widthInBytes = (bitmapData.getWidth()) * bytesPerPixel;

        int pos = 0;
        int stride = bitmapData.getStride();
        for (int y = 0; y < heightInPixels; y++) {
            RowDecoder.decodeRow(imageData.getPixels(), pos, (int) imageData.getEnd(), (int) imageData.getBlockSize(),
                    (int) imageData.getStride(), bitmapData.getData(), y * stride, bitReverse);
            pos += (int) imageData.getChecksum();
        }

        // The mask is applied only when its stride is 5 and its block size is 8. Its rows are read
        // from offset 0, one byte per pixel, and each byte overwrites the alpha byte (offset 3) of
        // a pixel.
        if (maskData != null && (maskData.getStride() & 0xFFFFFFFFL) == 5 && (maskData.getBlockSize() & 0xFFFFFFFFL) == 8) {
            pos = 0;
            for (int y = 0; y < heightInPixels; y++) {
                int maskPos = pos;
                int currentLine = y * stride;
                for (int x = 0; x < widthInBytes; x += bytesPerPixel) {
                    ArrayCopier.writeByte(bitmapData.getData(), currentLine + x + 3, maskData.getPixels()[maskPos++]);
                }

                pos += (int) maskData.getChecksum();
            }
        }

        resultBitmap.unlockRegion(bitmapData);
        return resultBitmap;
    }

    /**
     * Takes byte bitnum/8 and tests bit bitnum%8, least significant bit first. For bitnum 10 that
     * is byte 1, mask 1<<2 = 4. Any set bit selects oneBitColor.
     */
    private static Color2 selectBitColor(ImageData imageData, Color2 zeroBitColor, Color2 oneBitColor, int[] bitnum) {
        boolean bitvalue = (imageData.getPixels()[bitnum[0] / 8] & 0xFF & (1 << (bitnum[0] % 8))) > 0;
        bitnum[0]++;
        if (bitvalue) {
            return oneBitColor;
        }

        return zeroBitColor;
    }

    private BitmapConverter() {
    }
}
