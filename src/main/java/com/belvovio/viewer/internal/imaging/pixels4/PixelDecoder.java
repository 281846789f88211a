/*
 * Converts a RasterBitmap's pixels into a row-major int array with one packed value per pixel:
 * bits 24–31 hold alpha or the fourth byte, then red, green and blue. decodePixels picks one
 * private decoder from the raster's pixel-format value, and any value not listed falls through to
 * decodeArgb32. Every decoder follows the same order: lock the whole raster, copy |stride| ×
 * height bytes from the scan start into a Java array, walk each pixel to find its byte offset and
 * pack its fields, then unlock. The indexed decoders look colours up in the raster's palette
 * instead of unpacking channels.
 */
package com.belvovio.viewer.internal.imaging.pixels4;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

/**
 * Class decodes pixels from raster bitmap to int array.
 */
public class PixelDecoder {
    /**
     * Decodes pixels from raster to int array.
     *
     * @param raster {@link RasterBitmap} instance.
     * @return Decoded pixels.
     */
    public static int[] decodePixels(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        // Dispatch uses the exact numeric format. The values 1851406 and 3424269 both go to
        // decodeArgb64, and an unrecognised value is not rejected but read as four-byte pixels.
        switch (raster.getPixelFormat()) {
            case 135173:
                return decodeRgb15(raster);
            case 135174:
                return decodeRgb16Alt(raster);
            case 137224:
                return decodeRgb24(raster);
            case 139273:
                return decodeRgbx32(raster);
            case 196865:
                return decodeIndexed1(raster);
            case 197634:
                return decodeIndexed4(raster);
            case 198659:
                return decodeIndexed8(raster);
            case 397319:
                return decodeArgb16(raster);
            case 1052676:
                return decodeGray16(raster);
            case 1060876:
                return decodeRgb48(raster);
            case 1851406:
                return decodeArgb64(raster);
            case 3424269:
                return decodeArgb64(raster);
            default:
                return decodeArgb32(raster);
        }
    }

