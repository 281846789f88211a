/*
 * Converts pixels between a RasterBitmap's raw locked buffer and int arrays of 32-bit ARGB values,
 * with alpha in bits 24–31, red in 16–23, green in 8–15 and blue in 0–7. readPixels covers the
 * whole bitmap by passing full bounds to readPixelsInRect, and writePixelsInRect is the reverse
 * direction. Both lock the whole bitmap, pick a per-format loop with a switch on the pixel format
 * value, and release the lock in a finally block. The int array holds only the rectangle, row by
 * row, so pixel (x, y) sits at (y - top) * width + (x - left). Writing to indexed formats maps
 * each colour to the nearest entry of the given Palette, and formats not listed leave the array or
 * buffer untouched.
 */
package com.belvovio.viewer.internal.raster.pixelconvert;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.cad.format.support.CachedPalette;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Has only static methods and no fields, so separate calls share no state.
 */
public class PixelFormatConverter2 {
    /**
     * The array must hold at least width * height ints, because every pixel of the bitmap is
     * converted.
     */
    public static void readPixels(RasterBitmap bitmap2, int[] pixels) {
        readPixelsInRect(bitmap2, pixels, new Rectangle2(0, 0, bitmap2.getWidth(), bitmap2.getHeight()));
    }

    /**
     * Fills pixels with the rectangle's colours converted to ARGB, so the array needs at least
     * rect width * rect height entries. The rectangle must lie inside the bitmap, because the
     * loops index the buffer by absolute coordinates and stride with no clipping.
     */
    public static void readPixelsInRect(RasterBitmap bitmap2, int[] pixels, Rectangle2 rect) {
        // The lock covers the whole bitmap rather than just rect, so each row starts at y * stride
        // and each pixel at x * bytesPerPixel inside the row, using rect coordinates as they are.
        BitmapData2 bitsraster2 = bitmap2.lockRegion((new IntRectangle(0, 0, bitmap2.getWidth(), bitmap2.getHeight())).copy(), 1, bitmap2.getPixelFormat());
        int[] palette = null;
        // indexed formats: resolve the palette entries to ARGB values
        if ((bitmap2.getPixelFormat() & 65536) == 65536) {
            // Entry i of the int palette is the ARGB value of palette entry i, so a stored index
            // can be looked up directly; for formats without bit 65536 the array stays null, and
            // only the indexed cases read it.
            ArgbColor[] paletteSrc = bitmap2.getPalette().getEntries();
            palette = new int[paletteSrc.length];
            for (int i = 0; i < paletteSrc.length; i++) {
                palette[i] = paletteSrc[i].toArgb();
            }
        }
        try {
            // The array is filled in place; no copy is made.
            int[] shadowData = pixels;
            int bpp2;
            switch (bitmap2.getPixelFormat()) {
                // Two bytes per pixel holding three 5-bit channels at bits 10, 5 and 0, with bit
                // 15 ignored, and alpha forced to opaque.
                case 135173:
                    bpp2 = 2;
                    for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                        // Destination index of the first pixel of this row inside the
                        // rectangle-sized array; it advances by one per pixel while the source
                        // offset is recomputed from the column.
                        int dst = (y - rect.getTop()) * rect.getWidth();
                        int src = y * bitsraster2.getStride();
                        int x = dst;
                        for (int src2 = rect.getLeft(); src2 < rect.getRight(); src2++) {
                            short pixelColor = MemoryAccess.readShort(bitsraster2.getData(), (src2 * bpp2) + src);
                            // Each 5-bit field is scaled by 255/31 to reach the 0–255 range, so 31
                            // gives 255.0 and 16 gives about 131.6; 0.5 is added before
                            // TypeHelper.roundToInt.
                            shadowData[x++] = (-16777216) | (TypeHelper.roundToInt((((pixelColor >> 10) & 31) * 8.225806451612902d) + 0.5d) << 16) | (TypeHelper.roundToInt((((pixelColor >> 5) & 31) * 8.225806451612902d) + 0.5d) << 8) | TypeHelper.roundToInt(((pixelColor & 31) * 8.225806451612902d) + 0.5d);
                        }
                    }
                    break;
                // Two bytes per pixel split into 5 bits of red at bit 11, 6 bits of green at bit 5
                // and 5 bits of blue, with alpha forced opaque; unlike the 5-5-5 case, no 0.5 is
                // added before rounding.
                case 135174:
                    bpp2 = 2;
                    for (int y2 = rect.getTop(); y2 < rect.getBottom(); y2++) {
                        int dst2 = (y2 - rect.getTop()) * rect.getWidth();
                        int src4 = y2 * bitsraster2.getStride();
                        int x2 = dst2;
                        for (int src5 = rect.getLeft(); src5 < rect.getRight(); src5++) {
                            short pixelColor2 = MemoryAccess.readShort(bitsraster2.getData(), (src5 * bpp2) + src4);
                            // Green has six bits, so it is masked with 63 and scaled by 255/63
                            // (about 4.048), which maps 63 to 255.
                            shadowData[x2++] = (-16777216) | (TypeHelper.roundToInt((((pixelColor2 >> 11) & 31) * 8.225806451612902d)) << 16) | (TypeHelper.roundToInt((((pixelColor2 >> 5) & 63) * 4.047619047619048d)) << 8) | TypeHelper.roundToInt(((pixelColor2 & 31) * 8.225806451612902d));
                        }
                    }
                    break;
                case 137224:
                    // Three bytes per pixel, read as a 4-byte int so one call gets all three
                    // channels; the fourth byte belongs to the next pixel and is hidden by the
                    // forced alpha.
                    bpp2 = 3;
                    // A stride that is a multiple of 3 is taken to mean rows are packed with no
                    // spare bytes; the special last-row path is only needed when the rectangle
                    // also reaches the bitmap's bottom-right pixel.
                    boolean strideWithoutPadding = bitsraster2.getStride() % 3 == 0;
                    int endY = rect.getBottom();
                    boolean copyLastLine = false;
                    // without row padding a 4-byte read of the very last pixel would run past the buffer,
                    // so the last row is handled separately
                    if (strideWithoutPadding && endY == bitmap2.getHeight() && rect.getRight() == bitmap2.getWidth()) {
                        copyLastLine = true;
                        endY--;
                    }
                    for (int y3 = rect.getTop(); y3 < endY; y3++) {
                        int dst3 = (y3 - rect.getTop()) * rect.getWidth();
                        int src7 = y3 * bitsraster2.getStride();
                        int x3 = dst3;
                        for (int src8 = rect.getLeft(); src8 < rect.getRight(); src8++) {
                            // OR-ing 0xFF000000 overwrites the top byte, which came from the next
                            // pixel, so each result is opaque and holds only this pixel's three
                            // bytes.
                            shadowData[x3++] = MemoryAccess.readInt(bitsraster2.getData(), (src8 * bpp2) + src7) | (-16777216);
                        }
                    }
                    if (copyLastLine) {
                        int dst4 = (endY - rect.getTop()) * rect.getWidth();
                        int src10 = endY * bitsraster2.getStride();
                        int x4 = dst4;
                        // Every pixel of the last row except the final one can still use the
                        // 4-byte read, because the following pixel's bytes keep the read in
                        // bounds.
                        int lastX = rect.getRight() - 1;
                        for (int src11 = rect.getLeft(); src11 < lastX; src11++) {
                            shadowData[x4++] = MemoryAccess.readInt(bitsraster2.getData(), (src11 * bpp2) + src10) | (-16777216);
                        }
                        int posInBuffer = bpp2 * lastX;
                        // The final pixel is assembled from three single-byte reads: offset +2
                        // goes into bits 16–23, +1 into bits 8–15 and +0 into bits 0–7, so no byte
                        // past the pixel is touched.
                        shadowData[x4] = (-16777216) | ((MemoryAccess.readByte(bitsraster2.getData(), (posInBuffer + src10) + 2) & 255) << 16) | ((MemoryAccess.readByte(bitsraster2.getData(), (posInBuffer + src10) + 1) & 255) << 8) | (MemoryAccess.readByte(bitsraster2.getData(), posInBuffer + src10) & 255);
                    }
                    break;
                // Four bytes per pixel copied as one int, with alpha forced to 0xFF whatever the
                // stored fourth byte holds.
                case 139273:
                    bpp2 = 4;
                    for (int y4 = rect.getTop(); y4 < rect.getBottom(); y4++) {
                        int dst5 = (y4 - rect.getTop()) * rect.getWidth();
                        int src13 = y4 * bitsraster2.getStride();
                        int x5 = dst5;
                        for (int src14 = rect.getLeft(); src14 < rect.getRight(); src14++) {
                            shadowData[x5++] = MemoryAccess.readInt(bitsraster2.getData(), (src14 * bpp2) + src13) | (-16777216);
                        }
                    }
                    break;
                // One bit per pixel, eight pixels per byte with the leftmost pixel in each byte's
                // highest bit. Bytes are read four at a time, and each bit becomes the colour at
                // palette index 0 or 1.
                case 196865:
                    // Byte offset of the 4-byte group that holds the rectangle's left pixel; for
                    // left = 40 this is group 1, offset 4.
                    int dstBit = rect.getLeft() / 32;
                    int dstBit2 = dstBit * 4;
                    int dword = rect.getLeft() / 8;
                    // The position walk uses a byte index and a bit within that byte, counting
                    // down from 7; left = 5 gives byte 0, bit 2.
                    int startBit = 7 - (rect.getLeft() % 8);
                    // The walk stops at the bit of the right edge, which is exclusive. For left =
                    // 5 and right = 12, the end is byte 1, bit 3, and pixels 5–7 come from byte 0
                    // bits 2..0 and pixels 8–11 from byte 1 bits 7..4, giving 7 pixels.
                    int endDword = rect.getRight() / 8;
                    int endBit = 7 - (rect.getRight() % 8);
                    for (int y5 = rect.getTop(); y5 < rect.getBottom(); y5++) {
                        int bufOffset = y5 * bitsraster2.getStride();
                        int bpread = dstBit2;
                        int bitCount = dword;
                        int dstval = MemoryAccess.readInt(bitsraster2.getData(), bpread + bufOffset);
                        int chunkOffset = bitCount;
                        int chunkPos = startBit;
                        // Selects the current byte inside the loaded int by its position in the
                        // group, byte k sitting at bits 8k.
                        int shift = (chunkOffset % 4) * 8;
                        int x6 = (y5 - rect.getTop()) * rect.getWidth();
                        // Each row restarts from the same start position, and the walk runs until
                        // both the byte index and the bit match the end position, so an empty
                        // rectangle writes nothing.
                        while (chunkOffset != endDword || chunkPos != endBit) {
                            shadowData[x6] = palette[(dstval >> (shift + chunkPos)) & 1];
                            x6++;
                            chunkPos--;
                            if (chunkPos < 0) {
                                chunkPos = 7;
                                chunkOffset++;
                                shift = (chunkOffset % 4) * 8;
                                // A new group is loaded only when the byte index crosses into the
                                // next 4-byte group and that position is not the end; when the row
                                // ends exactly on a group boundary, this avoids reading a group
                                // that holds no pixels of the rectangle.
                                if (shift == 0 && (chunkPos != endBit || chunkOffset != endDword)) {
                                    dstval = MemoryAccess.readInt(bitsraster2.getData(), chunkOffset + bufOffset);
                                }
                            }
                        }
                    }
                    break;
                // Four bits per pixel, two pixels per byte with the even column in the high
                // nibble, walked the same way as the one-bit case but stepping by 4 bits and
                // masking indexes with 15.
                case 197634:
                    int dstBit3 = rect.getLeft() / 8;
                    int dstBit4 = dstBit3 * 4;
                    int dword2 = rect.getLeft() / 2;
                    // Even columns start at bit 4 and odd columns at bit 0. For left = 3 and right
                    // = 6, the walk runs from byte 1 bit 0 to byte 3 bit 4: pixel 3, then pixels 4
                    // and 5 from byte 2.
                    int startBit2 = 4 - ((rect.getLeft() % 2) * 4);
                    int endDword2 = rect.getRight() / 2;
                    int endBit2 = 4 - ((rect.getRight() % 2) * 4);
                    for (int y6 = rect.getTop(); y6 < rect.getBottom(); y6++) {
                        int bufOffset2 = y6 * bitsraster2.getStride();
                        int bpread2 = dstBit4;
                        int bitCount2 = dword2;
                        int dstval2 = MemoryAccess.readInt(bitsraster2.getData(), bpread2 + bufOffset2);
                        int chunkOffset2 = bitCount2;
                        int chunkPos2 = startBit2;
                        int shift2 = (chunkOffset2 % 4) * 8;
                        int x7 = (y6 - rect.getTop()) * rect.getWidth();
                        while (chunkOffset2 != endDword2 || chunkPos2 != endBit2) {
                            // The nibble is used directly as a palette index, so the palette must
                            // have an entry for every index that appears in the data.
                            shadowData[x7] = palette[(dstval2 >> (shift2 + chunkPos2)) & 15];
                            x7++;
                            chunkPos2 -= 4;
                            if (chunkPos2 < 0) {
                                chunkPos2 = 4;
                                chunkOffset2++;
                                shift2 = (chunkOffset2 % 4) * 8;
                                // As in the one-bit case, the next group is loaded only when a new
                                // 4-byte group starts before the end position.
                                if (shift2 == 0 && (chunkPos2 != endBit2 || chunkOffset2 != endDword2)) {
                                    dstval2 = MemoryAccess.readInt(bitsraster2.getData(), chunkOffset2 + bufOffset2);
                                }
                            }
                        }
                    }
                    break;
                // One byte per pixel, used unsigned (& 255) as an index into the palette array.
                case 198659:
                    bpp2 = 1;
                    for (int y7 = rect.getTop(); y7 < rect.getBottom(); y7++) {
                        int dst6 = (y7 - rect.getTop()) * rect.getWidth();
                        int src16 = y7 * bitsraster2.getStride();
                        int x8 = dst6;
                        for (int src17 = rect.getLeft(); src17 < rect.getRight(); src17++) {
                            byte b = MemoryAccess.readByte(bitsraster2.getData(), (src17 * bpp2) + src16);
                            shadowData[x8++] = palette[b & 255];
                        }
                    }
                    break;
                // Same 5-5-5 layout as the first 16-bit case, but bit 15 gives alpha: set means
                // fully opaque, clear means alpha 0.
                case 397319:
                    bpp2 = 2;
                    for (int y8 = rect.getTop(); y8 < rect.getBottom(); y8++) {
                        int dst7 = (y8 - rect.getTop()) * rect.getWidth();
                        int src19 = y8 * bitsraster2.getStride();
                        int x9 = dst7;
                        for (int src20 = rect.getLeft(); src20 < rect.getRight(); src20++) {
                            short pixelColor3 = MemoryAccess.readShort(bitsraster2.getData(), (src20 * bpp2) + src19);
                            int alpha = -16777216;
                            if ((pixelColor3 & 32768) == 0) {
                                alpha = 0;
                            }
                            shadowData[x9++] = alpha | (TypeHelper.roundToInt((((pixelColor3 >> 10) & 31) * 8.225806451612902d) + 0.5d) << 16) | (TypeHelper.roundToInt((((pixelColor3 >> 5) & 31) * 8.225806451612902d) + 0.5d) << 8) | TypeHelper.roundToInt(((pixelColor3 & 31) * 8.225806451612902d) + 0.5d);
                        }
                    }
                    break;
                // Both formats store four bytes per pixel that are copied as they are, so the
                // stored fourth byte becomes the alpha with no forcing.
                case 925707:
                case 2498570:
                    bpp2 = 4;
                    for (int y9 = rect.getTop(); y9 < rect.getBottom(); y9++) {
                        int dst8 = (y9 - rect.getTop()) * rect.getWidth();
                        int src22 = y9 * bitsraster2.getStride();
                        int x10 = dst8;
                        for (int src23 = rect.getLeft(); src23 < rect.getRight(); src23++) {
                            shadowData[x10++] = MemoryAccess.readInt(bitsraster2.getData(), (src23 * bpp2) + src22);
                        }
                    }
                    break;
                // One 16-bit gray value per pixel, reduced to 0–255 and repeated into red, green
                // and blue with opaque alpha.
                case 1052676:
                    bpp2 = 2;
                    for (int y10 = rect.getTop(); y10 < rect.getBottom(); y10++) {
                        int dst9 = (y10 - rect.getTop()) * rect.getWidth();
                        int src25 = y10 * bitsraster2.getStride();
                        int x11 = dst9;
                        for (int src26 = rect.getLeft(); src26 < rect.getRight(); src26++) {
                            // The value is read unsigned (& 65535) and divided by 257, because
                            // 65535 / 257 = 255; so 0x8080 (32896) gives 128.0 before the 0.5 is
                            // added.
                            int converted = TypeHelper.roundToInt(((MemoryAccess.readShort(bitsraster2.getData(), (src26 * bpp2) + src25) & 65535) / 257.0d) + 0.5d);
                            shadowData[x11++] = (-16777216) | (converted << 16) | (converted << 8) | converted;
                        }
                    }
                    break;
                // Six bytes per pixel: three unsigned 16-bit channels, each reduced by dividing by
                // 257 and given opaque alpha.
                case 1060876:
                    bpp2 = 6;
                    for (int y11 = rect.getTop(); y11 < rect.getBottom(); y11++) {
                        int dst10 = (y11 - rect.getTop()) * rect.getWidth();
                        int src28 = y11 * bitsraster2.getStride();
                        int x12 = dst10;
                        for (int src29 = rect.getLeft(); src29 < rect.getRight(); src29++) {
                            // By where each value is shifted, the 16-bit value at +4 becomes red,
                            // +2 green and +0 blue.
                            int color = (-16777216) | (TypeHelper.roundToInt(((MemoryAccess.readShort(bitsraster2.getData(), (src29 * bpp2) + src28 + 4) & 65535) / 257.0d) + 0.5d) << 16) | (TypeHelper.roundToInt(((MemoryAccess.readShort(bitsraster2.getData(), (src29 * bpp2) + src28 + 2) & 65535) / 257.0d) + 0.5d) << 8);
                            shadowData[x12++] = color | TypeHelper.roundToInt(((MemoryAccess.readShort(bitsraster2.getData(), (src29 * bpp2) + src28) & 65535) / 257.0d) + 0.5d);
                        }
                    }
                    break;
                // Eight bytes per pixel as four unsigned 16-bit channels, all reduced by 257,
                // including alpha from offset +6.
                case 1851406:
                case 3424269:
                    bpp2 = 8;
                    for (int y12 = rect.getTop(); y12 < rect.getBottom(); y12++) {
                        int dst11 = (y12 - rect.getTop()) * rect.getWidth();
                        int src31 = y12 * bitsraster2.getStride();
                        int x13 = dst11;
                        for (int src32 = rect.getLeft(); src32 < rect.getRight(); src32++) {
                            // Offset +6 goes to bits 24–31 as alpha, +4 to red, +2 to green and +0
                            // to blue, so stored alpha is kept rather than forced.
                            shadowData[x13++] = (TypeHelper.roundToInt(((MemoryAccess.readShort(bitsraster2.getData(), (src32 * bpp2) + src31 + 6) & 65535) / 257.0d) + 0.5d) << 24) | (TypeHelper.roundToInt(((MemoryAccess.readShort(bitsraster2.getData(), (src32 * bpp2) + src31 + 4) & 65535) / 257.0d) + 0.5d) << 16) | (TypeHelper.roundToInt(((MemoryAccess.readShort(bitsraster2.getData(), (src32 * bpp2) + src31 + 2) & 65535) / 257.0d) + 0.5d) << 8) | TypeHelper.roundToInt(((MemoryAccess.readShort(bitsraster2.getData(), (src32 * bpp2) + src31) & 65535) / 257.0d) + 0.5d);
                        }
                    }
                    break;
                // For other format values nothing is written, and the array keeps its earlier
                // contents.
                default:
                    break;
            }
        } finally {
            // The lock is released even if a read or a palette lookup throws, so the bitmap is not
            // left locked.
            bitmap2.unlockRegion(bitsraster2);
        }
    }

    /**
     * Writes the rectangle's ARGB values from pixels into the bitmap, reading pixels row by row
     * with stride rect width. The palette is used only for the three indexed formats, where each
     * colour becomes its nearest palette index; all other formats ignore it.
     */
    public static void writePixelsInRect(RasterBitmap bitmap2, int[] pixels, Rectangle2 rect, Palette palette) {
        IntRectangle updateRegion2 = new IntRectangle(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        // Lock mode 2 is kept unless the check below needs the existing buffer contents, in which
        // case it becomes 3. For the one-bit format, left = 40 gives 40 % 32 = 8 and forces 3. A
        // right edge that stops inside a group only counts when it lies before the bitmap's width.
        int lockMode = 2;
        // partially covered bytes or pixels keep their existing bits, so the buffer must also be read
        if (bitmap2.getPixelFormat() == 137224 || ((bitmap2.getPixelFormat() == 196865 && (rect.getLeft() % 32 != 0 || (rect.getRight() % 32 != 0 && rect.getRight() < bitmap2.getWidth()))) || (bitmap2.getPixelFormat() == 197634 && (rect.getLeft() % 8 != 0 || (rect.getRight() % 8 != 0 && rect.getRight() < bitmap2.getWidth()))))) {
            lockMode = 3;
        }
        // As in reading, the whole bitmap is locked, so offsets use the rectangle's absolute
        // coordinates.
        BitmapData2 bitsraster2 = bitmap2.lockRegion(updateRegion2.copy(), lockMode, bitmap2.getPixelFormat());
        try {
            int bpp2;
            switch (bitmap2.getPixelFormat()) {
                // Packs each ARGB colour into 5-5-5 bits at 10, 5 and 0, dropping alpha and
                // leaving bit 15 clear.
                case 135173:
                    bpp2 = 2;
                    for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                        int src = (y - rect.getTop()) * rect.getWidth();
                        int dst = y * bitsraster2.getStride();
                        int x = src;
                        for (int dst2 = rect.getLeft(); dst2 < rect.getRight(); dst2++) {
                            int tmpColor = pixels[x];
                            // Each 8-bit channel is scaled by 31/255 (about 0.1216), so 255
                            // becomes 31.0 and 128 about 15.6, before 0.5 is added and the value
                            // is rounded.
                            int bgColor = 0 | (TypeHelper.roundToInt((((tmpColor >> 16) & 255) * 0.1215686274509804d) + 0.5d) << 10) | (TypeHelper.roundToInt((((tmpColor >> 8) & 255) * 0.1215686274509804d) + 0.5d) << 5) | TypeHelper.roundToInt(((tmpColor & 255) * 0.1215686274509804d) + 0.5d);
                            x++;
                            MemoryAccess.writeShort(bitsraster2.getData(), (dst2 * bpp2) + dst, (short) bgColor);
                        }
                    }
                    break;
                case 135174:
                    bpp2 = 2;
                    for (int y2 = rect.getTop(); y2 < rect.getBottom(); y2++) {
                        int src2 = (y2 - rect.getTop()) * rect.getWidth();
                        int dst3 = y2 * bitsraster2.getStride();
                        int x2 = src2;
                        for (int dst4 = rect.getLeft(); dst4 < rect.getRight(); dst4++) {
                            int tmpColor2 = pixels[x2];
                            // Green keeps six bits: it is scaled by 63/255 (about 0.247), so 255
                            // becomes 63.0, and it is shifted to bit 5 under red at bit 11.
                            int bgColor2 = 0 | (TypeHelper.roundToInt((((tmpColor2 >> 16) & 255) * 0.1215686274509804d) + 0.5d) << 11) | (TypeHelper.roundToInt((((tmpColor2 >> 8) & 255) * 0.2470588235294117d) + 0.5d) << 5) | TypeHelper.roundToInt(((tmpColor2 & 255) * 0.1215686274509804d) + 0.5d);
                            x2++;
                            MemoryAccess.writeShort(bitsraster2.getData(), (dst4 * bpp2) + dst3, (short) bgColor2);
                        }
                    }
                    break;
                // Three bytes per pixel written with 4-byte int writes; this is why the lock check
                // always raises this format to mode 3.
                case 137224:
                    bpp2 = 3;
                    boolean strideWithoutPadding = bitsraster2.getStride() % 3 == 0;
                    int endY = rect.getBottom();
                    boolean copyLastLine = false;
                    // without row padding a 4-byte write of the very last pixel would run past the buffer,
                    // so the last row is handled separately
                    if (strideWithoutPadding && endY == bitmap2.getHeight() && rect.getRight() == bitmap2.getWidth()) {
                        copyLastLine = true;
                        endY--;
                    }
                    for (int y3 = rect.getTop(); y3 < endY; y3++) {
                        int src3 = (y3 - rect.getTop()) * rect.getWidth();
                        int dst5 = y3 * bitsraster2.getStride();
                        int x3 = src3;
                        for (int dst6 = rect.getLeft(); dst6 < rect.getRight(); dst6++) {
                            // Byte offset of this pixel in the buffer; the int written here also
                            // covers the first byte of the next pixel.
                            int tmp2 = dst5 + (bpp2 * dst6);
                            // the fourth byte belongs to the next pixel and is written back unchanged
                            int tmpColor3 = (pixels[x3] & 16777215) | ((MemoryAccess.readByte(bitsraster2.getData(), tmp2 + 3) & 255) << 24);
                            x3++;
                            // Only the low 24 bits of the source colour reach this pixel; its
                            // alpha is discarded.
                            MemoryAccess.writeInt(bitsraster2.getData(), tmp2, tmpColor3);
                        }
                    }
                    if (copyLastLine) {
                        int src4 = (endY - rect.getTop()) * rect.getWidth();
                        int dst7 = endY * bitsraster2.getStride();
                        int x4 = src4;
                        int lastX = rect.getRight() - 1;
                        for (int dst8 = rect.getLeft(); dst8 < lastX; dst8++) {
                            int tmp3 = dst7 + (bpp2 * dst8);
                            int tmpColor4 = (pixels[x4] & 16777215) | ((MemoryAccess.readByte(bitsraster2.getData(), tmp3 + 3) & 255) << 24);
                            x4++;
                            MemoryAccess.writeInt(bitsraster2.getData(), tmp3, tmpColor4);
                        }
                        // The last pixel of the bottom-right row is written as three single bytes,
                        // blue, green and red at offsets +0, +1 and +2, so nothing is written past
                        // the buffer.
                        int tmpColor5 = pixels[x4];
                        byte red = (byte) ((tmpColor5 >> 16) & 255);
                        byte green = (byte) ((tmpColor5 >> 8) & 255);
                        byte blue = (byte) (tmpColor5 & 255);
                        int dst9 = dst7 + (bpp2 * lastX);
                        MemoryAccess.writeByte(bitsraster2.getData(), dst9++, blue);
                        MemoryAccess.writeByte(bitsraster2.getData(), dst9++, green);
                        MemoryAccess.writeByte(bitsraster2.getData(), dst9, red);
                    }
                    break;
                // The ARGB int is stored as it is, with its alpha byte, for this four-byte format.
                case 139273:
                    bpp2 = 4;
                    for (int y4 = rect.getTop(); y4 < rect.getBottom(); y4++) {
                        int src5 = (y4 - rect.getTop()) * rect.getWidth();
                        int dst10 = y4 * bitsraster2.getStride();
                        int x5 = src5;
                        for (int dst11 = rect.getLeft(); dst11 < rect.getRight(); dst11++) {
                            int tmpColor6 = pixels[x5];
                            x5++;
                            MemoryAccess.writeInt(bitsraster2.getData(), (dst11 * bpp2) + dst10, tmpColor6);
                        }
                    }
                    break;
                // One bit per pixel, packed into 4-byte groups with the same bit layout the reader
                // uses. Pixels outside the rectangle that share a group with its edges keep their
                // old bits through masks, but only when lock mode 3 was chosen.
                case 196865:
                    int skipBytesMaskHead = 0;
                    int skipBytesMaskTail = 0;
                    int skipBytesMaskSameDword = 0;
                    boolean writeHeadMask = false;
                    boolean writeTailMask = false;
                    if (lockMode == 3) {
                        int dstBit = rect.getLeft() % 32;
                        int dstBit2 = rect.getRight() % 32;
                        // masks select the bits outside the rectangle, byte-swapped to the buffer's order
                        if (dstBit != 0) {
                            // For left % 32 = 5, leftMask is 0x07FFFFFF and its inverse is
                            // 0xF8000000; after the byte swap the head mask is 0x000000F8, keeping
                            // the top five bits of the first byte, which are pixels 0–4.
                            int leftMask = (1 << (32 - dstBit)) - 1;
                            int swapped = ~leftMask;
                            skipBytesMaskHead = (swapped << 24) | ((swapped & 65280) << 8) | ((swapped & 16711680) >> 8) | ((swapped >> 24) & 255);
                        }
                        if (dstBit2 != 0) {
                            // For right % 32 = 12, rightMask is 0x000FFFFF and the swap gives
                            // 0xFFFF0F00: nothing in byte 0, the low four bits of byte 1 (pixels
                            // 12–15) and all of bytes 2 and 3.
                            int rightMask = (1 << (32 - dstBit2)) - 1;
                            skipBytesMaskTail = (rightMask << 24) | ((rightMask & 65280) << 8) | ((rightMask & 16711680) >> 8) | ((rightMask >> 24) & 255);
                        }
                        // When the rectangle starts and ends in the same 4-byte group, both
                        // outside ranges must survive in that one group, so the two masks are
                        // combined.
                        if ((rect.getRight() - 1) / 32 == rect.getLeft() / 32) {
                            skipBytesMaskSameDword = skipBytesMaskHead | skipBytesMaskTail;
                        }
                        writeHeadMask = skipBytesMaskHead != 0;
                        // The tail is merged only when pixels of the bitmap lie to the right of
                        // the rectangle.
                        writeTailMask = bitmap2.getWidth() - rect.getRight() > 0 && skipBytesMaskTail != 0;
                    }
                    // Nearest-index lookups go through CachedPalette; only the lowest bit of the
                    // index is stored.
                    CachedPalette cachedpal = new CachedPalette(palette);
                    // endBit is the bit offset of the byte holding the left pixel inside its
                    // group, and chunkBit is that pixel's bit. For left = 37, 37 % 32 = 5 gives
                    // endBit 0 and chunkBit 2; left = 45 gives endBit 8 and chunkBit 10.
                    int endBit = (rect.getLeft() % 32 / 8) * 8;
                    int chunkBit = endBit + (7 - (rect.getLeft() % 8));
                    int dst12 = (rect.getLeft() / 32) * 4;
                    // Offset of the group that holds the right edge; it is written after the loop
                    // only if the edge falls inside it.
                    int endDst = (rect.getRight() / 32) * 4;
                    boolean copyLastDword = rect.getRight() % 32 != 0;
                    for (int y5 = rect.getTop(); y5 < rect.getBottom(); y5++) {
                        int src6 = (y5 - rect.getTop()) * rect.getWidth();
                        int dst13 = y5 * bitsraster2.getStride();
                        int dstval = 0;
                        // The accumulator starts with the kept bits of the first group, so pixels
                        // to the left of the rectangle are written back unchanged when the group
                        // is stored.
                        if (skipBytesMaskSameDword != 0 || writeHeadMask) {
                            int dstval2 = MemoryAccess.readInt(bitsraster2.getData(), dst12 + dst13);
                            if (skipBytesMaskSameDword != 0) {
                                dstval = dstval2 & skipBytesMaskSameDword;
                            } else {
                                dstval = dstval2 & skipBytesMaskHead;
                            }
                        }
                        int chunkBit2 = chunkBit;
                        int endBit2 = endBit;
                        int x6 = src6;
                        for (int x7 = rect.getLeft(); x7 < rect.getRight(); x7++) {
                            // Each pixel ORs one bit into the accumulator, so bits not covered by
                            // a mask must start cleared; this is why the accumulator is reset to 0
                            // after each full group.
                            dstval |= (cachedpal.getNearestColorIndex(pixels[x6]) & 1) << chunkBit2;
                            x6++;
                            chunkBit2--;
                            // A byte is full once the bit drops below its base. For the fourth
                            // byte (base 24) the group is stored at the current pixel's group
                            // offset and packing restarts at byte 0, bit 7; otherwise it moves to
                            // the next byte's bit 7. For example, after bit 0 the next pixel goes
                            // to bit 15.
                            if (chunkBit2 < endBit2) {
                                if (endBit2 == 24) {
                                    MemoryAccess.writeInt(bitsraster2.getData(), (x7 / 32 * 4) + dst13, dstval);
                                    endBit2 = 0;
                                    chunkBit2 = 7;
                                    dstval = 0;
                                } else {
                                    endBit2 += 8;
                                    chunkBit2 = endBit2 + 7;
                                }
                            }
                        }
                        // When right is a multiple of 32, the last group was already stored inside
                        // the loop. Otherwise the partly filled group is stored here, with the
                        // preserved bits to the right of the edge OR-ed in first.
                        if (copyLastDword) {
                            int dst14 = dst13 + endDst;
                            if (writeTailMask) {
                                dstval |= MemoryAccess.readInt(bitsraster2.getData(), dst14) & skipBytesMaskTail;
                            }
                            MemoryAccess.writeInt(bitsraster2.getData(), dst14, dstval);
                        }
                    }
                    break;
                // Four bits per pixel, eight pixels per 4-byte group, handled like the one-bit
                // case but with nibbles, 4-bit masks per pixel and the palette index masked with
                // 15.
                case 197634:
                    int skipBytesMaskHead2 = 0;
                    int skipBytesMaskTail2 = 0;
                    int skipBytesMaskSameDword2 = 0;
                    boolean writeHeadMask2 = false;
                    boolean writeTailMask2 = false;
                    if (lockMode == 3) {
                        int dstBit3 = rect.getLeft() % 8;
                        int dstBit4 = rect.getRight() % 8;
                        if (dstBit3 != 0) {
                            // For left % 8 = 3 the shift is 32 - 12 = 20: leftMask 0x000FFFFF,
                            // inverse 0xFFF00000, swapped 0x0000F0FF. That keeps all of byte 0 and
                            // the high nibble of byte 1, which are pixels 0–2.
                            int leftMask2 = (1 << (32 - (4 * dstBit3))) - 1;
                            int swapped2 = ~leftMask2;
                            skipBytesMaskHead2 = (swapped2 << 24) | ((swapped2 & 65280) << 8) | ((swapped2 & 16711680) >> 8) | ((swapped2 >> 24) & 255);
                        }
                        if (dstBit4 != 0) {
                            int rightMask2 = (1 << (32 - (4 * dstBit4))) - 1;
                            skipBytesMaskTail2 = (rightMask2 << 24) | ((rightMask2 & 65280) << 8) | ((rightMask2 & 16711680) >> 8) | ((rightMask2 >> 24) & 255);
                        }
                        if ((rect.getRight() - 1) / 8 == rect.getLeft() / 8) {
                            skipBytesMaskSameDword2 = skipBytesMaskHead2 | skipBytesMaskTail2;
                        }
                        writeHeadMask2 = skipBytesMaskHead2 != 0;
                        writeTailMask2 = bitmap2.getWidth() - rect.getRight() > 0 && skipBytesMaskTail2 != 0;
                    }
                    CachedPalette cachedpal2 = new CachedPalette(palette);
                    int endBit3 = (rect.getLeft() % 8 / 2) * 8;
                    // Even columns start in the high nibble (base + 4) and odd columns in the low
                    // nibble (base + 0); left = 3 gives base 8 and bit 8.
                    int chunkBit3 = endBit3 + ((1 - (rect.getLeft() % 2)) * 4);
                    int dst15 = (rect.getLeft() / 8) * 4;
                    int endDst2 = (rect.getRight() / 8) * 4;
                    boolean copyLastDword2 = rect.getRight() % 8 != 0;
                    for (int y6 = rect.getTop(); y6 < rect.getBottom(); y6++) {
                        int src7 = (y6 - rect.getTop()) * rect.getWidth();
                        int dst16 = y6 * bitsraster2.getStride();
                        int dstval3 = 0;
                        if (skipBytesMaskSameDword2 != 0 || writeHeadMask2) {
                            int dstval4 = MemoryAccess.readInt(bitsraster2.getData(), dst15 + dst16);
                            if (skipBytesMaskSameDword2 != 0) {
                                dstval3 = dstval4 & skipBytesMaskSameDword2;
                            } else {
                                dstval3 = dstval4 & skipBytesMaskHead2;
                            }
                        }
                        int chunkBit4 = chunkBit3;
                        int endBit4 = endBit3;
                        int x9 = src7;
                        // After a byte's low nibble the walk moves to the next byte's high nibble,
                        // base + 4. When the fourth byte is done, the group is stored at (x / 8) *
                        // 4 and packing restarts at bit 4.
                        for (int x10 = rect.getLeft(); x10 < rect.getRight(); x10++) {
                            dstval3 |= (cachedpal2.getNearestColorIndex(pixels[x9]) & 15) << chunkBit4;
                            x9++;
                            chunkBit4 -= 4;
                            if (chunkBit4 < endBit4) {
                                if (endBit4 == 24) {
                                    MemoryAccess.writeInt(bitsraster2.getData(), (x10 / 8 * 4) + dst16, dstval3);
                                    endBit4 = 0;
                                    chunkBit4 = 4;
                                    dstval3 = 0;
                                } else {
                                    endBit4 += 8;
                                    chunkBit4 = endBit4 + 4;
                                }
                            }
                        }
                        // When right % 8 is not 0, the partly filled group is stored here with the
                        // preserved tail nibbles merged in, matching the one-bit case.
                        if (copyLastDword2) {
                            int dst17 = dst16 + endDst2;
                            if (writeTailMask2) {
                                dstval3 |= MemoryAccess.readInt(bitsraster2.getData(), dst17) & skipBytesMaskTail2;
                            }
                            MemoryAccess.writeInt(bitsraster2.getData(), dst17, dstval3);
                        }
                    }
                    break;
                // One byte per pixel holding the palette index nearest to the colour; an index
                // above 255 keeps only its low byte in the cast.
                case 198659:
                    bpp2 = 1;
                    CachedPalette cachedpal3 = new CachedPalette(palette);
                    for (int y7 = rect.getTop(); y7 < rect.getBottom(); y7++) {
                        int src8 = (y7 - rect.getTop()) * rect.getWidth();
                        int dst18 = y7 * bitsraster2.getStride();
                        int x11 = src8;
                        for (int dst19 = rect.getLeft(); dst19 < rect.getRight(); dst19++) {
                            int tmpColor7 = pixels[x11];
                            x11++;
                            int index = cachedpal3.getNearestColorIndex(tmpColor7);
                            MemoryAccess.writeByte(bitsraster2.getData(), (dst19 * bpp2) + dst18, (byte) index);
                        }
                    }
                    break;
                case 397319:
                    bpp2 = 2;
                    for (int y8 = rect.getTop(); y8 < rect.getBottom(); y8++) {
                        int src9 = (y8 - rect.getTop()) * rect.getWidth();
                        int dst20 = y8 * bitsraster2.getStride();
                        int x12 = src9;
                        for (int dst21 = rect.getLeft(); dst21 < rect.getRight(); dst21++) {
                            int tmpColor8 = pixels[x12];
                            x12++;
                            // Any non-zero alpha byte sets bit 15, so alpha 0x01 and alpha 0xFF
                            // are both stored as opaque; only alpha 0 clears it.
                            int bgColor3 = (tmpColor8 >> 24) == 0 ? 0 : 32768;
                            int bgColor4 = bgColor3 | (TypeHelper.roundToInt((((tmpColor8 >> 16) & 255) * 0.1215686274509804d) + 0.5d) << 10) | (TypeHelper.roundToInt((((tmpColor8 >> 8) & 255) * 0.1215686274509804d) + 0.5d) << 5) | TypeHelper.roundToInt(((tmpColor8 & 255) * 0.1215686274509804d) + 0.5d);
                            MemoryAccess.writeShort(bitsraster2.getData(), (dst21 * bpp2) + dst20, (short) bgColor4);
                        }
                    }
                    break;
                // Both four-byte formats receive the ARGB int exactly as given, with alpha
                // included.
                case 925707:
                case 2498570:
                    bpp2 = 4;
                    for (int y9 = rect.getTop(); y9 < rect.getBottom(); y9++) {
                        int src10 = (y9 - rect.getTop()) * rect.getWidth();
                        int dst22 = y9 * bitsraster2.getStride();
                        int x13 = src10;
                        for (int dst23 = rect.getLeft(); dst23 < rect.getRight(); dst23++) {
                            int tmpColor9 = pixels[x13];
                            x13++;
                            MemoryAccess.writeInt(bitsraster2.getData(), (dst23 * bpp2) + dst22, tmpColor9);
                        }
                    }
                    break;
                case 1052676:
                    bpp2 = 2;
                    for (int y10 = rect.getTop(); y10 < rect.getBottom(); y10++) {
                        int src11 = (y10 - rect.getTop()) * rect.getWidth();
                        int dst24 = y10 * bitsraster2.getStride();
                        int x14 = src11;
                        for (int dst25 = rect.getLeft(); dst25 < rect.getRight(); dst25++) {
                            int tmpColor10 = pixels[x14];
                            x14++;
                            // Gray is a weighted sum of red, green and blue with weights 0.299,
                            // 0.587 and 0.114, which add up to 1. It is scaled by 257 to 16 bits,
                            // so white gives 255 * 257 = 65535 before the 0.5 is added.
                            short grayColor = TypeHelper.roundToShort(((((tmpColor10 >> 16) & 255) * 0.299d) + (((tmpColor10 >> 8) & 255) * 0.587d) + ((tmpColor10 & 255) * 0.114d)) * 257.0d + 0.5d);
                            MemoryAccess.writeShort(bitsraster2.getData(), (dst25 * bpp2) + dst24, grayColor);
                        }
                    }
                    break;
                // Each 8-bit channel is widened to 16 bits by multiplying by 257 (255 becomes
                // 65535, 0x80 becomes 0x8080), with blue at +0, green at +2 and red at +4, the
                // same layout the reader expects. Alpha is not stored.
                case 1060876:
                    bpp2 = 6;
                    for (int y11 = rect.getTop(); y11 < rect.getBottom(); y11++) {
                        int src12 = (y11 - rect.getTop()) * rect.getWidth();
                        int dst26 = y11 * bitsraster2.getStride();
                        int x15 = src12;
                        for (int dst27 = rect.getLeft(); dst27 < rect.getRight(); dst27++) {
                            int tmpColor11 = pixels[x15];
                            x15++;
                            int tmp4 = dst26 + (bpp2 * dst27);
                            int redColor = (tmpColor11 >> 16) & 255;
                            int greenColor = (tmpColor11 >> 8) & 255;
                            MemoryAccess.writeShort(bitsraster2.getData(), tmp4, (short) ((tmpColor11 & 255) * 257));
                            MemoryAccess.writeShort(bitsraster2.getData(), tmp4 + 2, (short) (greenColor * 257));
                            MemoryAccess.writeShort(bitsraster2.getData(), tmp4 + 4, (short) (redColor * 257));
                        }
                    }
                    break;
                case 1851406:
                case 3424269:
                    bpp2 = 8;
                    for (int y12 = rect.getTop(); y12 < rect.getBottom(); y12++) {
                        int src13 = (y12 - rect.getTop()) * rect.getWidth();
                        int dst28 = y12 * bitsraster2.getStride();
                        int x16 = src13;
                        for (int dst29 = rect.getLeft(); dst29 < rect.getRight(); dst29++) {
                            int tmpColor12 = pixels[x16];
                            x16++;
                            // The channels are widened as longs so that shifts of 32 and 48 bits
                            // keep their values; the 8-byte value holds alpha in its top 16 bits,
                            // then red, green and blue.
                            long alphaColor = ((tmpColor12 >> 24) & 255) * 257L;
                            long redColor2 = ((tmpColor12 >> 16) & 255) * 257L;
                            MemoryAccess.writeLong(bitsraster2.getData(), (dst29 * bpp2) + dst28, (alphaColor << 48) | (redColor2 << 32) | ((((tmpColor12 >> 8) & 255) * 257L) << 16) | ((tmpColor12 & 255) * 257L));
                        }
                    }
                    break;
                default:
                    break;
            }
        } finally {
            // The buffer is unlocked in finally, so the bitmap is released even if a conversion or
            // palette lookup fails.
            bitmap2.unlockRegion(bitsraster2);
        }
    }
}
