package com.belvovio.viewer.internal.c.a.i.internal.indexed;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.CmykToRgbConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Decodes 1 bit per pixel indexed data into the destination pixel data format.
 */
class IndexedBitmapSource {

    /**
     * Mask for bit i, least significant bit first.
     */
    private static final byte[] bitMasks = new byte[] { (byte) 0x01, (byte) 0x02, (byte) 0x04, (byte) 0x08, (byte) 0x10, (byte) 0x20, (byte) 0x40, (byte) 0x80 };

    /**
     * Holds either 256 rows, one per source byte, each with bitsPerPixel bytes of packed
     * destination bits, or exactly two rows (white, black) of whole channel bytes for CMYK above
     * 32 bits per pixel.
     */
    private final byte[][] expansionTable;
    private final byte[] pixelData;
    private final RawDataSettings2 options;
    private final int lineSize;
    private final int width;
    private final int bitsPerPixel;

    /**
     * Initializes a new instance of the {@link IndexedBitmapSource} class.
     * 
     * @param transparencyColor   The alpha value used for both endpoint colors.
     * @param indexedPixelData    The 1 bit per pixel source data.
     * @param indexedPixelRegion   The bounds of the source data.
     * @param options The raw data structure which describes format of data being encoded or decoded.
     * @param jobGroup Passed through to the pixel converters.
     * @param magicQuantity      Passed through to the pixel converters.
     */
    IndexedBitmapSource(byte transparencyColor, byte[] indexedPixelData, Rectangle2 indexedPixelRegion, RawDataSettings2 options, Object jobGroup, int magicQuantity) {
        // An empty array is rejected the same way as null.
        if (indexedPixelData == null || indexedPixelData.length == 0) {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        this.lineSize = options.getLineSize();
        PixelFormat2 destinationFormat = options.getPixelDataFormat();
        this.bitsPerPixel = destinationFormat.getBitsPerPixel();
        // This test must stay the inverse of the one in decodeRegion. The two-row table from
        // convertEndpointsToBytes is only valid for decodeRegionByChannels, which indexes it by a
        // single bit.
        if (!PixelFormat2.areEqual(destinationFormat, PixelFormat2.getCmyk()) && !PixelFormat2.areEqual(destinationFormat, PixelFormat2.getCmyk5())
            || destinationFormat.getBitsPerPixel() <= 32) {
            int[] paletteIndexRange = findPaletteIndexRange(transparencyColor, options, jobGroup, magicQuantity);
            // Example at 4 bits per pixel with white index 0xF and black index 0x0: source byte
            // 0x01 expands to 0x0F 0xFF 0xFF 0xFF. Bit 0 comes first and a set bit selects black.
            this.expansionTable = buildExpansionTable(paletteIndexRange, bitsPerPixel);
        } else {
            this.expansionTable = convertEndpointsToBytes(ArgbColors.getWhite(), ArgbColors.getBlack(), transparencyColor, options, jobGroup, magicQuantity);
        }

        this.pixelData = indexedPixelData;
        this.width = indexedPixelRegion.getWidth();
        this.options = options;
    }

    /**
     * Finds the destination values for the white and black endpoint colors.
     * 
     * @param transparencyColor  Alpha value of the endpoint colors.
     * @param options The raw data structure which describes format of data being encoded or decoded.
     * @param jobGroup Passed through to the pixel converters.
     * @param magicQuantity      Passed through to the pixel converters.
     * @return Two destination values: the first for white, the second for black.
     */
    static int[] findPaletteIndexRange(byte transparencyColor, RawDataSettings2 options, Object jobGroup, int magicQuantity) {
        int white = ArgbColors.getWhite();
        int black = ArgbColors.getBlack();
        Palette palette = options.getColorPalette();
        int[] paletteIndexRange = convertEndpointsToIndices(white, black, palette, transparencyColor, options, jobGroup, magicQuantity);

        // If white and black map to the same entry, try the first and last palette entries instead.
        if (paletteIndexRange[0] == paletteIndexRange[1] && palette != null) {
            // The first and last palette entries stand in for white and black. This is reached
            // only when a palette exists.
            paletteIndexRange = convertEndpointsToIndices(palette.getArgb32Color(0), palette.getArgb32Color(palette.getEntriesCount() - 1), palette, transparencyColor, options, jobGroup, magicQuantity);
        }

        // If the endpoints still cannot be told apart, the palette is unusable.
        if (paletteIndexRange[0] == paletteIndexRange[1]) {
            // Also reached when there is no palette and white and black convert to the same value.
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }

        return paletteIndexRange;
    }

    private void decodeRegionByChannels(Rectangle2 indexedPixelRegion, byte[] pixelData, Rectangle2 imageParameters) {
        Rectangle2 desiredRegion = Rectangle2.intersect(indexedPixelRegion, imageParameters);
        byte pixelValue;

        byte[] indexedPixelData = this.pixelData;
        int channelsCount = options.getPixelDataFormat().getChannelsCount();
        int inputBitIndexBase = desiredRegion.getTop() * width + desiredRegion.getLeft();
        int inputIndex = 0;
        int bitOffset = 0;
        int pixelDataIndex = (desiredRegion.getTop() - imageParameters.getTop()) * options.getLineSize()
                + (desiredRegion.getLeft() - imageParameters.getLeft()) * channelsCount;
        // Bytes of each destination line past the decoded pixels are skipped and left untouched.
        int endOfLineOffset = options.getLineSize() - desiredRegion.getWidth() * channelsCount;

        for (int y = 0; y < desiredRegion.getHeight(); y++) {
            inputIndex = inputBitIndexBase / 8;
            bitOffset = inputBitIndexBase % 8;
            for (int x = 0; x < desiredRegion.getWidth(); x++) {
                // Each row starts at the region's bit index in the continuous source bit stream.
                // Bits are read least significant first, as in buildExpansionTable.
                if (bitOffset == 8) {
                    bitOffset = 0;
                    inputIndex++;
                }

                pixelValue = (byte) ((indexedPixelData[inputIndex] & 0xff) >> bitOffset);
                pixelValue &= 0x1;
                byte[] argb32Value = expansionTable[pixelValue & 0xff];
                for (int i = 0; i < channelsCount; i++) {
                    pixelData[pixelDataIndex++] = argb32Value[i];
                }

                bitOffset++;
            }
            pixelDataIndex += endOfLineOffset;
            inputBitIndexBase += width;
        }
    }

    /**
     * Decodes specified region.
     * 
     * @param desiredRegion     Desired region to decode.
     * @param pixelData Destination buffer laid out with the line size of the options.
     * @param imageParameters   Bounds covered by the destination buffer.
     */
    void decodeRegion(Rectangle2 desiredRegion, byte[] pixelData, Rectangle2 imageParameters) {
        if ((PixelFormat2.areEqual(options.getPixelDataFormat(), PixelFormat2.getCmyk()) || PixelFormat2.areEqual(options.getPixelDataFormat(), PixelFormat2.getCmyk5())) && options.getPixelDataFormat().getBitsPerPixel() > 32) {
            decodeRegionByChannels(desiredRegion, pixelData, imageParameters);
            return;
        }
        desiredRegion = Rectangle2.intersect(desiredRegion, imageParameters);
        int pixelDataIndexBitsCount = (desiredRegion.getLeft() - imageParameters.getLeft()) * bitsPerPixel;
        int pixelDataIndexShift = pixelDataIndexBitsCount % 8;
        int pixelDataIndex = (desiredRegion.getTop() - imageParameters.getTop()) * lineSize + pixelDataIndexBitsCount / 8;
        // The region's coordinates are used as absolute bit positions in the source stream,
        // counted from bit 0 of the first byte.
        int inputBitIndexBase = desiredRegion.getTop() * width + desiredRegion.getLeft();
        for (int i = 0; i < desiredRegion.getHeight(); i++) {
            int inputIndex = inputBitIndexBase / 8;
            int inputBitIndex = inputBitIndexBase % 8;
            int outputByteStartIndex = pixelDataIndex;
            int outputBitCounter = pixelDataIndexShift;
            int currentOutputByte = 0;
            if (outputBitCounter != 0) {
                currentOutputByte = pixelData[pixelDataIndex] & 0xFF;
                currentOutputByte = (currentOutputByte & ~((256 >> outputBitCounter) - 1)) << 24;
            }

            int bitsToRead = desiredRegion.getWidth();
            // The first chunk is limited to the pixels left in the current source byte, because a
            // row may start in the middle of a byte. Later chunks take up to 8 pixels (one whole
            // source byte) each.
            int channelSteps = MathHelper.Min(8 - inputBitIndex, bitsToRead);
            for (; channelSteps > 0; channelSteps = MathHelper.Min(8, bitsToRead)) {
                byte[] data = expansionTable[this.pixelData[inputIndex] & 0xFF];
                inputIndex++;
                int channels = channelSteps * bitsPerPixel;
                // Convert the source bit offset into a bit offset inside the expansion row.
                // Example at 4 bits per pixel: bit 3 becomes bit 12, which is byte 1, bit 4.
                inputBitIndex *= bitsPerPixel;
                int inputByteIndex = inputBitIndex / 8;
                inputBitIndex = inputBitIndex % 8;

                // Accumulate expanded bits in the top byte of currentOutputByte and flush whole bytes to the output.
                int freeBits = 32 - 8 - outputBitCounter;
                do {
                    currentOutputByte |= (((data[inputByteIndex++] & 0xFF) << inputBitIndex) & 0xFF) << freeBits;
                    outputBitCounter += 8 - inputBitIndex;
                    freeBits = 32 - 8 - outputBitCounter;
                    channels -= 8 - inputBitIndex;
                    inputBitIndex = 0;
                    // When the expansion bytes give more bits than the region still needs, only
                    // the needed bits are counted. The extra bits stay in the accumulator and are
                    // masked off by the final partial-byte merge.
                    if (channels < 0) {
                        outputBitCounter += channels;
                    }

                    // Flush whole bytes once more than 24 bits are pending, so that freeBits stays
                    // non-negative for the next 8-bit OR, or when this source byte's bits are used
                    // up.
                    if (outputBitCounter > 24 || channels <= 0) {
                        while (outputBitCounter >= 8) {
                            pixelData[outputByteStartIndex++] = (byte) (currentOutputByte >> 24);
                            currentOutputByte = currentOutputByte << 8;
                            outputBitCounter -= 8;
                        }

                        freeBits = 32 - 8 - outputBitCounter;
                    }
                } while (channels > 0);

                bitsToRead -= channelSteps;
            }

            if (outputBitCounter > 0) {
                int mask = (1 << (8 - outputBitCounter)) - 1;
                // The top outputBitCounter bits come from the accumulator. The low (8 -
                // outputBitCounter) bits of the destination byte are kept, so neighbouring pixels
                // past the region's right edge are not overwritten.
                pixelData[outputByteStartIndex] = (byte) ((pixelData[outputByteStartIndex] & 0xFF & mask) | (currentOutputByte >> 24 & ~mask));
            }

            pixelDataIndex += lineSize;
            // Source rows are packed bit after bit, width bits per row, with no byte padding
            // between rows.
            inputBitIndexBase += width;
        }
    }

    private static byte[][] buildExpansionTable(int[] paletteIndexRange, int bitsPerPixel) {
        byte[][] expansionTable = new byte[256][];
        // Eight pixels of bitsPerPixel bits each make exactly bitsPerPixel bytes per table row.
        int opaqueLength = (8 * bitsPerPixel + 7) / 8;

        for (int byteIndex = 0; byteIndex < 256; byteIndex++) {
            expansionTable[byteIndex] = new byte[opaqueLength];
            int convertedBitsCount = 0;
            int convertedRaw = 0;
            int outputByteIndex = 0;

            // Every byte has eight bits only.
            for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                // Gives bit bitIndex of byteIndex as 0 or 1. That selects the white or black
                // destination value.
                int convertedIndex = paletteIndexRange[(byteIndex & (bitMasks[bitIndex] & 0xFF)) >> bitIndex];
                // Pixel bits are packed left-aligned into the 32-bit accumulator. The top byte is
                // flushed whenever 8 or more bits are pending.
                convertedRaw |= convertedIndex << (32 - bitsPerPixel - convertedBitsCount);
                convertedBitsCount += bitsPerPixel;

                while (convertedBitsCount >= 8) {
                    expansionTable[byteIndex][outputByteIndex++] = (byte) (convertedRaw >> 24);
                    convertedRaw = convertedRaw << 8;
                    convertedBitsCount -= 8;
                }
            }

            if (convertedBitsCount > 0) {
                expansionTable[byteIndex][outputByteIndex] = (byte) (convertedRaw >> 24);
            }
        }

        return expansionTable;
    }

