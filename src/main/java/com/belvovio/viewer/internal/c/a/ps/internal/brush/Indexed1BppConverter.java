/*
 * Expands 1-bit-per-pixel source data into the destination pixel format given by
 * ConversionOptions. The source is read as one continuous bit stream, least significant bit first.
 * The constructor converts white and black into destination values once and stores them in
 * colorLookup, with a clear bit meaning white and a set bit meaning black. convertRegion then
 * copies a rectangle, clipped to bounds, into a caller's buffer using that table. For CMYK or
 * five-channel CMYK wider than 32 bits per pixel, the table holds raw bytes and expandRegion
 * copies whole bytes; otherwise each table entry holds a source byte's eight pixels already packed
 * at the destination depth, and convertRegion splices them into bit-addressed rows.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.brush;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.RgbToCmykConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterRegistry;

/**
 * Indexed 1bpp pixel data to destination pixel format converter
 */
class Indexed1BppConverter {
    /**
     * Single-bit masks indexed by bit position, so bitMasks[k] picks pixel k of a source byte,
     * with pixel 0 in the least significant bit.
     */
    private static final byte[] bitMasks = new byte[]{
            (byte) 1,
            (byte) 2,
            (byte) 4,
            (byte) 8,
            (byte) 16,
            (byte) 32,
            (byte) 64,
            (byte) 128
    };

    private final byte[] pixelData;
    /**
     * Either 256 entries, one per source byte value, each holding that byte's eight pixels packed
     * at bitsPerPixel; or, in the wide CMYK case, two entries holding the raw destination bytes
     * for a clear bit (white) and a set bit (black).
     */
    private final byte[][] colorLookup;
    private final ConversionOptions conversionOptions;
    private final int bitsPerPixel;
    /**
     * Destination row stride in bytes; rows in the buffer given to convertRegion start this far
     * apart.
     */
    private final int lineSize;
    /**
     * Source row length in pixels, which is also the bit stride between rows in pixelData, since
     * rows are not padded to whole bytes.
     */
    private final int sourceWidth;

