/*
 * Copies a one-bit-per-pixel source bitmap into a region of a destination buffer laid out in the
 * pixel format of sourceImage. Source bit 0 becomes the white-based color and bit 1 the
 * black-based one. The constructor gives packedPalette one of two shapes, chosen by a CMYK format
 * test. For the CMYK 32/40 formats reporting more than 32 bits, it holds two per-pixel byte arrays
 * from convertEndpoints, which unpackRegion copies byte by byte. Otherwise it is a 256-row table
 * from computeColorIndexes and buildLookupTable mapping each source byte to its eight packed
 * pixels, which writeRegion streams through a 32-bit accumulator. Source rows form one bit stream,
 * least significant bit first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.indexed;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;
import com.belvovio.viewer.internal.pixelconvert3.RgbToCmyk;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;

class IndexedPixelPacker {
    /**
     * Masks for bits 0 to 7; buildLookupTable uses them to read each pixel of a source byte, least
     * significant bit first.
     */
    private static final byte[] BIT_MASKS = new byte[]{1, 2, 4, 8, 16, 32, 64, (byte) 128};
    private final RawDataSettings2 sourceImage;
    private final byte[] pixelData;
    /**
     * Holds either two color byte arrays indexed by a single source bit, or 256 rows indexed by a
     * whole source byte; writeRegion repeats the constructor's format test to pick the matching
     * path.
     */
    private final byte[][] packedPalette;
    private final int stride;
    /**
     * Pixels, and so bits, per source row; a source bit position is row * width + column.
     */
    private final int width;
    private final int bitsPerPixel;

    /**
     * Sets packedPalette from the pixel format; width is taken from bounds and later serves as the
     * source row length.
     */
    IndexedPixelPacker(byte padValue, byte[] bw1BppIndexedImage, Rectangle2 bounds, RawDataSettings2 sourceImage, Object internalOptions) {
        if (bw1BppIndexedImage == null || bw1BppIndexedImage.length == 0)
            throw new ArgumentNullException2("bw1BppIndexedImage");
        stride = sourceImage.getLineSize(); // stride in byte units
        ColorSpace2 pixelFormat = sourceImage.getPixelFormat();
        bitsPerPixel = pixelFormat.getTotalBits();
        if ((ColorSpace2.isSame(pixelFormat, ColorSpace2.getCmyk32Bpp()) || ColorSpace2.isSame(pixelFormat, ColorSpace2.getCmyk40Bpp())) && pixelFormat.getTotalBits() > 32) {
            packedPalette = convertEndpoints(ArgbUtil.getWhite(), ArgbUtil.getBlack(), padValue, sourceImage, internalOptions);
        } else {
            packedPalette = buildLookupTable(computeColorIndexes(padValue, sourceImage, internalOptions), bitsPerPixel);
        }
        pixelData = bw1BppIndexedImage;
        width = bounds.getWidth();
        this.sourceImage = sourceImage;
    }

    /**
     * Tries white and black first. If both convert to the same destination value and a palette
     * exists, it retries with the palette's first and last entries. padValue is passed on as the
     * alpha byte. Equal values would paint every pixel alike, so that case throws.
     */
    static int[] computeColorIndexes(
            byte padValue,
            RawDataSettings2 sourceImage, Object internalOptions) {
        int WHITE_ARGB32 = ArgbUtil.getWhite();
        int BLACK_ARGB32 = ArgbUtil.getBlack();
        Palette palette = sourceImage.getColorModel();
        int[] indexes = resolvePaletteEndpoints(WHITE_ARGB32, BLACK_ARGB32, palette, padValue, sourceImage, internalOptions);
        if (indexes[0] == indexes[1] && palette != null)
            indexes = resolvePaletteEndpoints(palette.getArgb32Color(0), palette.getArgb32Color(palette.getEntriesCount() - 1), palette, padValue, sourceImage, internalOptions);
        if (indexes[0] == indexes[1])
            throw new ArgumentException2("Palette does not have enough color entries", "palette");
        return indexes;
    }

    /**
     * Writes `channels` bytes per source bit. Each row starts at the region's bit index in the
     * source, which is one continuous bit stream without row padding.
     */
    private void unpackRegion(Rectangle2 area, byte[] rawData, Rectangle2 bounds) {
        Rectangle2 region = Rectangle2.intersect(area, bounds);

        byte[] src = pixelData;
        int channels = sourceImage.getPixelFormat().getChannelCount();
        // Uses the region's absolute top and left, while dstOffset is measured from bounds; e.g.
        // top 2, left 3 and width 100 start at bit 203, which is byte 25, bit 3.
        int srcBitIndex = region.getTop() * width + region.getLeft();
        int srcOffset = 0;
        int srcMaskIndex = 0;
        int dstOffset = (region.getTop() - bounds.getTop()) * sourceImage.getLineSize()
                + (region.getLeft() - bounds.getLeft()) * channels;
        // Bytes skipped at each row end to reach the next destination line; e.g. line size 100,
        // region width 10 and 5 channels give 50.
        int dstPadBytes = sourceImage.getLineSize() - (region.getWidth() * channels);

        for (int y = 0; y < region.getHeight(); y++) {
            srcOffset = srcBitIndex / 8;
            srcMaskIndex = srcBitIndex % 8;
            for (int x = 0; x < region.getWidth(); x++) {
                if (srcMaskIndex == 8) {
                    srcOffset++;
                    srcMaskIndex = 0;
                }
                byte index = (byte) (((src[srcOffset] & 0xFF) >> srcMaskIndex) & 1);
                // Index is 0 or 1, so only the two convertEndpoints entries are read, and each
                // must hold at least channels bytes.
                byte[] color = packedPalette[index & 0xFF];
                for (int i = 0; i < channels; i++) {
                    rawData[dstOffset++] = color[i];
                }
                srcMaskIndex++;
            }
            dstOffset += dstPadBytes;
            srcBitIndex += width;
        }
    }

    /**
     * The same format test as the constructor, so the path taken matches the shape of
     * packedPalette.
     */
    void writeRegion(Rectangle2 area, byte[] rawData, Rectangle2 bounds) {
        if ((ColorSpace2.isSame(sourceImage.getPixelFormat(), ColorSpace2.getCmyk32Bpp()) || ColorSpace2.isSame(sourceImage.getPixelFormat(), ColorSpace2.getCmyk40Bpp())) && sourceImage.getPixelFormat().getTotalBits() > 32) {
            unpackRegion(area, rawData, bounds);
        } else {
            // Where to place the 1st pixel in PAL1 region
            Rectangle2 region = Rectangle2.intersect(area, bounds);
            // Bit offset of the region's left edge within a destination row; e.g. 3 pixels at 4
            // bpp give 12 bits, so the row starts at byte 1, bit 4.
            int rawDataOffset = ((region.getLeft() - bounds.getLeft()) * bitsPerPixel);
            int rawDataBitOffset = (rawDataOffset % 8);
            // Rounds down to the byte holding the first bit; e.g. 10 pixels at 8 bpp give 80
            // bits, which is 10 bytes.
            rawDataOffset = rawDataOffset >> 3;
            rawDataOffset = rawDataOffset + ((region.getTop() - bounds.getTop()) * stride);
            int idx1 = region.getTop() * width + region.getLeft();
            int scanline = region.getHeight();
            while (scanline > 0) {
                int idx1bit = idx1 % 8; // bit position within the source byte
                int idx1offset = idx1 / 8; // source byte offset
                int reserve;
                int i = region.getWidth();
                // The first source byte supplies only pixels from idx1bit onward; e.g. idx1bit 5
                // with width 20 takes 3 now, then 8, 8 and 1.
                reserve = MathOps.min(8 - idx1bit, i);
                i -= reserve;
                // Skips the table bits of pixels before idx1bit; e.g. idx1bit 5 at 4 bpp gives 20
                // bits, which is byte 2, bit 4.
                int palOffset = idx1bit * bitsPerPixel;
                int palIdx = palOffset / 8;
                int palBit = palOffset % 8;
                byte[] palRow = null; // Pixel row for the source palette palBit bit-aligned
                int rawDataPos = rawDataOffset; // destination (iterator)
                int accum = 0; // Bits accumulator
                int accumFill = 0; // Number of bits held in accum

                // Keep the destination bits that lie before the offset
                if (rawDataBitOffset != 0) {
                    // The kept bits sit at the top of accum; e.g. an offset of 4 gives mask 0xF0.
                    accum = (((byte) ((rawData[rawDataPos] & 0xFF) & ~((0x100 >> rawDataBitOffset) - 1))) & 0xFF) << 24;
                    accumFill = rawDataBitOffset; // the number of bits set in the first 'accum' byte
                }

                while (reserve > 0) {
                    // Look up the packed row for the next source byte
                    palRow = packedPalette[pixelData[idx1offset] & 0xFF];
                    // accum holds bits left-aligned from bit 31, so the next byte goes just below
                    // them. Flushing whenever accumFill exceeds 24 keeps palShift between 0 and
                    // 24.
                    int palShift = 24 - accumFill;
                    // Bits still owed for this source byte. It can go negative only on a row's
                    // last source byte, and the surplus is then taken off accumFill.
                    int pixelRemains = reserve * bitsPerPixel;
                    do {
                        int br = 8 - palBit;
                        // Shifting by palBit and truncating to a byte drops table bits already
                        // skipped, leaving br valid bits. palBit is nonzero only for a row's first
                        // table byte.
                        accum |= (((byte) ((palRow[palIdx++] & 0xFF) << palBit)) & 0xFF) << palShift;
                        accumFill += br;
                        palShift = 24 - accumFill;
                        pixelRemains -= br;
                        if (palBit != 0)
                            palBit = 0;
                        // Drop the bits taken beyond the remaining pixels
                        if (pixelRemains < 0)
                            accumFill += pixelRemains;
                        // Flush whole bytes from the accumulator
                        if (accumFill > 24 || pixelRemains <= 0) {
                            while (accumFill >= 8) {
                                rawData[rawDataPos++] = (byte) (accum >> 24);
                                accum <<= 8;
                                accumFill -= 8;
                            }
                            palShift = 24 - accumFill;
                        }
                    } while (pixelRemains > 0);

                    // Later source bytes supply up to 8 pixels each, read from the start of their
                    // table row.
                    reserve = MathOps.min(8, i);
                    i -= reserve;
                    palIdx = 0;
                    idx1offset++;
                }
                // Merge the remaining bits into the last byte
                if (accumFill > 0) {
                    // Keeps the low 8 - accumFill bits already in the destination and takes the
                    // high accumFill bits from accum; e.g. with accumFill 3, mask 0x1F keeps the
                    // old low bits.
                    rawData[rawDataPos] = (byte) ((rawData[rawDataPos] & 0xFF & (((1 << 8 - accumFill) - 1) & 0xFF))
                            | (((byte) ((accum >> 24) & ~((1 << 8 - accumFill) - 1))) & 0xFF));
                }
                // advance the iterator
                rawDataOffset += stride;
                // first source pixel of the next row
                idx1 += width;
                scanline--;
            }
        }
    }

    /**
     * Builds, for all 256 source byte values, the packed bytes of their eight pixels in bit order
     * 0 to 7. Each pixel is colorValues[bit] in bitsPerIndex bits, most significant first, and
     * each row is bitsPerIndex bytes long. E.g. at 4 bpp with colorValues {0xF, 0x0}, byte 0x03
     * becomes 0x00 0xFF 0xFF 0xFF.
     */
    private static byte[][] buildLookupTable(int[] colorValues, int bitsPerIndex) {
        byte[][] table = new byte[256][];
        int bytesPerEntry = (8 * bitsPerIndex + 7) / 8;
        for (int i = 0; i < 256; i++) {
            table[i] = new byte[bytesPerEntry];
            int curBitsCount = 0;
            int buffer = 0;
            int outputIndex = 0;
            for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                int value = (i & (BIT_MASKS[bitIndex] & 255)) >> bitIndex;
                int colorValue = colorValues[value];
                // Puts the value just below the pending bits. curBitsCount is below 8 here because
                // whole bytes are flushed after each pixel, and values must fit in bitsPerIndex
                // bits.
                int shiftAmount = 32 - bitsPerIndex - curBitsCount;
                buffer |= (colorValue << shiftAmount);
                curBitsCount += bitsPerIndex;
                while (curBitsCount >= 8) {
                    table[i][outputIndex] = (byte) (buffer >> 24);
                    outputIndex++;
                    curBitsCount -= 8;
                    buffer <<= 8;
                }
            }
            if (curBitsCount > 0) {
                table[i][outputIndex] = (byte) (buffer >> 24);
            }
        }
        return table;
    }

    /**
     * Converts two colors into the destination format one pixel at a time. Returns them as
     * bitsPerPixel-bit integers: outputs[0] for whiteArgb and outputs[1] for blackArgb. Formats
     * above 32 bits are rejected, since each result is held in an int.
     */
    private static int[] resolvePaletteEndpoints(
            int whiteArgb,
            int blackArgb,
            Palette palette,
            byte alphaValue,
            RawDataSettings2 sourceImage,
            Object argA) {
        int bitsPerPixel = sourceImage.getPixelFormat().getTotalBits();
        if (bitsPerPixel > 32)
            throw new NotImplementedException2("The images with more than 32 bits per pixel are not supported.");

        ColorSpace2 bgra32Bpp = ColorSpace2.getBgr32Bpp();

        // Two 4-byte source pixels, each built from ARGB bits 16–23, 8–15 and 0–7 followed by
        // alphaValue; the converter reads them at offsets 0 and 4.
        byte[] inputs = new byte[8];
        inputs[0] = (byte) ((whiteArgb >> 16) & 0xFF);
        inputs[1] = (byte) ((whiteArgb >> 8) & 0xFF);
        inputs[2] = (byte) (whiteArgb & 0xFF);
        inputs[3] = alphaValue;
        inputs[4] = (byte) ((blackArgb >> 16) & 0xFF);
        inputs[5] = (byte) ((blackArgb >> 8) & 0xFF);
        inputs[6] = (byte) (blackArgb & 0xFF);
        inputs[7] = alphaValue;

        Rectangle2 area = new Rectangle2(0, 0, 1, 1);
        PixelConverter conv = ConverterRegistry.createConverter(
                1, 1, 4, null, bgra32Bpp, // a single pixel is converted at a time
                area, palette, sourceImage.getPixelFormat(), 4, sourceImage.getPalette(),
                sourceImage.getCompression(), sourceImage.getFilter(), sourceImage.getDataOffset(), argA);

        // Store as bytes
        int stride = (bitsPerPixel + 7) / 8;
        byte[] perPixelValues = new byte[stride * 2];
        // Each conversion must yield exactly stride bytes, one destination pixel.
        if (conv.convertBytes(area, inputs, 0, perPixelValues, 0) != stride)
            throw new ArgumentException2("Cannot convert to destination file format.");
        if (conv.convertBytes(area, inputs, 4, perPixelValues, stride) != stride)
            throw new ArgumentException2("Cannot convert to destination file format.");

        int[] outputs = new int[2];
        // Drops the padding bits below a partial last byte; e.g. 4 bpp gives stride 1 and shift 4,
        // turning 0xF0 into 0xF, while 24 bpp shifts by 0.
        int shiftAmount = 8 - bitsPerPixel % 8;
        if (shiftAmount == 8)
            shiftAmount = 0;

        for (int index = 0; index < 2; index++) {
            int value = 0;
            // Bytes combine most significant first, so 0x12 0x34 0x56 give 0x123456.
            for (int i = 0; i < stride; i++) {
                value <<= 8;
                value |= perPixelValues[index * stride + i] & 0xFF;
            }

            // Drop the bits to fill current bit gauge (for 1bpp drop by 7bits exactly).
            outputs[index] = value >> shiftAmount;
        }
        return outputs;
    }

    /**
     * Builds the two color arrays read by unpackRegion, with index 0 from whiteArgb and index 1
     * from blackArgb. For the CMYK formats, both 3-byte colors pass through RgbToCmyk over a 2×1
     * area, giving 4 bytes each. CMYK40 then appends alphaValue as a fifth byte.
     */
    static byte[][] convertEndpoints(
            int whiteArgb,
            int blackArgb,
            byte alphaValue,
            RawDataSettings2 sourceImage, Object argA) {
        ColorSpace2 destinationPixelFormat = sourceImage.getPixelFormat();

        byte[] inputs = new byte[6];
        inputs[0] = (byte) ((whiteArgb >> 16) & 0xFF);
        inputs[1] = (byte) ((whiteArgb >> 8) & 0xFF);
        inputs[2] = (byte) (whiteArgb & 0xFF);
        inputs[3] = (byte) ((blackArgb >> 16) & 0xFF);
        inputs[4] = (byte) ((blackArgb >> 8) & 0xFF);
        inputs[5] = (byte) (blackArgb & 0xFF);

        // Transform colors to CMYK when the destination is a CMYK format
        byte[] converted = inputs;
        if (ColorSpace2.isSame(destinationPixelFormat, ColorSpace2.getCmyk32Bpp()) || ColorSpace2.isSame(destinationPixelFormat, ColorSpace2.getCmyk40Bpp())) {
            ColorSpace2 bgr24Bpp = ColorSpace2.getBgr24Bpp();
            Rectangle2 area = new Rectangle2(0, 0, 2, 1);
            PixelConverter conv = new RgbToCmyk();
            conv.configure(2, 1, 6, null, bgr24Bpp, // Specify color representation
                    area, null, ColorSpace2.getCmyk32Bpp(),// Destination is CMYK
                    8, sourceImage.getPalette(), null, null, 0, argA);
            // Four output bytes for each of the two pixels.
            converted = new byte[8];
            conv.convertBytes(area, inputs, 0, converted, 0);
        }

        byte[] primaryColor;
        byte[] secondaryColor;

        if (ColorSpace2.isSame(destinationPixelFormat, ColorSpace2.getCmyk40Bpp())) {
            primaryColor = new byte[]{converted[0], converted[1], converted[2], converted[3], alphaValue};
            secondaryColor = new byte[]{converted[4], converted[5], converted[6], converted[7], alphaValue};
        } else {
            primaryColor = new byte[]{converted[0], converted[1], converted[2], converted[3]};
            secondaryColor = new byte[]{converted[4], converted[5], converted[6], converted[7]};
        }
        return new byte[][]{primaryColor, secondaryColor};
    }
}
