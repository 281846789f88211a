package com.belvovio.viewer.internal.c.a.n.internal.encoding;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Array2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;
import com.belvovio.viewer.internal.c.a.n.internal.core.BufferUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palette;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palettes;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.ScanlineDecoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.Color;

/**
 * The pixels converter.
 */
public abstract class TiffSampleConverter extends ScanlineDecoder {
    /**
     * Initializes a new instance of the {@link TiffSampleConverter} class.
     * @param imageInfo
     *     The image info.
     * @param requiredWidth
     *     The required width.
     * @param requiredHeight
     *     The required height.
     */
    protected TiffSampleConverter(TiffImageInfo imageInfo, int requiredWidth, int requiredHeight) {
        super(imageInfo, requiredWidth, requiredHeight);
    }

    /**
     * Creates the converter.
     * @param imageInfo
     *     The image information.
     * @param requiredWidth
     *     The required width.
     * @param requiredHeight
     *     The required height.
     * @param rowsInBuffer
     *     The rows in buffer.
     * @return The converter.
     */
    protected static TiffSampleWriter createConverter(TiffImageInfo imageInfo, int requiredWidth, int requiredHeight,
            int rowsInBuffer) {
        TiffSampleWriter converter = null;
        int planarConfiguration = imageInfo.getPlanarConfiguration();
        int[] bitsPerSample = imageInfo.getBitsPerSample();
        int maximumBitsPerSample = imageInfo.getBitDepth();
        // A null sample list throws ArgumentException. Any layout that leaves converter null ends
        // in the InvalidOperationException below.
        if (bitsPerSample == null) {
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");
        } else {
            int photometric = imageInfo.getPhotometric();
            if (bitsPerSample.length == 1) {
                ColorTable palette = imageInfo.getColorPalette();
                // Photometric 3 takes its palette from the image. Other values get a palette built
                // below for 1, 4, 8 and 16 bits, and other depths keep whatever getColorPalette
                // returned.
                if (photometric == 3 && palette == null) {
                    throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
                }

                if (photometric != 3) {
                    switch (bitsPerSample[0]) {
                        case 1:
                            // For 1-bit data, index 0 maps to black only when photometric is 1.
                            // Any other photometric maps index 0 to white.
                            if (photometric != 1) {
                                palette = new Palette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                            } else {
                                palette = new Palette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                            }
                            break;
                        case 8:
                        case 16:
                            // 16-bit data also gets the 256-entry grayscale palette, and the flag
                            // is set only for photometric 0.
                            palette = Palettes.createGrayscale256(photometric == 0);
                            break;
                        case 4:
                            palette = Palettes.createGrayscale16(photometric == 0);
                    }
                }

                // Planar configuration 2 supports only 8-bit single samples, written with
                // horizontal differencing. Any other depth throws below.
                if (planarConfiguration == 2) {
                    // Only the low 16 bits of each depth are compared.
                    if ((bitsPerSample[0] & '\uffff') == 8) {
                        converter = new PaletteDeltaConverter(requiredWidth, requiredHeight, palette);
                    }
                } else {
                    switch (bitsPerSample[0]) {
                        case 1:
                            converter = new Palette1Converter(requiredWidth, requiredHeight, rowsInBuffer, palette);
                            break;
                        // These depths leave converter null and end in the unsupported exception.
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        default:
                            break;
                        case 4:
                            converter = new Palette4Converter(requiredWidth, requiredHeight, rowsInBuffer, palette);
                            break;
                        case 8:
                            converter = new Palette8Converter(requiredWidth, requiredHeight, rowsInBuffer, palette);
                            break;
                        case 16:
                            // The photometric 3 path writes 16-bit values using the bytes
                            // BitConverter2 gives. Other photometrics write them most significant
                            // byte first.
                            if (photometric == 3) {
                                converter = new PaletteShortConverter(requiredWidth, requiredHeight, rowsInBuffer, palette);
                            } else {
                                converter = new Palette16Converter(requiredWidth, requiredHeight, rowsInBuffer, palette);
                            }
                            break;
                    }
                }
            } else if (bitsPerSample.length == 3) {
                // Three samples are supported only when all three are 8 bits.
                if ((bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8) {
                    if (planarConfiguration == 2) {
                        converter = new RgbPredictorConverter(requiredWidth, requiredHeight);
                    } else {
                        converter = new RgbInterleavedConverter(requiredWidth, requiredHeight, rowsInBuffer);
                    }
                }
            } else if (bitsPerSample.length >= 4) {
                // Four or more samples require every sample to be 8 bits, and the sample count
                // becomes the per-pixel stride.
                boolean byteIndex = true;
                int[] sampleBits = bitsPerSample;
                int spp = bitsPerSample.length;

                for (int i = 0; i < spp; ++i) {
                    int k = sampleBits[i];
                    if ((k & '\uffff') != 8) {
                        byteIndex = false;
                        break;
                    }
                }

                if (byteIndex) {
                    if (planarConfiguration == 2) {
                        converter = new RgbaPredictorConverter(requiredWidth, requiredHeight, maximumBitsPerSample, bitsPerSample.length);
                    } else {
                        converter = new SamplesInterleavedConverter(requiredWidth, requiredHeight, rowsInBuffer, bitsPerSample.length, maximumBitsPerSample);
                    }
                }
            }

            if (converter == null) {
                // Example message for three 2-bit samples: "TiffImageException: Unsupported bits
                // per sample 2, 2, 2 count."
                String message = "TiffImageException: Unsupported bits per sample ";

                for (int i = 0; i < bitsPerSample.length; ++i) {
                    message = StringUtils.concat(message, TypeCast.toStringValue(bitsPerSample[i]));
                    if (i < bitsPerSample.length - 1) {
                        message = StringUtils.concat(message, ", ");
                    }
                }

                message = StringUtils.concat(message, " count.");
                throw new InvalidOperationException(message);
            } else {
                return converter;
            }
        }
    }

    /**
     * The sample writer.
     */
    private static class PaletteShortConverter extends TiffSampleWriter {
        /**
         * The palette.
         */
        private final ColorTable palette;

        /**
         * Initializes a new instance of the {@link PaletteShortConverter} class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param rowsPerGroup
         *     The rows per group.
         * @param palette
         *     The palette.
         */
        public PaletteShortConverter(int rowLength, int height, int rowsPerGroup, ColorTable palette) {
            super(rowLength, height, rowsPerGroup, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
            }
        }

        /**
         * Converts the samples.
         * @param src
         *     The SRC.
         * @param idx
         *     The index.
         * @param count
         *     The count.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            for (int i = 0; i < count; ++i) {
                // This keeps the low 16 bits of the palette entry and copies the first two bytes
                // BitConverter2 returns for it.
                Array2.copy(
                        SystemArray.wrapVector(BitConverter2.getBytes(this.palette.get(src[idx++]) & '\uffff')),
                        0,
                        SystemArray.wrapVector(this.buffer), this.bufferPos, 2);
                this.bufferPos += 2;
            }

        }
    }


    /**
     * The sample writer.
     */
    private static class Palette16Converter extends TiffSampleWriter {
        /**
         * The palette.
         */
        private final ColorTable palette;

        /**
         * Initializes a new instance of the {@link Palette16Converter} class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param rowsPerGroup
         *     The rows per group.
         * @param palette
         *     The palette.
         */
        public Palette16Converter(int rowLength, int height, int rowsPerGroup, ColorTable palette) {
            super(rowLength, height, rowsPerGroup, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
            }
        }

        /**
         * Converts the samples.
         * @param src
         *     The SRC.
         * @param idx
         *     The index.
         * @param count
         *     The count.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            for (int i = 0; i < count; ++i) {
                // This writes the low 16 bits of the palette entry, most significant byte first.
                BigEndianConverter.writeUnsignedShort(this.palette.get(src[idx++]) & '\uffff', this.buffer, this.bufferPos);
                this.bufferPos += 2;
            }

        }
    }

    /**
     * The palette delta converter.
     */
    private static class PaletteDeltaConverter extends TiffSampleWriter {
        /**
         * The palette.
         */
        private final ColorTable palette;

        /**
         * The previous value.
         */
        private byte previousValue;

        /**
         * Initializes a new instance of the {@link PaletteDeltaConverter}
         * class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param palette
         *     The palette.
         */
        public PaletteDeltaConverter(int rowLength, int height, ColorTable palette) {
            super(rowLength, height, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
            }
        }

        /**
         * Converts the samples.
         * @param src
         *     The SRC.
         * @param idx
         *     The index.
         * @param count
         *     The count.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            for (int i = 0; i < count; ++i) {
                byte val = (byte) this.palette.get(src[idx++]);
                // Each byte stores the difference from the previous pixel modulo 256. Example:
                // previous 200 and current 10 give 66.
                this.buffer[this.bufferPos++] = (byte) ((val & 255) - (this.previousValue & 255) & 255);
                this.previousValue = val;
            }

            // write subtracts count only after this call returns, so zero here means this call
            // ended the row. The next row's first difference is then taken from 0.
            if (this.rowBytesLeft - count == 0) {
                this.previousValue = 0;
            }

        }
    }

    /**
     * The sample writer.
     */
    private static class Palette8Converter extends TiffSampleWriter {
        /**
         * The palette.
         */
        private final ColorTable palette;

        /**
         * Initializes a new instance of the {@link Palette8Converter} class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param rowsPerGroup
         *     The rows per group.
         * @param palette
         *     The palette.
         */
        public Palette8Converter(int rowLength, int height, int rowsPerGroup, ColorTable palette) {
            super(rowLength, height, rowsPerGroup, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
            }
        }

        /**
         * Converts the samples.
         * @param src
         *     The SRC.
         * @param idx
         *     The index.
         * @param count
         *     The count.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            for (int i = 0; i < count; ++i) {
                // The cast keeps only the low 8 bits of the palette entry.
                byte val = (byte) this.palette.get(src[idx++]);
                this.buffer[this.bufferPos++] = val;
            }

        }
    }

    /**
     * The sample writer.
     */
    private static class Palette4Converter extends TiffSampleWriter {
        /**
         * The palette.
         */
        private final ColorTable palette;

        /**
         * Initializes a new instance of the {@link Palette4Converter} class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param rowsPerGroup
         *     The rows per group.
         * @param palette
         *     The palette.
         */
        public Palette4Converter(int rowLength, int height, int rowsPerGroup, ColorTable palette) {
            super(rowLength, height, rowsPerGroup, 4);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
            }
        }

        /**
         * Converts the samples.
         * @param src
         *     The source buffer.
         * @param idx
         *     The index.
         * @param count
         *     The number of samples to process.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            while (count > 0) {
                // This is the number of nibbles that still fit in the current byte: bitShift 7
                // gives 2 and bitShift 3 gives 1. The high nibble is filled first.
                int nibbles = MathUtils.minInt((this.bitShift + 1) / 4, count);
                // Starting from the stored byte keeps a nibble written by an earlier call.
                byte currentByte = this.buffer[this.bufferPos];

                for (int i = 0; i < nibbles; ++i) {
                    int val = this.palette.get(src[idx++]);
                    // Shift 4 targets the high nibble and shift 0 the low one. Only that nibble is
                    // cleared before the value is ORed in.
                    int nibbleShift = this.bitShift - 3;
                    byte clearMask = (byte) (15 << nibbleShift);
                    byte valBits = (byte) (val << nibbleShift);
                    currentByte = (byte) (currentByte & 255 & (~clearMask & 255) & 255 | valBits & 255);
                    this.bitShift -= 4;
                }

                this.buffer[this.bufferPos] = currentByte;
                count -= nibbles;
                // A full byte moves the position on and restarts at the high nibble.
                if (this.bitShift < 0) {
                    this.bitShift = 7;
                    ++this.bufferPos;
                }
            }

        }
    }

    /**
     * The sample writer.
     */
    private static class Palette1Converter extends TiffSampleWriter {
        /**
         * The palette.
         */
        private final ColorTable palette;

        /**
         * Initializes a new instance of the {@link Palette1Converter} class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param rowsPerGroup
         *     The rows per group.
         * @param palette
         *     The palette.
         */
        public Palette1Converter(int rowLength, int height, int rowsPerGroup, ColorTable palette) {
            super(rowLength, height, rowsPerGroup, 1);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
            }
        }

        /**
         * Converts the samples.
         * @param src
         *     The source buffer.
         * @param idx
         *     The index.
         * @param count
         *     The number of samples to process.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            while (count > 0) {
                // These are the bits left in the current byte; pixels fill from the most
                // significant bit first.
                int bits = MathUtils.minInt(this.bitShift + 1, count);
                // Starting from the stored byte keeps bits written by an earlier call.
                byte currentByte = this.buffer[this.bufferPos];

                for (int i = 0; i < bits; ++i) {
                    int val = this.palette.get(src[idx++]);
                    byte maski = (byte) (1 << this.bitShift);
                    // Only a palette value of exactly 1 sets the bit; any other value clears it.
                    if (val == 1) {
                        currentByte = (byte) (currentByte & 255 | maski & 255);
                    } else {
                        currentByte = (byte) (currentByte & 255 & (~maski & 255) & 255);
                    }

                    --this.bitShift;
                }

                this.buffer[this.bufferPos] = currentByte;
                count -= bits;
                if (this.bitShift < 0) {
                    this.bitShift = 7;
                    ++this.bufferPos;
                }
            }

        }
    }

    /**
     * The sample writer.
     */
    private abstract static class PredictorConverterBase extends TiffSampleWriter {
        /**
         * The previous red.
         */
        protected byte previousRed;

        /**
         * The previous green.
         */
        protected byte previousGreen;

        /**
         * The previous blue.
         */
        protected byte previousBlue;

        /**
         * The previous alpha.
         */
        protected byte previousAlpha;

        /**
         * Initializes a new instance of the {@link PredictorConverterBase}
         * class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param bitsPerPixel
         *     The bits per pixel.
         */
        protected PredictorConverterBase(int rowLength, int height, int bitsPerPixel) {
            super(rowLength, height, 1, bitsPerPixel);
            // Predictor writers always work one row per group, so the count covers one row.
            this.rowBytesLeft = rowLength;
        }

        /**
         * Resets at row end.
         * @param count
         *     The count.
         */
        protected void resetAtRowEnd(int count) {
            // write lowers rowBytesLeft after convertSamples returns, so equality with count means
            // this call finished the row and the predictors restart from 0.
            if (this.rowBytesLeft - count == 0) {
                this.previousAlpha = this.previousRed = this.previousGreen = this.previousBlue = 0;
            }

        }
    }

    /**
     * The sample writer.
     */
    private static class RgbaPredictorConverter extends PredictorConverterBase {
        /**
         * The stride.
         */
        private final int stride;

        /**
         * Initializes a new instance of the {@link RgbaPredictorConverter}
         * class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param bitsPerPixel
         *     The bits per pixel.
         * @param stride
         *     The stride.
         */
        public RgbaPredictorConverter(int rowLength, int height, int bitsPerPixel, int stride) {
            // stride is the number of samples per pixel and sets the byte step in convertSamples.
            super(rowLength, height, bitsPerPixel);
            this.stride = stride;
        }

        /**
         * Converts the samples.
         * @param src
         *     The source buffer.
         * @param idx
         *     The index.
         * @param count
         *     The number of samples to process.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            for (int i = 0; i < count; ++i) {
                int val = src[idx++];
                // Output order is R, G, B, A, although the source int holds alpha in its top byte.
                byte a = (byte) (val >> 24);
                byte r = (byte) (val >> 16 & 255);
                byte g = (byte) (val >> 8 & 255);
                byte b = (byte) (val & 255);
                // Each channel is stored as its difference from the previous pixel modulo 256.
                this.buffer[this.bufferPos] = (byte) ((r & 255) - (this.previousRed & 255) & 255);
                this.buffer[this.bufferPos + 1] = (byte) ((g & 255) - (this.previousGreen & 255) & 255);
                this.buffer[this.bufferPos + 2] = (byte) ((b & 255) - (this.previousBlue & 255) & 255);
                this.buffer[this.bufferPos + 3] = (byte) ((a & 255) - (this.previousAlpha & 255) & 255);
                // The stride is the sample count, so bytes beyond the fourth in each pixel are
                // left as they are.
                this.bufferPos += this.stride;
                this.previousAlpha = a;
                this.previousRed = r;
                this.previousGreen = g;
                this.previousBlue = b;
            }

            this.resetAtRowEnd(count);
        }
    }

    /**
     * The sample writer.
     */
    private static class RgbPredictorConverter extends PredictorConverterBase {
        /**
         * Initializes a new instance of the {@link RgbPredictorConverter}
         * class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         */
        public RgbPredictorConverter(int rowLength, int height) {
            // This is 24 bits per pixel: three 8-bit channels.
            super(rowLength, height, 24);
        }

        /**
         * Converts the samples.
         * @param src
         *     The source buffer.
         * @param idx
         *     The index.
         * @param count
         *     The number of samples to process.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            for (int i = 0; i < count; ++i) {
                int val = src[idx++];
                byte r = (byte) (val >> 16 & 255);
                byte g = (byte) (val >> 8 & 255);
                byte b = (byte) (val & 255);
                // These are channel differences modulo 256, three bytes per pixel.
                this.buffer[this.bufferPos] = (byte) ((r & 255) - (this.previousRed & 255) & 255);
                this.buffer[this.bufferPos + 1] = (byte) ((g & 255) - (this.previousGreen & 255) & 255);
                this.buffer[this.bufferPos + 2] = (byte) ((b & 255) - (this.previousBlue & 255) & 255);
                this.bufferPos += 3;
                this.previousRed = r;
                this.previousGreen = g;
                this.previousBlue = b;
            }

            this.resetAtRowEnd(count);
        }
    }

    /**
     * The sample writer.
     */
    private static class SamplesInterleavedConverter extends TiffSampleWriter {
        /**
         * The stride.
         */
        private final int stride;

        /**
         * Initializes a new instance of the {@link SamplesInterleavedConverter}
         * class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param rowsPerGroup
         *     The rows per group.
         * @param stride
         *     The stride.
         * @param bitsDepth
         *     The bits depth.
         */
        public SamplesInterleavedConverter(int rowLength, int height, int rowsPerGroup, int stride, int bitsDepth) {
            super(rowLength, height, rowsPerGroup, bitsDepth);
            this.stride = stride;
        }

        /**
         * Converts the samples.
         * @param src
         *     The source buffer.
         * @param idx
         *     The index.
         * @param count
         *     The number of samples to process.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            for (int i = 0; i < count; ++i) {
                int val = src[idx++];
                byte a = (byte) (val >> 24);
                byte r = (byte) (val >> 16 & 255);
                byte g = (byte) (val >> 8 & 255);
                byte b = (byte) (val & 255);
                // These are raw R, G, B, A bytes. With more than four samples, the extra bytes in
                // each pixel are not written.
                this.buffer[this.bufferPos] = r;
                this.buffer[this.bufferPos + 1] = g;
                this.buffer[this.bufferPos + 2] = b;
                this.buffer[this.bufferPos + 3] = a;
                this.bufferPos += this.stride;
            }

        }
    }

    /**
     * The sample writer.
     */
    private static class RgbInterleavedConverter extends TiffSampleWriter {
        /**
         * Initializes a new instance of the {@link RgbInterleavedConverter}
         * class.
         * @param rowLength
         *     Length of the row.
         * @param height
         *     The height.
         * @param rowsPerGroup
         *     The rows per group.
         */
        public RgbInterleavedConverter(int rowLength, int height, int rowsPerGroup) {
            super(rowLength, height, rowsPerGroup, 24);
        }

        /**
         * Converts the samples.
         * @param src
         *     The source buffer.
         * @param idx
         *     The index.
         * @param count
         *     The number of samples to process.
         */
        @Override
        protected void convertSamples(int[] src, int idx, int count) {
            for (int i = 0; i < count; ++i) {
                int val = src[idx++];
                byte r = (byte) (val >> 16 & 255);
                byte g = (byte) (val >> 8 & 255);
                byte b = (byte) (val & 255);
                // These are raw R, G, B bytes, with no alpha.
                this.buffer[this.bufferPos++] = r;
                this.buffer[this.bufferPos++] = g;
                this.buffer[this.bufferPos++] = b;
            }

        }
    }

    /**
     * The sample writer.
     */
    protected abstract static class TiffSampleWriter {
        /**
         * The buffer.
         */
        protected final byte[] buffer;

        /**
         * The row length.
         */
        protected final int rowLength;

        /**
         * The bit shift value.
         */
        protected int bitShift = 7;

        /**
         * The buffer position.
         */
        protected int bufferPos;

        /**
         * The row bytes left in decoded row.
         */
        protected int rowBytesLeft;

        /**
         * The rows per decode buffer.
         */
        private int rowsPerGroup;

        /**
         * The strip rows.
         */
        private int stripRows;

        /**
         * The bits per value.
         */
        private final int bitsPerValue;

        /**
         * Initializes a new instance of the {@link TiffSampleWriter} class.
         * @param rowLength
         *     Length of the row.
         * @param stripHeight
         *     The strip height.
         * @param rowsPerGroup
         *     The rows per group.
         * @param bitsPerValue
         *     The bits per value.
         */
        protected TiffSampleWriter(int rowLength, int stripHeight, int rowsPerGroup, int bitsPerValue) {
            this.bitsPerValue = bitsPerValue;
            this.rowLength = rowLength;
            this.rowsPerGroup = rowsPerGroup;
            this.stripRows = stripHeight;
            // Padding is added only at the end of a group. A row ending mid-byte therefore forces
            // one-row groups to keep every row byte-aligned. Example: 10 pixels at 1 bit make 10
            // bits.
            boolean needsWholeBytes = (rowLength * bitsPerValue % 8 != 0);
            if (needsWholeBytes) {
                this.rowsPerGroup = 1;
            }

            // This counts samples, not bytes, because write lowers it by the number of samples
            // converted.
            this.rowBytesLeft = rowLength * MathUtils.minInt(this.stripRows, this.rowsPerGroup);
            // Row bytes are rounded up, then multiplied by rows per group. Example: 10 pixels at 4
            // bits give 5 bytes, and 3 rows give 15.
            this.buffer = BufferUtils.allocate((rowLength * bitsPerValue + 7) / 8 * this.rowsPerGroup);
            // This throws when the buffer cannot hold even one value, for example when rowLength
            // is 0.
            if (this.buffer.length * 8 / bitsPerValue == 0) {
                throw new InvalidOperationException(
                        "TiffImageException: The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Writes the samples at specified region.
         * @param samples
         *     The samples.
         * @param outputWriter
         *     The output stream.
         */
        public void write(int[] samples, ControlledWriter outputWriter) {
            int idx = 0;
            int length = samples.length;
            int bufferLength = this.buffer.length;

            // Each pass converts as many samples as fit both in the buffer and in the current
            // group. The loop ends when either the input or the strip rows run out.
            for (int i = this.samplesToWrite(length - idx); i > 0; i = this.samplesToWrite(length - idx)) {
                this.convertSamples(samples, idx, i);
                idx += i;
                this.rowBytesLeft -= i;
                int remainingBytes = bufferLength - this.bufferPos;
                // These are the values that still fit after this pass; zero means the buffer is
                // full.
                int fillBits = (remainingBytes * 8 - (7 - this.bitShift)) / this.bitsPerValue;
                if (this.rowBytesLeft == 0 || fillBits == 0) {
                    // At a group end a partly filled byte is counted as whole, and it is written
                    // with its remaining low bits unused.
                    if (this.rowBytesLeft == 0 && this.bitShift != 7) {
                        ++this.bufferPos;
                    }

                    // Only the filled bytes are written; a partial byte at bufferPos is not.
                    outputWriter.write(this.buffer, this.bufferPos);
                    if (this.rowBytesLeft == 0) {
                        // The last group of a strip may be short, so the reported rows and the
                        // next group's size are capped by the rows left. Once no rows are left,
                        // rowBytesLeft is 0 and later samples are not consumed.
                        int rows = MathUtils.minInt(this.stripRows, this.rowsPerGroup);
                        outputWriter.setLevel(rows);
                        this.stripRows -= rows;
                        this.rowBytesLeft = this.rowLength * MathUtils.minInt(this.stripRows, this.rowsPerGroup);
                        this.bitShift = 7;
                    } else if (this.bufferPos > 0 && this.bufferPos < bufferLength && this.bitShift < 7) {
                        // If the buffer filled mid-row inside a byte, that partial byte moves to
                        // the front so its earlier bits survive the flush.
                        this.buffer[0] = this.buffer[this.bufferPos];
                    }

                    this.bufferPos = 0;
                }
            }

        }

        /**
         * Converts the samples.
         * @param src
         *     The source buffer.
         * @param idx
         *     The index.
         * @param count
         *     The number of samples to process.
         */
        protected abstract void convertSamples(int[] src, int idx, int count);

        /**
         * The number of pixels to write.
         * @param count
         *     The count.
         * @return result count.
         */
        private int samplesToWrite(int count) {
            int remainingBytes = this.buffer.length - this.bufferPos;
            // Bits already used in the current byte are subtracted before dividing by the value
            // size. Example: a 5-byte buffer, bufferPos 2, bitShift 3 and 4-bit values give 20
            // bits, which is 5 values.
            int remainingBits = remainingBytes * 8 - (7 - this.bitShift);
            int leftToFill = remainingBits / this.bitsPerValue;
            return MathUtils.minInt(MathUtils.minInt(count, leftToFill), this.rowBytesLeft);
        }
    }
}