    /**
     * Creates a converter with specified parameters
     */
    public Indexed1BppConverter(byte alpha, byte[] indexedPixelData, Rectangle2 sourceRectangle,
                                ConversionOptions conversionOptions, Object cacheData) {
        // An empty array is rejected the same way as null.
        if (indexedPixelData == null || indexedPixelData.length == 0) {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        this.lineSize = conversionOptions.getLineSize();
        this.bitsPerPixel = conversionOptions.getPixelDataFormat().getBitsPerPixel();
        // This choice must match the one in convertRegion, because it decides the shape of
        // colorLookup and which copy routine can read it.
        if (PixelFormat2.areEqual(conversionOptions.getPixelDataFormat(), PixelFormat2.getCmyk())
                || PixelFormat2.areEqual(conversionOptions.getPixelDataFormat(), PixelFormat2.getCmyk5Channels())) {
            if (conversionOptions.getPixelDataFormat().getBitsPerPixel() > 32) {
                // White is passed first, so entry 0 (a clear bit) becomes white and entry 1
                // becomes black.
                this.colorLookup = splitEndpointBytes(ColorUtils.getWhite(), ColorUtils.getBlack(), alpha,
                        conversionOptions, cacheData);
            } else {
                int[] palette = computeEndpointColors(alpha, conversionOptions, cacheData);
                this.colorLookup = buildColorLookup(palette, bitsPerPixel);
            }
        } else {
            int[] palette = computeEndpointColors(alpha, conversionOptions, cacheData);
            this.colorLookup = buildColorLookup(palette, bitsPerPixel);
        }

        // The caller's array is kept by reference, so later changes to it show up in later
        // conversions.
        this.pixelData = indexedPixelData;
        this.sourceWidth = sourceRectangle.getWidth();
        this.conversionOptions = conversionOptions;
    }

    /**
     * Computes destination pixel values for the white and black endpoint colors according to the color palette
     */
    public static int[] computeEndpointColors(byte padding, ConversionOptions options, Object cacheData) {
        // Calculate default colors
        int white = ColorUtils.getWhite();
        int black = ColorUtils.getBlack();

        // Obtain palette from conversion options
        ColorPalette2 palette = options.getColorPalette();
        // Entry 0 of the result is the destination value for white and entry 1 is the value for
        // black, following the argument order.
        int[] resultColors = resolveEndpointIndices(white, black, palette, padding, options, cacheData);

        // Calculate fallback colors if the palette does not contain enough color entries
        if (resultColors[0] == resultColors[1]) {
            // With no palette there is no fallback, so equal endpoints fall through to the
            // exception below.
            if (palette != null) {
                int color0 = palette.getArgb32Color(0);
                // The fallback pairs the first palette entry with the last one, mapping them in
                // that order to a clear bit and a set bit.
                int color1 = palette.getArgb32Color(palette.getEntriesCount() - 1);
                resultColors = resolveEndpointIndices(color0, color1, palette, padding, options, cacheData);
            }
        }

        // Validate final colors
        if (resultColors[0] == resultColors[1])
            throw new ArgumentException("Palette does not have enough color entries", "palette");

        return resultColors;
    }

    /**
     * Byte-per-channel path for wide CMYK formats. It clips region to bounds, then for each source
     * bit copies getChannelsCount bytes from the matching two-entry colorLookup row. Each pixel
     * lands at its position relative to the top-left corner of bounds.
     */
    private void expandRegion(Rectangle2 region, byte[] buffer, Rectangle2 bounds) {
        region = Rectangle2.intersect(region.copy(), bounds.copy()).copy();
        byte[] sourcePixels = pixelData;
        int bytesPerPixel = conversionOptions.getPixelDataFormat().getChannelsCount();
        // Bit index of the region's first pixel in the packed source stream; for example top 2,
        // left 3 and sourceWidth 10 give bit 23, which is byte 2, bit 7.
        int sourcePixelIndex = region.getTop() * sourceWidth + region.getLeft();
        int sourceRow = 0;
        int sourcePixel = 0;
        // The offset is relative to bounds, so a region starting at the corner of bounds writes
        // from buffer index 0.
        int destPixel = (region.getTop() - bounds.getTop()) * conversionOptions.getLineSize()
                + (region.getLeft() - bounds.getLeft()) * bytesPerPixel;
        // Bytes to skip after each row to reach the start of the next row when the region is
        // narrower than lineSize.
        int padding = conversionOptions.getLineSize() - region.getWidth() * bytesPerPixel;

        for (int y = 0; y < region.getHeight(); y++) {
            sourceRow = sourcePixelIndex / 8;
            sourcePixel = sourcePixelIndex % 8;
            for (int x = 0; x < region.getWidth(); x++) {
                // Moves to the next source byte once all eight of its bits are used.
                if (sourcePixel == 8) {
                    sourceRow++;
                    sourcePixel = 0;
                }
                // Bits are read as one continuous stream, LSB first; each row starts at the
                // region's pixel index in that stream, and rows are not byte-aligned.
                byte indexedByte = (byte) ((sourcePixels[sourceRow] & 255) >> sourcePixel & 1);
                byte[] rgb = this.colorLookup[(indexedByte & 255)];
                for (int i = 0; i < bytesPerPixel; i++)
                    buffer[destPixel++] = rgb[i];
                sourcePixel++;
            }
            destPixel += padding;
            sourcePixelIndex += sourceWidth;
        }
    }

    /**
     * Converts the indexed pixel data of a region to the destination pixel format
     */
    public final void convertRegion(Rectangle2 region, byte[] buffer, Rectangle2 bounds) {
        // Wide CMYK formats have the two-entry table built in the constructor and need the
        // byte-copying routine.
        if (PixelFormat2.areEqual(conversionOptions.getPixelDataFormat(), PixelFormat2.getCmyk())
                || PixelFormat2.areEqual(conversionOptions.getPixelDataFormat(), PixelFormat2.getCmyk5Channels())) {
            if (conversionOptions.getPixelDataFormat().getBitsPerPixel() > 32) {
                this.expandRegion(region.copy(), buffer, bounds.copy());
                return;
            }
        }

        // Clipping to bounds keeps every write inside the bounds-relative buffer.
        region = Rectangle2.intersect(region.copy(), bounds.copy()).copy();

        // Bit position of the region's left edge within a destination row; a left offset of 3 at 4
        // bits per pixel gives 12, so writing starts at bit 4 of byte 1.
        int destLeft = (region.getLeft() - bounds.getLeft()) * bitsPerPixel;
        // Uses the left edge relative to bounds, like destLeft.
        int bitOffset = destLeft % 8;
        // Rounds the bit position down to a whole byte.
        int destination = (region.getTop() - bounds.getTop()) * lineSize + destLeft / 8;
        int sourcePixelIndex = region.getTop() * sourceWidth + region.getLeft();

        for (int y = 0; y < region.getHeight(); y++) {
            // Bit position, within its source byte, of the row's first pixel.
            int sourceByte = sourcePixelIndex % 8;
            int sourceIndex = sourcePixelIndex / 8;
            int remainingWidth = region.getWidth();
            // The first chunk covers only the pixels left in the current source byte; later chunks
            // take whole bytes of eight pixels.
            int lineToProcess = MathUtils.min(8 - sourceByte, remainingWidth);
            // A lookup entry stores pixel k at bit k*bitsPerPixel, so skipping sourceByte pixels
            // means starting localOffset bits in; with sourceByte 3 and 4 bits per pixel, that is
            // byte 1, bit 4.
            int localOffset = sourceByte * bitsPerPixel;
            int sourceByteIndex = localOffset / 8;
            int inByteOffset = localOffset % 8;
            int dest = destination;
            // cache is a 32-bit accumulator whose top cachedBits bits are pending output, with bit
            // 31 as the next bit to write.
            int cache = 0;
            int cachedBits = 0;
            // When a row starts mid-byte, the top bitOffset bits already in the destination byte
            // are preloaded so they are written back unchanged; for bitOffset 3 the mask is ~0x1F,
            // which keeps the top 3 bits.
            if (bitOffset != 0) {
                cache = ((byte) (buffer[dest] & 255 & ~((256 >> bitOffset) - 1)) & 255) << 24;
                cachedBits = bitOffset;
            }

            while (lineToProcess > 0) {
                // Each source byte selects its precomputed run of eight packed pixels.
                byte[] rgb = this.colorLookup[(this.pixelData[sourceIndex] & 255)];
                int cacheShift = 24 - cachedBits;
                int bitsToCopy = lineToProcess * bitsPerPixel;
                do {
                    // Shifting by inByteOffset drops the bits of pixels skipped at the row start;
                    // it is nonzero only for the row's first lookup byte.
                    int copyBits = (byte) ((rgb[sourceByteIndex++] & 255) << inByteOffset) & 255;
                    // New bits go directly below the bits already pending.
                    cache |= copyBits << cacheShift;
                    cachedBits += 8 - inByteOffset;
                    cacheShift = 24 - cachedBits;
                    bitsToCopy -= 8 - inByteOffset;
                    inByteOffset = 0;
                    // A negative remainder means the last byte held bits for pixels past the
                    // region, so those bits are taken off the pending count.
                    if (bitsToCopy < 0)
                        cachedBits += bitsToCopy;
                    // Whole bytes are written once more than 24 bits are pending, so the next
                    // 8-bit OR still fits in the accumulator, and also when the chunk ends.
                    if (cachedBits > 24 || bitsToCopy <= 0) {
                        while (cachedBits >= 8) {
                            buffer[dest++] = (byte) (cache >> 24);
                            cache <<= 8;
                            cachedBits -= 8;
                        }
                        cacheShift = 24 - cachedBits;
                    }
                } while (bitsToCopy > 0);
                remainingWidth -= lineToProcess;
                lineToProcess = MathUtils.min(8, remainingWidth);
                sourceByteIndex = 0;
                sourceIndex++;
            }

            // A final partial byte is merged: its top cachedBits bits come from cache and the rest
            // keep the buffer's existing pixels. With 3 cached bits the mask is 0x1F, which
            // preserves the low 5 bits.
            if (cachedBits > 0) {
                byte mask = (byte) ((1 << 8 - cachedBits) - 1);
                buffer[dest] = (byte) ((buffer[dest] & 255) & mask & 255 | (cache >> 24) & ~mask);
            }

            destination += lineSize;
            sourcePixelIndex += sourceWidth;
        }
    }

    /**
     * For every byte value, looks up each of its eight bits, least significant first, in the
     * two-entry palette. It packs the resulting colors most significant bit first, and each color
     * must fit in bitsPerPixel bits. With 4 bits per pixel, palette {0xF, 0x0} and byte 0b10,
     * pixel 0 is 0xF and pixel 1 is 0x0, giving 0xF0, 0xFF, 0xFF, 0xFF.
     */
    private static byte[][] buildColorLookup(int[] val1bppPalette, int bitsPerPixel) {
        byte[][] result = new byte[256][];
        // Eight pixels of bitsPerPixel bits make exactly bitsPerPixel bytes.
        int lineLength = (8 * bitsPerPixel + 7) / 8;
        for (int i = 0; i < 256; i++) {
            result[i] = new byte[lineLength];
            int bitBuffer = 0;
            int bitsInBuffer = 0;
            int rgbIndex = 0;
            for (int bitMask = 0; bitMask < 8; bitMask++) {
                int color = val1bppPalette[(i & (bitMasks[bitMask] & 0xFF)) >> bitMask];
                // The shift places this color right after the bits already buffered, counting down
                // from bit 31.
                bitBuffer |= (color << (32 - bitsPerPixel - bitsInBuffer));
                bitsInBuffer += bitsPerPixel;
                while (bitsInBuffer >= 8) {
                    result[i][rgbIndex++] = (byte) (bitBuffer >> 24);
                    bitsInBuffer -= 8;
                    bitBuffer <<= 8;
                }
            }
            if (bitsInBuffer > 0)
                result[i][rgbIndex] = (byte) (bitBuffer >> 24);
        }

        return result;
    }

    /**
     * Converts two colors from 32-bit RGB to the destination format through a converter from
     * ColorConverterRegistry, one pixel at a time. Each destination pixel is read back as a
     * right-aligned integer; the first color gives entry 0 and the second gives entry 1.
     */
    private static int[] resolveEndpointIndices(int argbBlack, int argbWhite, ColorPalette2 palette, byte padding,
                                                ConversionOptions options, Object cacheData) {
        int endpointCount = 2;

        // Get destination pixel info
        int destBitsPerPixel = options.getPixelDataFormat().getBitsPerPixel();
        // Only depths up to 32 bits fit the int result; wider CMYK goes through splitEndpointBytes
        // instead.
        if (destBitsPerPixel > 32)
            throw new NotImplementedException("The images with more than 32 bits per pixel are not supported.");

        // Set the intermediate format Rgb32Bpp
        PixelFormat2 intermediatePixelFormat = PixelFormat2.getRgb32Bpp();
        // Two 4-byte source pixels laid out as red, green, blue and then the padding byte, one
        // pixel per color.
        byte[] sourceBuffer = new byte[8];
        sourceBuffer[0] = (byte) ((argbBlack >> 16) & 255);
        sourceBuffer[1] = (byte) ((argbBlack >> 8) & 255);
        sourceBuffer[2] = (byte) (argbBlack & 255);
        sourceBuffer[3] = padding;
        sourceBuffer[4] = (byte) ((argbWhite >> 16) & 255);
        sourceBuffer[5] = (byte) ((argbWhite >> 8) & 255);
        sourceBuffer[6] = (byte) (argbWhite & 255);
        sourceBuffer[7] = padding;
        Rectangle2 sourceRect = new Rectangle2(0, 0, 1, 1);

        // Get converter from the intermediate format to the destination pixel data format
        ColorConverterBase converter = ColorConverterRegistry.createConverter(
                1,
                1,
                4,
                null,
                intermediatePixelFormat,
                sourceRect.copy(),
                palette,
                options.getPixelDataFormat(),
                4,
                options.getDitheringMethod(),
                options.getIndexedColorConverter(),
                options.getCustomColorConverter(),
                options.getFallbackIndex(),
                cacheData);

        // Convert edge colors
        int destBytesPerPixel = (destBitsPerPixel + 7) / 8;
        byte[] destBuffer = new byte[destBytesPerPixel * endpointCount];
        // Each call must report one destination pixel's worth of bytes; otherwise the conversion
        // counts as failed.
        if (converter.convert(
                sourceRect.copy(),
                sourceBuffer,
                0,
                destBuffer,
                0) != destBytesPerPixel) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception(
                    "Cannot convert to destination file format.");
        }
        // The second pixel is read from source offset 4 and written right after the first.
        if (converter.convert(
                sourceRect.copy(),
                sourceBuffer,
                4,
                destBuffer,
                destBytesPerPixel) != destBytesPerPixel) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception(
                    "Cannot convert to destination file format.");
        }

