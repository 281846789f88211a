/*
 * Chooses and runs a per-format packer that turns ARGB int pixels into TIFF sample bytes.
 * createEncoder looks at bits per sample, photometric interpretation and predictor to pick one
 * encoder. It builds a black/white or grayscale palette when the image is not palettized, and
 * throws when nothing matches. Each subclass implements only encodeSamples. The shared
 * PixelEncoder.encode loop sizes chunks with availableSamples, fills a block buffer, flushes it to
 * the ImageSink when a block is complete or the buffer is full, and advances the sink's rows.
 * bufferPos, bitOffset and pendingSamples are state shared between encode and encodeSamples.
 */
package com.belvovio.viewer.internal.imaging.tiff.encoder;

import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.tiff.convert.SampleCodec;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ByteArrayUtils;
import com.belvovio.viewer.internal.components.platform.imaging.engine.common.ByteWriter;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IndexedPalette;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PaletteFactory;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FormatException2;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.components.platform.imaging.system.ByteConverter2;
import com.belvovio.viewer.internal.components.platform.imaging.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.components.platform.imaging.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.platform.imaging.system.exceptions.InvalidOperationException2;

import java.awt.Color;

/**
 * Defines base functionality for pixel encoding to tiff stream.
 */
public abstract class TiffPixelEncoder extends SampleCodec {
    protected TiffPixelEncoder(TiffOptions2 options, int imageWidth, int imageHeight) {
        super(options, imageWidth, imageHeight);
    }

    /**
     * Returns a new encoder for one image. Predictor encoders ignore rowsPerBlock and work one row
     * per block. For example, three 8-bit samples with predictor 2 give Rgb24PredictorEncoder, and
     * {8,8,8,8} without predictor 2 gives Rgba32Encoder with a 4-byte stride.
     */
    protected static PixelEncoder createEncoder(TiffOptions2 options, int samplesPerRow, int rowCount, int rowsPerBlock) {
        PixelEncoder encoder = null;
        int predictor = options.getPredictor();
        int[] bitsPerSample = options.getBitsPerSample();
        int bitsPerPixel = options.getTotalBitsPerPixel();
        if (bitsPerSample == null) {
            throw new ArgumentException2("TiffImageException: The bits per sample are not specified");
        }

        // photometric 0: white is zero, 1: black is zero, 3: palette
        int photometric = options.getPhotometric();
        // Single-sample images are written as palette indices: photometric 3 uses the supplied
        // palette, and other values get a palette built here.
        if (bitsPerSample.length == 1) {
            QuantTable palette = options.getPalette();
            if (photometric == 3 && palette == null) {
                throw new ArgumentException2("TiffImageException: The palette is not defined for palettized tiff image.");
            }

            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        // Photometric 1 maps index 0 to black and 1 to white; photometric 0
                        // reverses this.
                        if (photometric == 1) {
                            palette = new IndexedPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                        } else {
                            palette = new IndexedPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        }
                        break;

                    case 4:
                        // The boolean passed to the grayscale factories is true only for
                        // photometric 0; for 16-bit samples the 256-entry table is used, as for
                        // 8-bit.
                        palette = PaletteFactory.createGrayscale16(photometric == 0);
                        break;

                    case 8:
                    case 16: // assume scale as it was 8 bits
                        palette = PaletteFactory.createGrayscale256(photometric == 0);
                        break;
                }
            }