    /**
     * Reads eight bytes per pixel as four 16-bit samples in the order blue, green, red, alpha. It
     * reduces each sample to one byte and packs them as alpha, red, green, blue.
     */
    private static int[] decodeArgb64(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        // The lock rectangle spans the whole raster and asks for the raster's own format, so the
        // bytes-per-pixel value assumed in the loop must match that format.
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        // The buffer is sized from the stride's magnitude rather than width × 8 so that row
        // padding is included; with width 3 and stride 32, each row has 24 pixel bytes plus 8
        // padding bytes.
        byte[] argb64Data = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        // The locked block is copied once, so the loop reads only the Java array and never raster
        // memory.
        MemoryCopier.readBytes(ptr, argb64Data, 0, argb64Data.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                // The output has no padding: in a width-3 raster, pixel (2, 1) lands at index 1 ×
                // 3 + 2 = 5.
                int pixelIndex = y * raster.getWidth() + x;
                // Rows are stepped by stride, not by width, which skips the padding at the end of
                // each row; pixel (2, 1) with stride 32 starts at byte 32 + 16 = 48.
                int pixelOffset = y * MathUtils.absInt(stride) + x * 8;
                byte b = (byte) ((BinaryConverter.readUInt16(argb64Data, pixelOffset) & 65535) >> 5);
                byte g = (byte) ((BinaryConverter.readUInt16(argb64Data, pixelOffset + 2) & 65535) >> 5);
                byte r = (byte) ((BinaryConverter.readUInt16(argb64Data, pixelOffset + 4) & 65535) >> 5);
                byte a = (byte) ((BinaryConverter.readUInt16(argb64Data, pixelOffset + 6) & 65535) >> 5);
                // Each byte is masked with 0xFF before shifting. Without the mask, a value such as
                // (byte) 0x90 would sign-extend and its ones would overwrite the higher channels.
                pixels[pixelIndex] = (a & 0xFF) << 24
                        | (r & 0xFF) << 16
                        | (g & 0xFF) << 8
                        | (b & 0xFF);
            }
        // Pixel memory is read only between lockBits and this call; after it, only the copied
        // array and the result are used.
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Follows the same steps as decodeArgb64 but uses six bytes per pixel and has no alpha sample,
     * so the top byte of each result stays zero.
     */
    private static int[] decodeRgb48(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] rgb48Data = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, rgb48Data, 0, rgb48Data.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                // With six bytes per pixel, pixel x = 3 on row 0 starts at byte 18, with blue
                // there, green at 20 and red at 22.
                int pixelOffset = y * MathUtils.absInt(stride) + x * 6;
                byte b = (byte) ((BinaryConverter.readUInt16(rgb48Data, pixelOffset) & 65535) >> 5);
                byte g = (byte) ((BinaryConverter.readUInt16(rgb48Data, pixelOffset + 2) & 65535) >> 5);
                byte r = (byte) ((BinaryConverter.readUInt16(rgb48Data, pixelOffset + 4) & 65535) >> 5);
                pixels[pixelIndex] = (r & 0xFF) << 16
                        | (g & 0xFF) << 8
                        | (b & 0xFF);
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Reads four bytes per pixel in blue, green, red, alpha order. As the default branch, it also
     * handles every unlisted format with this four-byte layout.
     */
    private static int[] decodeArgb32(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] argb32Data = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, argb32Data, 0, argb32Data.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                int pixelOffset = y * MathUtils.absInt(stride) + x * 4;
                // Bytes 0x10, 0x20, 0x30, 0xFF at the offset produce 0xFF302010.
                byte b = argb32Data[pixelOffset];
                byte g = argb32Data[pixelOffset + 1];
                byte r = argb32Data[pixelOffset + 2];
                byte a = argb32Data[pixelOffset + 3];
                pixels[pixelIndex] = (a & 0xFF) << 24
                        | (r & 0xFF) << 16
                        | (g & 0xFF) << 8
                        | (b & 0xFF);
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Walks the bytes the same way as decodeArgb32, and the fourth byte of each pixel is copied
     * unchanged into bits 24–31.
     */
    private static int[] decodeRgbx32(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] rgbx32Data = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, rgbx32Data, 0, rgbx32Data.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                int pixelOffset = y * MathUtils.absInt(stride) + x * 4;
                byte b = rgbx32Data[pixelOffset];
                byte g = rgbx32Data[pixelOffset + 1];
                byte r = rgbx32Data[pixelOffset + 2];
                byte x1 = rgbx32Data[pixelOffset + 3];
                pixels[pixelIndex] = (x1 & 0xFF) << 24
                        | (r & 0xFF) << 16
                        | (g & 0xFF) << 8
                        | (b & 0xFF);
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Three bytes per pixel means that column offsets are not multiples of four, and the top byte
     * of every result is zero.
     */
    private static int[] decodeRgb24(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] rgb24Data = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, rgb24Data, 0, rgb24Data.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                // Width 5 gives 15 pixel bytes per row; with a stride of 16, the one padding byte
                // is skipped by the y × 16 term.
                int pixelOffset = y * MathUtils.absInt(stride) + x * 3;
                byte b = rgb24Data[pixelOffset];
                byte g = rgb24Data[pixelOffset + 1];
                byte r = rgb24Data[pixelOffset + 2];
                pixels[pixelIndex] =
                        (r & 0xFF) << 16
                                | (g & 0xFF) << 8
                                | (b & 0xFF);
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Splits each two-byte pixel into three 5-bit colour fields and a 1-bit alpha flag. The colour
     * fields are packed as they are, so each channel byte stays in 0–31.
     */
    private static int[] decodeArgb16(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] argb16Data = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, argb16Data, 0, argb16Data.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                // At two bytes per pixel, pixel x = 4 on row y starts at y × |stride| + 8.
                int pixelOffset = y * MathUtils.absInt(stride) + x * 2;
                byte b = (byte) ((argb16Data[pixelOffset] & 0xFF) >> 3);
                byte g = (byte) (((argb16Data[pixelOffset] & 0xFF) & 0x07) << 2
                        | (argb16Data[pixelOffset + 1] & 0xFF) >> 6);
                byte r = (byte) (((argb16Data[pixelOffset + 1] & 0xFF)) >> 1 & 0x1F);
                byte a = (byte) (((argb16Data[pixelOffset + 1] & 0xFF)) & 0x1);
                // When the alpha bit is set, the OR below is done on long values and masked to 32
                // bits before the cast back to int, so the result carries 0xFF in its top byte;
                // when the bit is clear, the top byte stays zero.
                int rgb = (r & 0xFF) << 16
                        | (g & 0xFF) << 8
                        | (b & 0xFF);
                // The single alpha bit makes the pixel either fully transparent or fully opaque
                pixels[pixelIndex] = (int) ((a & 0xFF) == 0 ? rgb : (0xFF000000L | rgb) & 0xFFFFFFFFL);
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Uses the same two-byte walk as decodeRgb15, but green takes the low three bits of the first
     * byte and the top three bits of the second (0–63), and red is the low five bits of the second
     * byte. There is no alpha, so the top byte is zero.
     */
    private static int[] decodeRgb16Alt(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] rgb16Data = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, rgb16Data, 0, rgb16Data.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                int pixelOffset = y * MathUtils.absInt(stride) + x * 2;
                byte b = (byte) ((rgb16Data[pixelOffset] & 0xFF) >> 3);
                byte g = (byte) (((rgb16Data[pixelOffset] & 0xFF) & 0x07) << 3
                        | (rgb16Data[pixelOffset + 1] & 0xFF) >> 5);
                byte r = (byte) (((rgb16Data[pixelOffset + 1] & 0xFF)) & 0x1F);
                pixels[pixelIndex] = (r & 0xFF) << 16
                        | (g & 0xFF) << 8
                        | (b & 0xFF);
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Splits the bits the same way as decodeArgb16 except that the lowest bit of the second byte
     * is ignored, so every result has a zero top byte and channels in 0–31.
     */
    private static int[] decodeRgb15(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] rgb15Data = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, rgb15Data, 0, rgb15Data.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                int pixelOffset = y * MathUtils.absInt(stride) + x * 2;
                byte b = (byte) ((rgb15Data[pixelOffset] & 0xFF) >> 3);
                byte g = (byte) (((rgb15Data[pixelOffset] & 0xFF) & 0x07) << 2
                        | (rgb15Data[pixelOffset + 1] & 0xFF) >> 6);
                byte r = (byte) (((rgb15Data[pixelOffset + 1] & 0xFF)) >> 1 & 0x1F);
                pixels[pixelIndex] = (r & 0xFF) << 16
                        | (g & 0xFF) << 8
                        | (b & 0xFF);
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Each pixel is two bytes, read as one unsigned 16-bit value through
     * BinaryConverter.readUInt16; only its upper eight bits reach the output.
     */
    private static int[] decodeGray16(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] graySamples = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, graySamples, 0, graySamples.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                int pixelOffset = y * MathUtils.absInt(stride) + x * 2;
                int sample = BinaryConverter.readUInt16(graySamples, pixelOffset);
                // For a sample of 0x8000 the result is 0x00808080, with the high byte of the
                // sample repeated in each of the low three bytes.
                int gray = (sample & 0xFFFF) >> 8;
                pixels[pixelIndex] = gray << 16 | gray << 8 | gray;
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Each byte is one index into the raster's palette. The palette's entries array must hold an
     * entry for every index that occurs, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] decodeIndexed8(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] indexed8Samples = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, indexed8Samples, 0, indexed8Samples.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                int pixelOffset = y * MathUtils.absInt(stride) + x;
                byte clrIndex = indexed8Samples[pixelOffset];
                // The & 0xFF mask turns (byte) 0xC8 into index 200 instead of −56. The palette is
                // fetched again for every pixel.
                pixels[pixelIndex] = raster.getPalette().getEntries()[(clrIndex & 0xFF)].toArgb();
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Two pixels share each byte, so the byte offset within a row advances once every two columns.
     */
    private static int[] decodeIndexed4(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] indexed4Samples = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, indexed4Samples, 0, indexed4Samples.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                int offsetX = x / 2;
                int nibbleIndex = x % 2;
                int pixelOffset = y * MathUtils.absInt(stride) + offsetX;
                // Here * binds before >> and >> before &, so the shift is 4 for even x and 0 for
                // odd x and the high nibble comes first. A byte 0xA7 at offset y × |stride| + 2
                // yields index 10 for x = 4 and index 7 for x = 5.
                int clrIndex = (indexed4Samples[pixelOffset] & 0xFF) >> 4 * (1 - nibbleIndex)
                        & 0xF;
                pixels[pixelIndex] = raster.getPalette().getEntries()[clrIndex].toArgb();
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }

    /**
     * Packs eight pixels per byte, most significant bit first. Each index is 0 or 1, so the
     * palette needs two entries whenever both bit values occur.
     */
    private static int[] decodeIndexed1(RasterBitmap raster) {
        int[] pixels = new int[raster.getWidth() * raster.getHeight()];
        BitmapData2 bitmapData = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()),
                1,
                raster.getPixelFormat());
        int stride = bitmapData.getStride();
        LongId ptr = bitmapData.getScan0();
        byte[] indexed1Samples = new byte[MathUtils.absInt(stride) * raster.getHeight()];
        MemoryCopier.readBytes(ptr, indexed1Samples, 0, indexed1Samples.length);
        for (int y = 0; y < raster.getHeight(); y++)
            for (int x = 0; x < raster.getWidth(); x++) {
                int pixelIndex = y * raster.getWidth() + x;
                int offsetX = x / 8;
                int bitIndex = x % 8;
                int pixelOffset = y * MathUtils.absInt(stride) + offsetX;
                // For x = 10 the byte is at offsetX 1 and bitIndex is 2, giving the mask 1 << 5 =
                // 0x20; a byte of 0x24 then yields index 1, and 0x04 yields index 0.
                int clrIndex = (indexed1Samples[pixelOffset] & 0xFF & (1 << (7 - bitIndex)))
                        >> (7 - bitIndex);
                pixels[pixelIndex] = raster.getPalette().getEntries()[clrIndex].toArgb();
            }
        raster.unlockBits(bitmapData);
        return pixels;
    }
}