        // Prepare the result array for endpoint indices
        int[] result = new int[endpointCount];

        // Get the unused low bits of the last destination byte
        int rightShift = 8 - destBitsPerPixel % 8;
        // Whole-byte depths give 8 here and need no shift.
        if (rightShift == 8) {
            rightShift = 0;
        }

        // Read endpoint indices
        for (int i = 0; i < endpointCount; i++) {
            int argb = 0;
            for (int j = 0; j < destBytesPerPixel; j++) {
                argb <<= 8;
                argb |= (destBuffer[i * destBytesPerPixel + j] & 255);
            }
            // Bytes are combined big-endian, then the unused low bits are dropped; at 4 bits per
            // pixel a stored 0xA0 becomes 0xA.
            result[i] = argb >> rightShift;
        }

        return result;
    }

    /**
     * Produces raw destination bytes for two RGB colors when the destination is too wide for an
     * int. Both colors go through RgbToCmykConverter as a two-pixel row of plain 24-bit RGB, and
     * the eight resulting bytes split into four per color. For the five-channel format, alpha is
     * appended as the fifth byte of each color.
     */
    static byte[][] splitEndpointBytes(int rgbStart, int rgbEnd, byte alpha, ConversionOptions options, Object cacheData) {
        PixelFormat2 destFormat = options.getPixelDataFormat();
        byte[] abcd;
        byte[] abcdStart;
        byte[] abcdEnd;
        // Two packed RGB pixels, start color first.
        byte[] rgb1 = new byte[6];
        rgb1[0] = (byte) ((rgbStart >> 16) & 255);
        rgb1[1] = (byte) ((rgbStart >> 8) & 255);
        rgb1[2] = (byte) (rgbStart & 255);
        rgb1[3] = (byte) ((rgbEnd >> 16) & 255);
        rgb1[4] = (byte) ((rgbEnd >> 8) & 255);
        rgb1[5] = (byte) (rgbEnd & 255);
        if (PixelFormat2.areEqual(destFormat, PixelFormat2.getCmyk())
                || PixelFormat2.areEqual(destFormat, PixelFormat2.getCmyk5Channels())) {
            PixelFormat2 rgb24 = PixelFormat2.getRgb24BppPlain();
            Rectangle2 rect = new Rectangle2(0, 0, 2, 1);
            ColorConverterBase converter = new RgbToCmykConverter();
            converter.configure(
                    2,
                    1,
                    6,
                    null,
                    rgb24,
                    rect.copy(),
                    null,
                    PixelFormat2.getCmyk(),
                    8,
                    options.getDitheringMethod(),
                    null,
                    null,
                    0,
                    cacheData);

            // Room for two 4-byte CMYK pixels, matching the stride of 8 passed to configure.
            abcd = new byte[8];
            converter.convert(
                    rect.copy(),
                    rgb1,
                    0,
                    abcd,
                    0);
        } else {
            abcd = rgb1;
        }

        // The result arrays are sized to match the destination's channel count, 5 or 4, since
        // expandRegion copies that many bytes per pixel.
        if (PixelFormat2.areEqual(destFormat, PixelFormat2.getCmyk5Channels())) {
            abcdStart = new byte[5];
            abcdStart[0] = abcd[0];
            abcdStart[1] = abcd[1];
            abcdStart[2] = abcd[2];
            abcdStart[3] = abcd[3];
            abcdStart[4] = alpha;
            abcdEnd = new byte[5];
            abcdEnd[0] = abcd[4];
            abcdEnd[1] = abcd[5];
            abcdEnd[2] = abcd[6];
            abcdEnd[3] = abcd[7];
            abcdEnd[4] = alpha;
        } else {
            abcdStart = new byte[4];
            abcdStart[0] = abcd[0];
            abcdStart[1] = abcd[1];
            abcdStart[2] = abcd[2];
            abcdStart[3] = abcd[3];
            abcdEnd = new byte[4];
            abcdEnd[0] = abcd[4];
            abcdEnd[1] = abcd[5];
            abcdEnd[2] = abcd[6];
            abcdEnd[3] = abcd[7];
        }

        return new byte[][]{abcdStart, abcdEnd};
    }
}
