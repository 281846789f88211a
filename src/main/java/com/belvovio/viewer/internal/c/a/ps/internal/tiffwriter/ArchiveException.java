/*
 * Builds and holds the row encoders that turn int pixel values into TIFF sample bytes. The static
 * create chooses one by samples per pixel, bits per sample and predictor. One-sample images store
 * a palette index per pixel, three- and four-or-more-sample images copy colour channels, and
 * predictor 2 variants store horizontal differences per row. Every encoder uses
 * RowEncoderBase.encode, which feeds input slices to encodeSamples, writes full buffers to a
 * RowSink and reports finished row groups. Offset, bitIndex and chunk counters persist between
 * encode calls, so a chunk can span several calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.BufferAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteOrderConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.GrayPalettes;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ImageProcessingException;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.RowSink;

import java.awt.Color;

public abstract class ArchiveException extends AntiDiagonalPaintContext {
    protected ArchiveException(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Returns a new encoder or throws; chunkRows is how many rows a non-predictor encoder buffers
     * per write, while predictor 2 encoders always work one row at a time. Any combination not
     * matched below, such as two samples, a 12-bit single sample or three samples that are not all
     * 8 bits, leaves encoder null and ends in the InvalidOperationException at the bottom.
     */
    protected static RowEncoderBase create(TiffOptions2 options, int width, int height, int chunkRows) {
        int predictor = options.getPredictor();
        RowEncoderBase encoder = null;
        int[] bitsPerSample = options.getBitsPerSample();
        int totalBits = options.getTotalBitsPerSample();
        if (bitsPerSample == null) {
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");
        }

        int photometric = options.getPhotometric();
        // A single sample is a palette index: photometric 3 requires the palette from the options,
        // and any other photometric replaces it with a generated palette for 1, 4, 8 or 16 bits.
        if (bitsPerSample.length == 1) {
            ColorPalette2 palette = options.getPalette();
            if (photometric == 3 && palette == null) {
                throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
            }

            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    case 1: {
                        // For 1 bit, index 0 is white and index 1 black unless photometric is 1,
                        // which swaps them.
                        if (photometric != 1) {
                            palette = new com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ArgbColorPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        } else {
                            palette = new com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ArgbColorPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                        }
                        break;
                    }
                    case 4: {
                        // The flag passed to the gray palette builders is true only for
                        // photometric 0.
                        palette = GrayPalettes.gray16(photometric == 0);
                        break;
                    }
                    case 8:
                    case 16: {
                        palette = GrayPalettes.gray256(photometric == 0);
                        break;
                    }
                }
            }

            // With predictor 2 only 8-bit indices get an encoder; any other depth falls through to
            // the unsupported-size error.
            if (predictor == 2) {
                // Sample sizes are compared on their low 16 bits only.
                if ((bitsPerSample[0] & 0xffff) == 8) {
                    encoder = new PaletteDeltaEncoder(width, height, palette);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 1: {
                        encoder = new Palette1Encoder(width, height, chunkRows, palette);
                        break;
                    }
                    case 4: {
                        encoder = new Palette4Encoder(width, height, chunkRows, palette);
                        break;
                    }
                    case 8: {
                        encoder = new Palette8Encoder(width, height, chunkRows, palette);
                        break;
                    }
                    case 16: {
                        // Both 16-bit encoders write two bytes per index; they differ only in the
                        // helper that writes those bytes.
                        if (photometric == 3) {
                            encoder = new Palette16ByteEncoder(width, height, chunkRows, palette);
                        } else {
                            encoder = new ElementHandler(width, height, chunkRows, palette);
                        }
                        break;
                    }
                }
            }
        } else if (bitsPerSample.length == 3) {
            if ((bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8) {
                if (predictor == 2) {
                    encoder = new RgbDeltaEncoder(width, height);
                } else {
                    encoder = new RgbEncoder(width, height, chunkRows);
                }
            }
        } else if (bitsPerSample.length >= 4) {
            // Every listed size, not just the first four, must be 8 for an RGBA encoder to be
            // chosen.
            boolean allEight = true;
            for (int bits : bitsPerSample) {
                if ((bits & 0xffff) != 8) {
                    allEight = false;
                    break;
                }
            }

            if (allEight) {
                if (predictor == 2) {
                    // totalBits sizes the buffer as bits per pixel, and the sample count is the
                    // byte stride per pixel.
                    encoder = new RgbaDeltaEncoder(width, height, totalBits, bitsPerSample.length);
                } else {
                    encoder = new RgbaEncoder(width, height, chunkRows, bitsPerSample.length, totalBits);
                }
            }
        }

        if (encoder == null) {
            // The message lists each sample size separated by commas.
            String s = "TiffImageException: Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                s = StringFormatter.appendInt(s, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    s = StringFormatter.concat(s, ", ");
                }
            }

            s = StringFormatter.concat(s, " count.");
            throw new InvalidOperationException(s);
        }

        return encoder;
    }

    /**
     * Writes each palette index, masked to 16 bits, as the first two bytes returned by
     * ByteArrays.toBytes; a null palette is rejected.
     */
    private static class Palette16ByteEncoder extends RowEncoderBase {
        private final ColorPalette2 palette;

        public Palette16ByteEncoder(int width, int height, int chunkRows, ColorPalette2 palette) {
            super(width, height, chunkRows, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            for (int index = 0; index < count; index++) {
                com.belvovio.viewer.internal.c.a.ps.internal.interop.ArrayHelper.copy(com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays.toBytes(this.palette.getIndex(samples[start++]) & 0xffff), 0, this.buffer, this.offset, 2);
                this.offset += 2;
            }
        }
    }

    /**
     * Two bytes per index written by ByteOrderConverter.putUInt16; chosen for 16-bit images whose
     * palette was generated rather than taken from the options.
     */
    private static class ElementHandler extends RowEncoderBase {
        private final ColorPalette2 palette;

        public ElementHandler(int width, int height, int chunkRows, ColorPalette2 palette) {
            super(width, height, chunkRows, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            for (int index = 0; index < count; index++) {
                ByteOrderConverter.putUInt16(this.palette.getIndex(samples[start++]) & 0xffff, this.buffer, this.offset);
                this.offset += 2;
            }
        }
    }

    /**
     * Predictor 2 for 8-bit indices stores each index minus the previous one modulo 256. For
     * example, indices 10 then 7 store 10 then 0xFD. The chunk is one row, so each row's first
     * pixel is compared with 0.
     */
    private static class PaletteDeltaEncoder extends RowEncoderBase {
        private final ColorPalette2 palette;
        private byte previous;

        public PaletteDeltaEncoder(int width, int height, ColorPalette2 palette) {
            super(width, height, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            byte current;
            for (int index = 0; index < count; index++) {
                current = (byte) this.palette.getIndex(samples[start++]);
                this.buffer[this.offset++] = (byte) ((current & 0xff) - (this.previous & 0xff));
                this.previous = current;
            }

            // the horizontal predictor restarts at the beginning of every row
            if (this.pixelsInChunk - count == 0) {
                // encode subtracts count from pixelsInChunk only after encodeSamples returns, so
                // equality means this call wrote the row's last pixel.
                this.previous = 0;
            }
        }
    }

    private static class Palette8Encoder extends RowEncoderBase {
        private final ColorPalette2 palette;

        public Palette8Encoder(int width, int height, int chunkRows, ColorPalette2 palette) {
            super(width, height, chunkRows, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }


        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            for (int index = 0; index < count; index++) {
                // The cast keeps only the low 8 bits of the index.
                byte value = (byte) this.palette.getIndex(samples[start++]);
                this.buffer[this.offset++] = value;
            }
        }
    }

    private static class Palette4Encoder extends RowEncoderBase {
        private final ColorPalette2 palette;

        public Palette4Encoder(int width, int height, int chunkRows, ColorPalette2 palette) {
            super(width, height, chunkRows, 4);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }


        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            while (count > 0) {
                // Two indices share a byte, high nibble first: bitIndex 7 leaves room for (7+1)/4
                // = 2 pixels, and bitIndex 3 leaves room for 1.
                int chunk = com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.min((this.bitIndex + 1) / 4, count);
                // Reads the existing byte so a nibble written by an earlier pass or call is kept.
                byte current = this.buffer[this.offset];
                for (int index = 0; index < chunk; index++) {
                    int entry = this.palette.getIndex(samples[start++]);
                    // shift is 4 for the high nibble and 0 for the low; the old nibble is cleared
                    // before the index is ORed in.
                    int shift = this.bitIndex - 3;
                    current = (byte) ((byte) (current & 0xff & ((byte) ~(15 << shift) & 0xff)) & 0xff | (byte) (entry << shift) & 0xff);
                    this.bitIndex = this.bitIndex - 4;
                }

                this.buffer[this.offset] = current;

                count -= chunk;
                // After the low nibble bitIndex is -1, which moves writing to the next byte.
                if (this.bitIndex < 0) {
                    this.bitIndex = 7;
                    this.offset++;
                }
            }
        }
    }

    private static class Palette1Encoder extends RowEncoderBase {
        private final ColorPalette2 palette;

        public Palette1Encoder(int width, int height, int chunkRows, ColorPalette2 palette) {
            super(width, height, chunkRows, 1);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            while (count > 0) {
                // Fills the current byte from bit 7 downward, at most bitIndex + 1 pixels per
                // pass.
                int chunk = MathUtils.min(this.bitIndex + 1, count);
                byte current = this.buffer[this.offset];
                for (int index = 0; index < chunk; index++) {
                    int entry = this.palette.getIndex(samples[start++]);
                    byte mask = (byte) (1 << this.bitIndex);
                    // Only index 1 sets the bit and any other index clears it, so every bit is
                    // written whatever the buffer held.
                    if (entry == 1) {
                        current = (byte) (current & 0xff | mask & 0xff);
                    } else {
                        current = (byte) (current & 0xff & ((byte) ~(mask & 0xff) & 0xff));
                    }

                    this.bitIndex--;
                }

                this.buffer[this.offset] = current;

                count -= chunk;
                if (this.bitIndex < 0) {
                    this.bitIndex = 7;
                    this.offset++;
                }
            }
        }
    }

    /**
     * Predictor 2 for four or more 8-bit samples writes per-channel differences in R, G, B, A
     * order, taking alpha from bits 24-31. It then steps the offset by the sample count.
     */
    private static class RgbaDeltaEncoder extends DeltaEncoderBase {
        private final int samplesPerPixel;

        public RgbaDeltaEncoder(int width, int height, int bitsPerPixel, int samplesPerPixel) {
            super(width, height, bitsPerPixel);
            this.samplesPerPixel = samplesPerPixel;
        }

        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            for (int index = 0; index < count; index++) {
                int sample = samples[start++];
                byte alpha = (byte) (sample >> 24);
                byte red = (byte) (sample >> 16 & 0xff);
                byte green = (byte) (sample >> 8 & 0xff);
                byte blue = (byte) (sample & 0xff);

                // Differences wrap modulo 256; for example, red 5 after red 250 stores 11.
                this.buffer[this.offset] = (byte) ((red & 0xff) - (this.prevRed & 0xff));
                this.buffer[this.offset + 1] = (byte) ((green & 0xff) - (this.prevGreen & 0xff));
                this.buffer[this.offset + 2] = (byte) ((blue & 0xff) - (this.prevBlue & 0xff));
                this.buffer[this.offset + 3] = (byte) ((alpha & 0xff) - (this.prevAlpha & 0xff));

                this.offset += this.samplesPerPixel;
                this.prevAlpha = alpha;
                this.prevRed = red;
                this.prevGreen = green;
                this.prevBlue = blue;
            }

            this.resetPrevious(count);
        }
    }

    /**
     * Same scheme as RgbaDeltaEncoder without alpha, three bytes per pixel.
     */
    private static class RgbDeltaEncoder extends DeltaEncoderBase {
        public RgbDeltaEncoder(int width, int height) {
            super(width, height, 24);
        }

        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            for (int index = 0; index < count; index++) {
                int sample = samples[start++];
                byte red = (byte) (sample >> 16 & 0xff);
                byte green = (byte) (sample >> 8 & 0xff);
                byte blue = (byte) (sample & 0xff);

                this.buffer[this.offset] = (byte) ((red & 0xff) - (this.prevRed & 0xff));
                this.buffer[this.offset + 1] = (byte) ((green & 0xff) - (this.prevGreen & 0xff));
                this.buffer[this.offset + 2] = (byte) ((blue & 0xff) - (this.prevBlue & 0xff));

                this.offset += 3;
                this.prevRed = red;
                this.prevGreen = green;
                this.prevBlue = blue;
            }

            this.resetPrevious(count);
        }
    }

    /**
     * Holds the previous pixel's channels for the delta encoders. chunkRows is fixed at 1, so a
     * chunk is exactly one row, and pixelsInChunk is set to width even when height is 0.
     */
    private abstract static class DeltaEncoderBase extends RowEncoderBase {
        protected byte prevRed;
        protected byte prevGreen;
        protected byte prevBlue;
        protected byte prevAlpha;

        protected DeltaEncoderBase(int width, int height, int bitsPerPixel) {
            super(width, height, 1, bitsPerPixel);
            this.pixelsInChunk = width;
        }

        // the horizontal predictor restarts at the beginning of every row
        protected void resetPrevious(int count) {
            // Called before encode decrements pixelsInChunk, so equality means the call ended the
            // row.
            if (this.pixelsInChunk - count == 0) {
                this.prevAlpha = 0;
                this.prevRed = 0;
                this.prevGreen = 0;
                this.prevBlue = 0;
            }
        }
    }

    /**
     * Copies each pixel's channels as R, G, B, A bytes, alpha from bits 24-31, stepping by the
     * sample count.
     */
    private static class RgbaEncoder extends RowEncoderBase {
        private final int samplesPerPixel;

        public RgbaEncoder(int width, int height, int chunkRows, int samplesPerPixel, int bitsPerPixel) {
            super(width, height, chunkRows, bitsPerPixel);
            this.samplesPerPixel = samplesPerPixel;
        }

        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            for (int index = 0; index < count; index++) {
                int sample = samples[start++];
                byte alpha = (byte) (sample >> 24);
                byte red = (byte) (sample >> 16 & 0xff);
                byte green = (byte) (sample >> 8 & 0xff);
                byte blue = (byte) (sample & 0xff);
                this.buffer[this.offset] = red;
                this.buffer[this.offset + 1] = green;
                this.buffer[this.offset + 2] = blue;
                this.buffer[this.offset + 3] = alpha;
                this.offset += this.samplesPerPixel;
            }
        }
    }

    /**
     * Three bytes per pixel in R, G, B order; bits 24-31 of each input value are dropped.
     */
    private static class RgbEncoder extends RowEncoderBase {
        public RgbEncoder(int width, int height, int chunkRows) {
            super(width, height, chunkRows, 24);
        }

        @Override
        protected void encodeSamples(int[] samples, int start, int count) {
            for (int index = 0; index < count; index++) {
                int sample = samples[start++];
                byte red = (byte) (sample >> 16 & 0xff);
                byte green = (byte) (sample >> 8 & 0xff);
                byte blue = (byte) (sample & 0xff);
                this.buffer[this.offset++] = red;
                this.buffer[this.offset++] = green;
                this.buffer[this.offset++] = blue;
            }
        }
    }

    /**
     * Subclasses write pixels at offset in encodeSamples, using bitIndex as well for sub-byte
     * depths, and encode decides when the buffer goes to the sink. pixelsInChunk counts pixels
     * left in the current row group, and rowsLeft counts rows not yet reported.
     */
    protected abstract static class RowEncoderBase {
        protected final int width;
        private int rowsLeft;
        private final int bitsPerPixel;
        protected int pixelsInChunk;
        private int chunkRows;
        protected final byte[] buffer;
        protected int offset;
        /**
         * Next free bit in buffer[offset], counting down from 7 (the most significant); only the
         * 1- and 4-bit encoders move it.
         */
        protected int bitIndex = 7;

        protected RowEncoderBase(int width, int height, int chunkRows, int bitsPerPixel) {
            this.bitsPerPixel = bitsPerPixel;
            this.width = width;
            this.chunkRows = chunkRows;
            this.rowsLeft = height;

            // rows that do not end on a byte boundary are written one at a time
            boolean hasLastByte = (width * bitsPerPixel) % 8 != 0;
            // For example, width 10 at 1 bit is 10 bits per row, so chunkRows becomes 1, while
            // width 10 at 4 bits is 40 bits and keeps the caller's value.
            if (hasLastByte) {
                this.chunkRows = 1;
            }

            // The first chunk covers min(height, chunkRows) rows.
            this.pixelsInChunk = width * MathUtils.min(this.rowsLeft, this.chunkRows);
            // Rows are rounded up to whole bytes; width 10, 4 bits and chunkRows 16 give 5 * 16 =
            // 80 bytes.
            this.buffer = BufferAllocator.allocate((long) (((width * bitsPerPixel + 7) / 8) * this.chunkRows));
            // Fails when not even one pixel fits, for example when width 0 yields an empty buffer.
            if ((this.buffer.length * 8) / bitsPerPixel == 0) {
                throw new ImageProcessingException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Consumes samples in slices no larger than the free buffer space or the rest of the
         * chunk. A row may arrive over several calls because the state carries over. Once rowsLeft
         * is 0, availablePixels returns 0 and any further samples are ignored.
         */
        public void encode(int[] samples, RowSink output) {
            int start = 0;
            int length = samples.length;
            int length1 = this.buffer.length;
            for (int count = availablePixels(length - start); count > 0; count = availablePixels(length - start)) {
                this.encodeSamples(samples, start, count);

                start += count;
                pixelsInChunk -= count;
                // rest is how many more pixels fit, after subtracting bits already used in a
                // partial byte.
                int rest = ((length1 - offset) * 8 - (7 - bitIndex)) / bitsPerPixel;
                if (pixelsInChunk == 0 || rest == 0) {
                    // A chunk ending mid-byte includes that padded byte in the write. For example,
                    // 10 pixels at 1 bit end with offset 1 and bitIndex 5, so offset becomes 2.
                    if (pixelsInChunk == 0 && bitIndex != 7) {
                        offset++;
                    }

                    output.write(buffer, offset);

                    if (pixelsInChunk == 0) {
                        // The last chunk may be shorter: height 10 with chunkRows 4 reports 4, 4,
                        // then 2 rows.
                        int rowsChunk = MathUtils.min(rowsLeft, chunkRows);
                        output.completeRows(rowsChunk);
                        rowsLeft -= rowsChunk;
                        pixelsInChunk = width * MathUtils.min(rowsLeft, chunkRows);
                        // The next chunk starts on a fresh byte.
                        bitIndex = 7;
                    } else if (offset > 0 && offset < length1 && bitIndex < 7) {
                        // keep the partially filled byte for the next pass
                        buffer[0] = buffer[offset];
                    }

                    // Writing restarts at the buffer start; bitIndex is kept when a partial byte
                    // was carried into buffer[0].
                    offset = 0;
                }
            }
        }

        /**
         * Must write count pixels starting at samples[start], advancing offset and, for sub-byte
         * depths, bitIndex. encode updates pixelsInChunk only after it returns.
         */
        protected abstract void encodeSamples(int[] samples, int start, int count);

        // number of pixels that fit both the remaining buffer space and the current chunk
        private int availablePixels(int count) {
            // Used bits in buffer[offset] are 7 - bitIndex. For example, 4-bit pixels with 5
            // bytes, offset 2 and bitIndex 3 fit (3*8 - 4)/4 = 5 pixels before the input and chunk
            // limits apply.
            return MathUtils.min(MathUtils.min(count, ((buffer.length - offset) * 8 - (7 - bitIndex)) / bitsPerPixel), pixelsInChunk);
        }
    }
}