            // predictor 2: horizontal differencing
            if (predictor == 2) {
                // The short cast and the mask compare only the low 16 bits of the sample size. Any
                // depth other than 8 under predictor 2 leaves encoder null and ends in the
                // unsupported exception.
                if (((short) bitsPerSample[0] & 0xFFFF) == 8) {
                    encoder = new PredictorPalette8Encoder(samplesPerRow, rowCount, palette);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 1:
                        encoder = new Palette1Encoder(samplesPerRow, rowCount, rowsPerBlock, palette);
                        break;

                    case 4:
                        encoder = new Palette4Encoder(samplesPerRow, rowCount, rowsPerBlock, palette);
                        break;

                    case 8:
                        encoder = new Palette8Encoder(samplesPerRow, rowCount, rowsPerBlock, palette);
                        break;

                    case 16:
                        // Palettized 16-bit output goes through ByteConverter2.getBytesUInt16,
                        // other 16-bit output through ByteWriter.writeUnsignedShort; the byte
                        // order comes from those helpers.
                        if (photometric == 3) {
                            encoder = new Palette16BigEndianEncoder(samplesPerRow, rowCount, rowsPerBlock, palette);
                        } else {
                            encoder = new Palette16Encoder(samplesPerRow, rowCount, rowsPerBlock, palette);
                        }

                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            // Only exactly three 8-bit samples are handled; other three-sample layouts fall
            // through to the exception.
            if (((short) bitsPerSample[0] & 0xFFFF) == 8 && ((short) bitsPerSample[1] & 0xFFFF) == 8 && ((short) bitsPerSample[2] & 0xFFFF) == 8) {
                if (predictor == 2) {
                    encoder = new Rgb24PredictorEncoder(samplesPerRow, rowCount);
                } else {
                    encoder = new Rgb24Encoder(samplesPerRow, rowCount, rowsPerBlock);
                }
            }
        } else if (bitsPerSample.length >= 4) {
            boolean isValidForRgba32 = true;
            // Every sample must be 8 bits, including any after the fourth.
            for (int item : bitsPerSample) {
                if (((short) item & 0xFFFF) != 8) {
                    isValidForRgba32 = false;
                    break;
                }
            }

            if (isValidForRgba32) {
                if (predictor == 2) {
                    encoder = new Rgba32PredictorEncoder(samplesPerRow, rowCount, bitsPerPixel, bitsPerSample.length);
                } else {
                    encoder = new Rgba32Encoder(samplesPerRow, rowCount, rowsPerBlock, bitsPerSample.length, bitsPerPixel);
                }
            }
        }

        if (encoder == null) {
            // Example: bits {2,2,2} produce "TiffImageException: Unsupported bits per sample 2, 2,
            // 2 count."
            String bitsPerSampleString = "TiffImageException: Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                bitsPerSampleString += bitsPerSample[i];
                if (i < bitsPerSample.length - 1) {
                    bitsPerSampleString += ", ";
                }
            }
            bitsPerSampleString += " count.";
            throw new InvalidOperationException2(bitsPerSampleString);
        }