    private static int[] convertEndpointsToIndices(int white, int black, Palette palette, byte transparencyColor, RawDataSettings2 options, Object jobGroup, int magicQuantity) {
        int bits = options.getPixelDataFormat().getBitsPerPixel();
        // Endpoint values are assembled into an int, so wider formats are rejected here.
        if (bits > 32) {
            throw new NotImplementedException("The images with more than 32 bits per pixel are not supported.");
        }

        PixelFormat2 sourceFormat = PixelFormat2.getRgb32Bpp();
        // Two 32-bit pixels, each red, green, blue, then the alpha byte given as
        // transparencyColor.
        byte[] endpoints = new byte[8];
        endpoints[0] = (byte) ((white >> 16) & 0xff);
        endpoints[1] = (byte) ((white >> 8) & 0xff);
        endpoints[2] = (byte) ((white) & 0xff);
        endpoints[3] = (byte) transparencyColor;
        endpoints[4] = (byte) ((black >> 16) & 0xff);
        endpoints[5] = (byte) ((black >> 8) & 0xff);
        endpoints[6] = (byte) ((black) & 0xff);
        endpoints[7] = (byte) transparencyColor;
        Rectangle2 pixelDataRegion = new Rectangle2(0, 0, 1, 1);
        PixelConverter converter = ConverterRegistry.convert(
            1,
            1,
            4,
            null,
            sourceFormat,
            pixelDataRegion,
            palette,
            options.getPixelDataFormat(),
            4,
            options.getDitheringMethod(),
            options.getIndexedColorConverter(),
            options.getCustomColorConverter(),
            options.getFallbackIndex(),
            jobGroup,
            magicQuantity);

        int channelsCount = (bits + 7) / 8;
        byte[] result = new byte[channelsCount * 2];

        // Each endpoint is converted as a single pixel and must fill exactly channelsCount bytes.
        // White is read from offset 0 and black from offset 4, and black is written after white's
        // bytes.
        if (converter.convert(pixelDataRegion, endpoints, 0, result, 0) != channelsCount) {
            throw new ArgumentException("Cannot convert to destination file format." );
        }

        if (converter.convert(pixelDataRegion, endpoints, 4, result, channelsCount) != channelsCount) {
            throw new ArgumentException("Cannot convert to destination file format.");
        }

        int[] endpointIndices = new int[2];
        // Takes the index from the high bits of the converted bytes by dropping the pad bits.
        // Example: 4 bits per pixel gives shift 4, so byte 0xA0 becomes 0xA. Whole-byte formats
        // use shift 0.
        int shift = 8 - bits % 8;
        if (shift == 8) {
            shift = 0;
        }

        for (int i = 0; i < endpointIndices.length; i++) {
            int value = 0;
            for (int j = 0; j < channelsCount; j++) {
                value = value << 8;
                value = value | (int) (result[i * channelsCount + j] & 0xff);
            }

            endpointIndices[i] = value >> shift;
        }

        return endpointIndices;
    }

