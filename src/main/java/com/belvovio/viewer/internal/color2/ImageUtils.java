/*
 * Converts between the viewer's image objects and raw pixel buffers. rasterize paints any image
 * into a new bitmap sized by a draw context. fromImages and toBitmapWithPalette build bitmaps from
 * raw ImageData: the first goes through decodeBitmap with an optional alpha mask, and the second
 * expands one bit per pixel into two colours through pickPaletteColor. toRawImage goes the other
 * way, into 24-bit rows padded to four bytes. Each pixel loop locks the whole bitmap region, reads
 * or writes through the handle at row * stride plus a byte offset, and unlocks before returning.
 */
package com.belvovio.viewer.internal.color2;

import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;

public final class ImageUtils {

    public static ImageBase rasterize(ImageBase image, DrawContext context) {
        return rasterize(image, context, 5);
    }

    /**
     * The output bitmap takes its size from the context, not the image, so the whole source image
     * is stretched or shrunk to fill it.
     */
    public static ImageBase rasterize(ImageBase image, DrawContext context, int quality) {
        final IntRect bounds = new IntRect(0, 0, context.getWidth(), context.getHeight());

        Bitmap2 bitmap = new Bitmap2(context.getWidth(), context.getHeight());
        // A zero DPI falls back to 300 on each axis separately, so a source of 0 by 96 gets 300 by
        // 96.
        bitmap.setResolution(
                image.getDpiX() != 0 ? image.getDpiX() : 300,
                image.getDpiY() != 0 ? image.getDpiY() : 300);

        Canvas2 canvas = Canvas2.wrapGraphics(bitmap);

        try {
            canvas.setHint(1);
            canvas.setMode(2);
            canvas.setQuality(quality);
            canvas.setJoin(2);
            canvas.setCap(2);

            // The settings live only for the one paint call. The finally blocks dispose them first
            // and then the canvas, even if painting throws.
            ImageSettings settings = new ImageSettings();
            try {
                settings.resetSource(3);
                canvas.paintPathIntPaint(
                        image,
                        bounds.toRectangle(),
                        0, 0,
                        image.getWidth(),
                        image.getHeight(),
                        2,
                        settings);
            } finally {
                settings.dispose();
            }
        } finally {
            canvas.dispose();
        }

        return bitmap;
    }

    /**
     * Returns null for a null or empty array. Only the first frame is decoded, and the second acts
     * as a mask only when it reports interlaced, so any further frames are ignored.
     */
    public static ImageBase fromImages(ImageData[] frames) {
        if (frames == null || frames.length == 0) {
            return null;
        }

        ImageData mask = frames.length > 1 && frames[1].isInterlaced()
                ? frames[1]
                : null;

        return decodeBitmap(frames[0], mask);
    }

    /**
     * Reads the raw data as one bit per pixel, packed without breaks across rows: set bits take
     * the foreground colour and clear bits the background.
     */
    public static ImageBase toBitmapWithPalette(ImageData image, Color2 background, Color2 foreground) {
        if (image == null || image.getRawData() == null) {
            return null;
        }

        Bitmap2 bitmap = new Bitmap2((int) image.getWidth(), (int) image.getHeight());

        RasterData data = bitmap.lockRegion(
                new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                3,
                bitmap.getPixelFormat());
        // pos is a bit index over the whole buffer and is never reset per row. With width 10, row
        // 1 starts at bit 10, which is byte 1, bit 2.
        int pos = 0;
        int bytesPerPixel = ImageBase.getBitsPerPixel(bitmap.getPixelFormat()) / 8;
        int height = data.getHeight();
        int width = data.getWidth() * bytesPerPixel;
        int stride = data.getStride();

        for (int row = 0; row < height; row++) {
            int offset = row * stride;
            for (int col = 0; col < width; col += bytesPerPixel) {

                // A one-element array lets pickPaletteColor advance the bit index and hand it
                // back.
                int[] posHolder = {pos};
                Color2 c = pickPaletteColor(image, background, foreground, posHolder);
                pos = posHolder[0];

                // pixel bytes are stored as blue, green, red, alpha
                PointerMarshal.writeByte(data.getData(), offset + col, c.getB());
                PointerMarshal.writeByte(data.getData(), offset + col + 1, c.getG());
                PointerMarshal.writeByte(data.getData(), offset + col + 2, c.getR());
                // Alpha is always 255, so every pixel is opaque.
                PointerMarshal.writeByte(data.getData(), offset + col + 3, (byte) 255);
            }
        }

        bitmap.unlockRegion(data);
        return bitmap;
    }