        return encoder;
    }

    /**
     * Writes each pixel's palette index as two bytes. getBytesUInt16 makes the bytes, and they are
     * copied into the buffer at bufferPos.
     */
    private static class Palette16BigEndianEncoder extends PixelEncoder {
        private final QuantTable palette;

        public Palette16BigEndianEncoder(int samplesPerRow, int rowCount, int rowsPerBlock, QuantTable palette) {
            super(samplesPerRow, rowCount, rowsPerBlock, 16);
            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            for (int i = 0; i < count; i++) {
                // The mask keeps the low 16 bits of the index before conversion.
                ArrayUtils.copy(ByteConverter2.getBytesUInt16(palette.lookup(image[offset++]) & 0xFFFF), 0, buffer, bufferPos, 2);
                bufferPos += 2;
            }
        }
    }

    /**
     * Writes each pixel's palette index as an unsigned 16-bit value with ByteWriter, two bytes per
     * sample.
     */
    private static class Palette16Encoder extends PixelEncoder {
        private final QuantTable palette;

        public Palette16Encoder(int samplesPerRow, int rowCount, int rowsPerBlock, QuantTable palette) {
            super(samplesPerRow, rowCount, rowsPerBlock, 16);
            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            for (int i = 0; i < count; i++) {
                ByteWriter.writeUnsignedShort(palette.lookup(image[offset++]) & 0xFFFF, buffer, bufferPos);
                bufferPos += 2;
            }
        }
    }

    /**
     * Stores each 8-bit palette index as its difference from the previous index in the same row,
     * modulo 256. The first index of a row is stored unchanged because previousIndex starts at
     * zero.
     */
    private static class PredictorPalette8Encoder extends PixelEncoder {
        private final QuantTable palette;
        private byte previousIndex;

        public PredictorPalette8Encoder(int samplesPerRow, int rowCount, QuantTable palette) {
            super(samplesPerRow, rowCount, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            for (int i = 0; i < count; i++) {
                byte index = (byte) palette.lookup(image[offset++]);
                // Example: indices 10 then 7 store 10, then 7 - 10 = -3, which becomes byte 253.
                buffer[bufferPos++] = (byte) ((index & 0xFF) - (previousIndex & 0xFF));
                previousIndex = index;
            }

            // pendingSamples still holds the count from before this call, because encode subtracts
            // afterwards. A zero difference therefore means this chunk ends the row, and the next
            // row starts from zero again.
            if ((pendingSamples - count) == 0) {
                previousIndex = 0;
            }
        }
    }

    /**
     * Writes the low 8 bits of each palette index, one byte per sample.
     */
    private static class Palette8Encoder extends PixelEncoder {
        private final QuantTable palette;

        public Palette8Encoder(int samplesPerRow, int rowCount, int rowsPerBlock, QuantTable palette) {
            super(samplesPerRow, rowCount, rowsPerBlock, 8);
            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            for (int i = 0; i < count; i++) {
                byte index = (byte) palette.lookup(image[offset++]);
                buffer[bufferPos++] = index;
            }
        }
    }

    /**
     * Packs two 4-bit palette indices per byte, high nibble first, continuing a half-filled byte
     * across calls through bitOffset.
     */
    private static class Palette4Encoder extends PixelEncoder {
        private final QuantTable palette;

        public Palette4Encoder(int samplesPerRow, int rowCount, int rowsPerBlock, QuantTable palette) {
            super(samplesPerRow, rowCount, rowsPerBlock, 4);
            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            while (count > 0) {
                // The number of nibbles left in the current byte is 2 when bitOffset is 7 and 1
                // when it is 3.
                int frameCount = MathUtils.min(((bitOffset + 1) / 4), count);
                // The byte is read back so that a nibble written by an earlier call is kept.
                byte byt = buffer[bufferPos];
                for (int i = 0; i < frameCount; i++) {
                    int index = palette.lookup(image[offset++]);
                    // The shift is 4 for the high nibble (bitOffset 7) and 0 for the low nibble
                    // (bitOffset 3); the nibble is cleared before the index is ORed in.
                    byt &= ~(0xF << (bitOffset - 3));
                    byt |= (byte) (index << (bitOffset - 3));
                    bitOffset -= 4;
                }

                buffer[bufferPos] = byt;
                count -= frameCount;
                // After the low nibble bitOffset is -1, so writing moves to the next byte,
                // starting again at the high nibble.
                if (bitOffset < 0) {
                    bitOffset = 7;
                    bufferPos++;
                }
            }
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first. Index 1 sets the bit and any other
     * index clears it.
     */
    private static class Palette1Encoder extends PixelEncoder {
        private final QuantTable palette;

        public Palette1Encoder(int samplesPerRow, int rowCount, int rowsPerBlock, QuantTable palette) {
            super(samplesPerRow, rowCount, rowsPerBlock, 1);
            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            while (count > 0) {
                // The count is limited to the bits left in the current byte. Example: with
                // bitOffset 2 and count 10, three bits finish this byte and the remaining seven go
                // into the next.
                int frameCount = MathUtils.min(bitOffset + 1, count);
                byte byt = buffer[bufferPos];
                for (int i = 0; i < frameCount; i++) {
                    int index = palette.lookup(image[offset++]);
                    byte mask = (byte) (1 << bitOffset);
                    if (index == 1) {
                        byt |= mask;
                    } else {
                        byt &= (byte) ~mask;
                    }

                    bitOffset--;
                }

                buffer[bufferPos] = byt;
                count -= frameCount;
                if (bitOffset < 0) {
                    bitOffset = 7;
                    bufferPos++;
                }
            }
        }
    }

    /**
     * Stores per-channel differences from the previous pixel in R, G, B, A order. bufferPos
     * advances by the sample count, so the stride matches the number of samples.
     */
    private static class Rgba32PredictorEncoder extends PredictorEncoder {
        private final int pixelStride;

        public Rgba32PredictorEncoder(int samplesPerRow, int rowCount, int totalBitsPerPixel, int framesCount) {
            super(samplesPerRow, rowCount, totalBitsPerPixel);
            pixelStride = framesCount;
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            for (int i = 0; i < count; i++) {
                int argb = image[offset++];
                // The shift-then-cast keeps the top 8 bits as alpha without a mask.
                byte alpha = (byte) (argb >> 24);
                byte red = (byte) ((argb >> 16) & 0xFF);
                byte green = (byte) ((argb >> 8) & 0xFF);
                byte blue = (byte) (argb & 0xFF);
                buffer[bufferPos] = (byte) ((red & 0xFF) - (prevRed & 0xFF));
                buffer[bufferPos + 1] = (byte) ((green & 0xFF) - (prevGreen & 0xFF));
                buffer[bufferPos + 2] = (byte) ((blue & 0xFF) - (prevBlue & 0xFF));
                buffer[bufferPos + 3] = (byte) ((alpha & 0xFF) - (prevAlpha & 0xFF));
                bufferPos += pixelStride;

                prevAlpha = alpha;
                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
            }

            // This runs after the whole chunk so that the next row starts its differences from
            // zero.
            resetAtRowEnd(count);
        }
    }

    /**
     * Stores per-channel differences from the previous pixel of the row as three bytes, R, G, B;
     * alpha is dropped.
     */
    private static class Rgb24PredictorEncoder extends PredictorEncoder {
        public Rgb24PredictorEncoder(int samplesPerRow, int rowCount) {
            super(samplesPerRow, rowCount, 24);
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            for (int i = 0; i < count; i++) {
                int argb = image[offset++];
                byte red = (byte) ((argb >> 16) & 0xFF);
                byte green = (byte) ((argb >> 8) & 0xFF);
                byte blue = (byte) (argb & 0xFF);
                // Differences wrap modulo 256; red 200 followed by red 50 stores 50 - 200 = -150,
                // which becomes byte 106.
                buffer[bufferPos] = (byte) ((red & 0xFF) - (prevRed & 0xFF));
                buffer[bufferPos + 1] = (byte) ((green & 0xFF) - (prevGreen & 0xFF));
                buffer[bufferPos + 2] = (byte) ((blue & 0xFF) - (prevBlue & 0xFF));
                bufferPos += 3;

                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
            }

            resetAtRowEnd(count);
        }
    }

    /**
     * Keeps the previous pixel's channels for horizontal differencing; each block is a single row,
     * so the reset happens at every row end.
     */
    private abstract static class PredictorEncoder extends PixelEncoder {
        protected byte prevRed;
        protected byte prevGreen;
        protected byte prevBlue;
        protected byte prevAlpha;

        protected PredictorEncoder(int samplesPerRow, int rowCount, int totalBitsPerPixel) {
            super(samplesPerRow, rowCount, 1, totalBitsPerPixel);
            // Sets the pending count to one row even when rowCount is 0; in that case the base
            // constructor would compute zero.
            pendingSamples = samplesPerRow;
        }

        // Clears the previous pixel values once the current row is fully encoded
        protected void resetAtRowEnd(int count) {
            // As in PredictorPalette8Encoder, pendingSamples has not yet been reduced by count, so
            // zero means the row ends with this chunk.
            if ((pendingSamples - count) == 0) {
                prevAlpha = 0;
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            }
        }
    }

    /**
     * Copies R, G, B and A bytes unchanged and advances by pixelStride. Any bytes past the fourth
     * in each stride keep whatever the buffer already held.
     */
    private static class Rgba32Encoder extends PixelEncoder {
        private final int pixelStride;

        public Rgba32Encoder(int samplesPerRow, int rowCount, int rowsPerBlock, int pixelStride, int totalBitsPerPixel) {
            super(samplesPerRow, rowCount, rowsPerBlock, totalBitsPerPixel);
            this.pixelStride = pixelStride;
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            for (int i = 0; i < count; i++) {
                int argb = image[offset++];
                byte alpha = (byte) (argb >> 24);
                byte red = (byte) ((argb >> 16) & 0xFF);
                byte green = (byte) ((argb >> 8) & 0xFF);
                byte blue = (byte) (argb & 0xFF);
                buffer[bufferPos] = red;
                buffer[bufferPos + 1] = green;
                buffer[bufferPos + 2] = blue;
                buffer[bufferPos + 3] = alpha;
                bufferPos += pixelStride;
            }
        }
    }

    /**
     * Writes packed 8-bit R, G, B per pixel with no predictor; alpha is dropped.
     */
    private static class Rgb24Encoder extends PixelEncoder {
        public Rgb24Encoder(int samplesPerRow, int rowCount, int rowsPerBlock) {
            super(samplesPerRow, rowCount, rowsPerBlock, 24);
        }

        @Override
        protected void encodeSamples(int[] image, int offset, int count) {
            final byte[] buffer = this.buffer;
            for (int i = 0; i < count; i++) {
                int argb = image[offset++];
                byte red = (byte) ((argb >> 16) & 0xFF);
                byte green = (byte) ((argb >> 8) & 0xFF);
                byte blue = (byte) (argb & 0xFF);
                buffer[bufferPos++] = red;
                buffer[bufferPos++] = green;
                buffer[bufferPos++] = blue;
            }
        }
    }

    /**
     * Buffers encoded samples for one block of rows at a time and flushes them to the ImageSink.
     * Subclasses fill the buffer through encodeSamples.
     */
    protected abstract static class PixelEncoder {
        protected final int samplesPerRow;
        private final int bitsPerSample;
        protected final byte[] buffer;
        protected int bufferPos;
        /**
         * Samples still to encode in the current block; it reaches zero exactly at a block
         * boundary.
         */
        protected int pendingSamples;
        /**
         * Next free bit in buffer[bufferPos], where 7 is the most significant bit. Only the 1- and
         * 4-bit encoders move it, so byte-aligned encoders leave it at 7.
         */
        protected int bitOffset = 7;
        private int rowsPerBlock;
        private int rowsTotal;

        protected PixelEncoder(int samplesPerRow, int rowCount, int rowsPerBlock, int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
            this.samplesPerRow = samplesPerRow;
            this.rowsPerBlock = rowsPerBlock;
            this.rowsTotal = rowCount;
            // A row that does not end on a byte boundary forces one-row blocks, so each row's
            // trailing partial byte is padded and flushed alone. Example: 10 one-bit samples make
            // 10 bits, so rowsPerBlock becomes 1.
            if ((samplesPerRow * bitsPerSample) % 8 != 0) {
                this.rowsPerBlock = 1;
            }

            // The first block holds samplesPerRow × min(rows, rowsPerBlock) samples; 100 samples,
            // 3 rows and rowsPerBlock 8 give 300.
            pendingSamples = samplesPerRow * MathUtils.min(rowsTotal, this.rowsPerBlock);
            // Bytes per row, rounded up, times rows per block. Example: 10 four-bit samples make
            // 40 bits, which is 5 bytes, so a 4-row block gets 20 bytes.
            int bufferLength = ((samplesPerRow * bitsPerSample + 7) / 8) * this.rowsPerBlock;
            buffer = ByteArrayUtils.allocate(bufferLength);
            // Rejects a buffer that cannot hold a single sample, for instance when samplesPerRow
            // is 0.
            if ((buffer.length * 8) / this.bitsPerSample == 0) {
                throw new FormatException2("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Reads the image from index 0 in chunks from availableSamples. The loop stops when the
         * image is used up or, after the last block, when pendingSamples is set to zero rows.
         */
        public void encode(int[] image, ImageSink output) {
            int offset = 0;
            int sourceStartIndex = 0;
            final byte[] buffer = this.buffer;
            final int sourceLength = image.length;
            final int bufferLength = buffer.length;
            int sampleCount = availableSamples(sourceLength - sourceStartIndex);
            while (sampleCount > 0) {
                encodeSamples(image, sourceStartIndex, sampleCount);
                sourceStartIndex += sampleCount;
                pendingSamples -= sampleCount;
                // Calculate how many full samples are free in the buffer
                int availableSamples = ((bufferLength - bufferPos) * 8 - (7 - bitOffset)) / bitsPerSample;
                // Flushes when the block is complete or no whole sample fits in the buffer.
                if (pendingSamples == 0 || availableSamples == 0) {
                    offset = bufferPos;
                    // Add byte to the buffer, if the bit offset has been modified
                    if (pendingSamples == 0 && bitOffset != 7) {
                        offset++;
                    }

                    // Only the first offset bytes are valid for the sink.
                    output.write(buffer, offset);
                    if (pendingSamples == 0) {
                        // Rows just finished; the last block can be shorter, so 10 rows with
                        // rowsPerBlock 4 give blocks of 4, 4 and 2.
                        int currRowCount = MathUtils.min(rowsTotal, rowsPerBlock);
                        output.skipRows(currRowCount);
                        rowsTotal -= currRowCount;
                        int nextBlockRowCount = MathUtils.min(rowsTotal, rowsPerBlock);
                        // reset encoder state
                        pendingSamples = samplesPerRow * nextBlockRowCount;
                        // A completed block always ends byte-aligned, so bit packing restarts at
                        // the top bit.
                        bitOffset = 7;
                    } else if (offset > 0 && offset < bufferLength && bitOffset < 7) {
                        // Copy the incompletely used byte to the start of the buffer
                        buffer[0] = buffer[offset];
                    }

                    // The next chunk is encoded from the start of the buffer.
                    bufferPos = 0;
                }

                sampleCount = availableSamples(sourceLength - sourceStartIndex);
            }
        }

        /**
         * Must write count samples from image[offset] and advance bufferPos and, for sub-byte
         * formats, bitOffset. pendingSamples must be left unchanged, because encode subtracts
         * count afterwards.
         */
        protected abstract void encodeSamples(int[] image, int offset, int count);

        /**
         * Takes the minimum of the samples requested, the samples that fit in the buffer and the
         * samples pending in the block. As a result a chunk never crosses a block or row boundary,
         * and predictor resets and flushes fall exactly at those boundaries.
         */
        private int availableSamples(int requested) {
            // Check how many samples the buffer can handle
            int available = ((buffer.length - bufferPos) * 8 - (7 - bitOffset)) / bitsPerSample;
            return MathUtils.min(MathUtils.min(requested, available), pendingSamples);
        }
    }
}