    /**
     * Converts the endpoint colors of a monochrome image to the pixel data format of the options and returns
     * result as byte array.
     * 
     * @param white                        Endpoint white color.
     * @param black                        Endpoint black color.
     * @param transparencyColor            Value appended to each endpoint for the five channel CMYK format.
     * @param options                The raw data structure which describes format of data being encoded or decoded.
     * @param jobGroup                Passed through to the pixel converter.
     * @param magicQuantity     Passed through to the pixel converter.
     * @return The first item of array stores data for white color, and the second item stores data for black color.
     */
    static byte[][] convertEndpointsToBytes(int white, int black, byte transparencyColor, RawDataSettings2 options, Object jobGroup, int magicQuantity) {
        PixelFormat2 pixelDataFormat = options.getPixelDataFormat();
        byte[] endpoints = new byte[6];
        endpoints[0] = (byte) ((white >> 16) & 0xff);
        endpoints[1] = (byte) ((white >> 8) & 0xff);
        endpoints[2] = (byte) ((white) & 0xff);
        endpoints[3] = (byte) ((black >> 16) & 0xff);
        endpoints[4] = (byte) ((black >> 8) & 0xff);
        endpoints[5] = (byte) ((black) & 0xff);

        byte[] cmykEndpoints = endpoints;
        // RGB white and black are converted together as one 2x1 pixel row into 8 CMYK bytes, white
        // first.
        if (PixelFormat2.areEqual(pixelDataFormat, PixelFormat2.getCmyk()) || PixelFormat2.areEqual(pixelDataFormat, PixelFormat2.getCmyk5())) {
            PixelFormat2 sourceFormat = PixelFormat2.getRgb24Bpp();
            Rectangle2 pixelDataRegion = new Rectangle2(0, 0, 2, 1);
            PixelConverter converter = new CmykToRgbConverter2();
            converter.initialize(2, 1, 6, null, sourceFormat, pixelDataRegion, null, PixelFormat2.getCmyk(), 8, options.getDitheringMethod(), null, null, 0, jobGroup, magicQuantity);
            cmykEndpoints = new byte[8];
            converter.convert(pixelDataRegion, endpoints, 0, cmykEndpoints, 0);
        }

        byte[] opaqueWhite;
        byte[] opaqueBlack;
        if (PixelFormat2.areEqual(pixelDataFormat, PixelFormat2.getCmyk5())) {
            opaqueWhite = new byte[5];
            opaqueWhite[0] = cmykEndpoints[0];
            opaqueWhite[1] = cmykEndpoints[1];
            opaqueWhite[2] = cmykEndpoints[2];
            opaqueWhite[3] = cmykEndpoints[3];
            // The five-channel format takes transparencyColor as its fifth byte.
            opaqueWhite[4] = (byte) transparencyColor;
            opaqueBlack = new byte[5];
            opaqueBlack[0] = cmykEndpoints[4];
            opaqueBlack[1] = cmykEndpoints[5];
            opaqueBlack[2] = cmykEndpoints[6];
            opaqueBlack[3] = cmykEndpoints[7];
            opaqueBlack[4] = (byte) transparencyColor;
        } else {
            opaqueWhite = new byte[4];
            opaqueWhite[0] = cmykEndpoints[0];
            opaqueWhite[1] = cmykEndpoints[1];
            opaqueWhite[2] = cmykEndpoints[2];
            opaqueWhite[3] = cmykEndpoints[3];
            opaqueBlack = new byte[4];
            opaqueBlack[0] = cmykEndpoints[4];
            opaqueBlack[1] = cmykEndpoints[5];
            opaqueBlack[2] = cmykEndpoints[6];
            opaqueBlack[3] = cmykEndpoints[7];
        }

        return new byte[][] { opaqueWhite, opaqueBlack };
    }
}