    /**
     * Copies the first three bytes of each pixel into a new buffer, dropping any further bytes,
     * and records a bit depth of 24.
     */
    public static ImageData toRawImage(ImageBase image) {
        final ImageData result = new ImageData();
        result.setStride(1);
        result.setWidth(image.getWidth() & 0xFFFFFFFFL);
        result.setHeight(image.getHeight() & 0xFFFFFFFFL);

        Bitmap2 bitmap;
        // An existing Bitmap2 is locked directly; any other image is first copied into a new
        // Bitmap2.
        if (TypeHelper.isInstanceOf(image, Bitmap2.class)) {
            bitmap = (Bitmap2) image;
        } else {
            bitmap = new Bitmap2(image);
        }

        RasterData data = bitmap.lockRegion(
                new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                3,
                bitmap.getPixelFormat());
        int bpix = ImageBase.getBitsPerPixel(bitmap.getPixelFormat()) / 8;
        int height = data.getHeight();
        int width = data.getWidth() * bpix;
        result.setBitDepth(24L);
        // Data size is the padded length of one three-byte row: 5 pixels give 15 bytes, and (15 +
        // 3) & ~3 rounds that to 16.
        result.setDataSize(((data.getWidth() * 3 + 3) & ~3) & 0xFFFFFFFFL);
        result.setRawData(new byte[height * width]);

        int pos = 0;
        int stride = data.getStride();
        byte[] buf = result.getRawData();
        Handle ptr = data.getData();
        for (int row = 0; row < height; row++) {
            int offset = row * stride;
            for (int col = 0; col < width; col += bpix) {
                buf[pos++] = PointerMarshal.readByte(ptr, offset + col);
                buf[pos++] = PointerMarshal.readByte(ptr, offset + col + 1);
                buf[pos++] = PointerMarshal.readByte(ptr, offset + col + 2);
            }
            // rows are padded to a multiple of four bytes
            int mod = pos % 4;
            // Every row is padded, so pos starts each row at a multiple of four and pos % 4
            // measures this row alone. A 5-pixel row leaves pos at 15, so mod is 3 and pos moves
            // to 16.
            if (mod > 0) {
                pos += 4 - mod;
            }
        }

        bitmap.unlockRegion(data);
        return result;
    }

    /**
     * Decodes only images without a palette; a non-null palette skips the block and reaches the
     * NotSupportedException at the end.
     */
    private static ImageBase decodeBitmap(ImageData image, ImageData mask) {
        if (image == null || image.getRawData() == null) {
            return null;
        }

        Bitmap2 bitmap = new Bitmap2((int) image.getWidth(), (int) image.getHeight());

        if (image.getPalette() == null) {
            RasterData data = bitmap.lockRegion(
                    new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    3,
                    bitmap.getPixelFormat());

            int height = data.getHeight();
            int bpix = ImageBase.getBitsPerPixel(bitmap.getPixelFormat()) / 8;
            int width = data.getWidth() * bpix;
            int pos = 0;
            int stride = data.getStride();

            Handle ptr = data.getData();
            for (int row = 0; row < height; row++) {
                // Converts one row from source offset pos into destination offset row * stride,
                // using the source width, bit depth and stride to read it.
                ColorConverter2.convertPixels(
                        image.getRawData(),
                        pos,
                        (int) image.getWidth(),
                        (int) image.getBitDepth(),
                        (int) image.getStride(),
                        ptr,
                        row * stride);

                // The source advances by its own row size, independent of the destination stride.
                pos += image.getDataSize();
            }

            // The mask is applied only when its stride is one of these two values and its bit
            // depth is 8; otherwise the converted colour data is kept unchanged.
            if (mask != null &&
                    ((mask.getStride() & 0xFFFFFFFFL) == 0x05 ||
                    (mask.getStride() & 0xFFFFFFFFL) == 0x63)) {
                if ((mask.getBitDepth() & 0xFFFFFFFFL) == 8) { // альфа-канал
                    int maskPos = 0;
                    for (int row = 0; row < height; row++) {
                        int offset = maskPos;
                        int drawOffset = row * stride;
                        for (int col = 0; col < width; col += bpix) {
                            // Writes one mask byte per pixel into byte 3 of that pixel, which is
                            // the alpha byte in the blue, green, red, alpha layout.
                            PointerMarshal.writeByte(ptr, drawOffset + col + 3, mask.getRawData()[offset++]);
                        }

                        // Mask rows advance by the mask's own data size, so any padding in the
                        // mask is skipped.
                        maskPos += (int) mask.getDataSize();
                    }
                }
            }
            bitmap.unlockRegion(data);
            return bitmap;
        }

        throw new NotSupportedException("Image with color palette is not supported.");
    }

    /**
     * Reads the bit at index pos[0] and advances the index by one. Index 10 reads byte 1 with mask
     * 1 << 2 = 4, and a nonzero result picks the foreground colour.
     */
    private static Color2 pickPaletteColor(ImageData image, Color2 background, Color2 foreground, int[] pos) {
        // one bit per pixel, least significant bit first
        byte col = image.getRawData()[pos[0] / 8];
        int idx = ((col & 0xFF) & (1 << pos[0] % 8));

        pos[0]++;
        return idx > 0 ? foreground : background;
    }

    private ImageUtils() {
    }
}
