/*
 * Packs ARGB pixel ints into TIFF sample bytes strip by strip. createWriter reads the
 * bits-per-sample array, photometric value and predictor from the options, builds or takes a
 * palette for single-sample images, and returns the matching RowWriter or throws. Callers then
 * pass pixel arrays to writeRows, which asks how many samples fit both the buffer and the current
 * strip, lets the subclass's writeSamples pack them, and hands full buffers or finished strips to
 * the StripOutput. The base class and its subclasses share buffer, bufferPos, bitPos and
 * remainingSamples, so each writeSamples must advance bufferPos and bitPos exactly as far as it
 * wrote.
 */
package com.belvovio.viewer.internal.c.a.i.internal.encoders;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.bytes.IndexedPalette;
import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.bytes.PaletteFactory;
import com.belvovio.viewer.internal.imaging.exceptions.values.InvalidEnumValueException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.interfaces.ColorPalette2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.interfaces.StripOutput;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

import java.awt.Color;

public abstract class TiffRowEncoder extends com.belvovio.viewer.internal.core.graphics.imaging.internal.tiffdata.TiffDataWriter {
    protected TiffRowEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * The choice depends on the number of samples first, then their sizes and the predictor. For
     * example, {8,8,8} with predictor 2 gives Rgb24DeltaWriter, {8,8,8,8} without it gives
     * MultiSampleWriter with stride 4, and {4} with photometric 0 gives Palette4BitWriter over a
     * 16-entry gray palette. Delta writers ignore rowsPerStrip and use one row per strip.
     */
    protected static RowWriter createWriter(TiffOptions2 options, int stripWidth, int rowsLeft, int rowsPerStrip) {
        int predictor = options.getPredictor();
        RowWriter writer = null;
        int[] bitPerSample = options.getBitsPerSample();
        int bitsPerPixel = options.getBitsPerPixel();

        if (bitPerSample == null) {
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");
        }

        int colorspace = options.getPhotometric();
        ColorPalette2 palette;
        if (bitPerSample.length == 1) {
            palette = options.getColorSpace();

            // Photometric 3 takes its palette only from the options, so a missing palette is
            // rejected here rather than later in a writer constructor.
            if (colorspace == 3 && palette == null) {
                throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
            }

            // colorspace gray (either min or max is white)
            if (colorspace == 3) {
                // palette is already assigned from the options
            } else {
                switch (bitPerSample[0]) {
                    case 1:
                        // bi-level image: black comes first when colorspace is 1
                        if (colorspace == 1) {
                            // Palette1BitWriter sets a bit only for index 1, so with this order a
                            // set bit means white; the else branch makes a set bit mean black.
                            palette = new IndexedPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                        } else {
                            palette = new IndexedPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        }

                        break;
                    case 4:
                        // The flag is true only for photometric 0; 16-bit gray below shares the
                        // 256-entry palette with 8-bit.
                        palette = PaletteFactory.createGrayscale16(colorspace == 0);
                        break;

                    case 8:
                    case 16:
                        palette = PaletteFactory.createGrayscale256(colorspace == 0);
                        break;

                    default:
                        // Other depths keep the palette from the options, which may be null; the
                        // writer switch below has no case for them, so they end in the unsupported
                        // exception.
                        break;
                }
            }

            // Only 8-bit single samples have a delta writer; any other depth with predictor 2
            // leaves writer null and is reported as unsupported. The 0xffff mask compares only the
            // low 16 bits of each value.
            if (predictor == 2) {
                if ((bitPerSample[0] & 0xffff) == 8) {
                    writer = new Palette8BitDeltaWriter(stripWidth, rowsLeft, palette);
                }
            } else {
                switch (bitPerSample[0]) {
                    case 1:
                        writer = new Palette1BitWriter(stripWidth, rowsLeft, rowsPerStrip, palette);
                        break;
                    case 4:
                        writer = new Palette4BitWriter(stripWidth, rowsLeft, rowsPerStrip, palette);
                        break;
                    case 8:
                        writer = new Palette8BitWriter(stripWidth, rowsLeft, rowsPerStrip, palette);
                        break;
                    case 16:
                        // Palette images copy two bytes produced by ByteConverter2, while other
                        // 16-bit images write the value in place through BigEndianConverter.
                        if (colorspace == 3) {
                            writer = new Palette16BitWriter(stripWidth, rowsLeft, rowsPerStrip, palette);
                        } else {
                            writer = new Palette16BitDirectWriter(stripWidth, rowsLeft, rowsPerStrip, palette);
                        }

                        break;
                    default:
                        break;
                }
            }
        } else if (bitPerSample.length == 3) {
            // Three samples are accepted only as 8,8,8; for example, 16,16,16 falls through to the
            // exception.
            if ((bitPerSample[0] & 0xffff) == 8 && (bitPerSample[1] & 0xffff) == 8 && (bitPerSample[2] & 0xffff) == 8) {
                if (predictor == 2) {
                    writer = new Rgb24DeltaWriter(stripWidth, rowsLeft);
                } else {
                    writer = new Rgb24Writer(stripWidth, rowsLeft, rowsPerStrip);
                }
            }
        } else if (bitPerSample.length >= 4) {
            boolean all8 = true;
            // A single non-8 value among four or more samples rejects the whole layout.
            for (int bitCount : bitPerSample) {
                if ((bitCount & 0xffff) != 8) {
                    all8 = false;
                    break;
                }
            }

            if (all8) {
                if (predictor == 2) {
                    // bitsPerPixel becomes the writer's bits per sample, so a whole pixel counts
                    // as one sample, and the sample count becomes the byte stride; with {8,8,8,8},
                    // 32 bits and a stride of 4.
                    writer = new Rgba32DeltaWriter(stripWidth, rowsLeft, bitsPerPixel, bitPerSample.length);
                } else {
                    writer = new MultiSampleWriter(stripWidth, rowsLeft, rowsPerStrip, bitPerSample.length, bitsPerPixel);
                }
            }
        }

        if (writer == null) {
            String bitlist = "TiffImageException: Unsupported bits per sample ";
            // The message lists every value, comma separated; for example, {16,16,16} yields
            // "Unsupported bits per sample 16, 16, 16 count.".
            for (int j = 0; j < bitPerSample.length; j++) {
                bitlist += bitPerSample[j];

                if (j < bitPerSample.length - 1) {
                    bitlist += ", ";
                }
            }

            bitlist += " count.";

            throw new InvalidOperationException(bitlist);
        }

        return writer;
    }

    /**
     * Keeps one strip's worth of packed bytes and tracks where the next sample goes: bufferPos is
     * the current byte and bitPos the next free bit in it, 7 being the top bit of an unstarted
     * byte.
     */
    protected abstract static class RowWriter {
        protected final byte[] buffer;
        protected final int width;
        protected int bitPos = 7;
        protected int remainingSamples;
        protected int bufferPos;
        private final int bitsPerSample;
        private int rowsLeft;
        private int rowsPerStrip;

        protected RowWriter(int stripWidth, int rowsLeft, int rowsPerStrip, int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
            this.width = stripWidth;
            this.rowsLeft = rowsLeft;
            this.rowsPerStrip = rowsPerStrip;

            // Example: width 10 at 1 bit is 10 bits, not a whole number of bytes, so each strip
            // holds one row and the buffer is (10 + 7) / 8 = 2 bytes.
            if ((stripWidth * bitsPerSample) % 8 != 0) {
                this.rowsPerStrip = 1; // write 1 line at time to ensure the lines are individual
            }

            // The last strip may hold fewer rows: rowsLeft 3 with rowsPerStrip 8 gives 3 * width
            // samples.
            remainingSamples = stripWidth * MathHelper.Min(rowsLeft, this.rowsPerStrip);
            // Each row is rounded up to whole bytes; width 100 at 24 bits with 8 rows gives 300 *
            // 8 = 2400 bytes.
            buffer = MemoryHelper.allocateBytes(((stripWidth * bitsPerSample + 7) / 8 * this.rowsPerStrip));

            // make sure there's enough room for pixel data:
            if (((buffer.length * 8) / bitsPerSample) == 0) {
                // the buffer allocated is too small to fit even one sample
                throw new InvalidEnumValueException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        public void writeRows(int[] data, StripOutput output) {
            int offset = 0;
            // data.length is a count of pixel samples, not rows; the loop consumes all of them or
            // stops when no strip remains.
            int height = data.length;
            int bufferLength = buffer.length;
            // Example: width 10, 1 bit, 2-byte buffer and 20 pixels. The first pass writes 10
            // samples, leaving bitPos 5 in byte 1; the strip ends, so bufferPos becomes 2 and both
            // bytes are flushed. The second pass writes the next 10.
            int samplesToWrite = rowsAvailable(height - offset);
            while (samplesToWrite > 0) {
                writeSamples(data, offset, samplesToWrite);
                offset += samplesToWrite;
                // Decremented only after writeSamples, so inside writeSamples remainingSamples -
                // count == 0 means this call completes the strip.
                remainingSamples -= samplesToWrite;

                // search the possibility to write the buffer:
                // count available bits in remaining buffer:
                int bitCnt = (bufferLength - bufferPos) * 8;

                // 8 bits are in current byte:
                bitCnt -= (7 - bitPos);

                // integer division drops off the residue
                // calculates the number of remaining samples which fit into buffer of size bufferLength
                int remainingSamplesFit = bitCnt / bitsPerSample;

                if (remainingSamples == 0 || remainingSamplesFit == 0) {
                    if (remainingSamples == 0 && bitPos != 7) {
                        // ensure that the last bits are written
                        bufferPos++;
                    }

                    // Outside the end of a strip, only completed bytes are passed; a partly filled
                    // byte stays behind.
                    output.writeData(buffer, bufferPos);

                    if (remainingSamples == 0) {
                        // reset after all with this strip:
                        int rowsInStrip = MathHelper.Min(rowsLeft, rowsPerStrip);
                        // Each strip's row count goes out once its bytes are written. When
                        // rowsLeft reaches 0, remainingSamples becomes 0, and rowsAvailable then
                        // returns 0 for this and any later call.
                        output.finishStrip(rowsInStrip);
                        rowsLeft -= rowsInStrip;

                        remainingSamples = width * MathHelper.Min(rowsLeft, rowsPerStrip);

                        // reset last bit flag only if finished a sequence
                        bitPos = 7;
                    } else if (bufferPos > 0 && bufferPos < buffer.length && bitPos < 7) {
                        // samples write to this byte, copy to beginning of buffer
                        // this assumption is good if the buffer ends with uncompleted byte only, so the
                        // remaining buffer bits must be carried to next iteration at the beginning of buffer:

                        // copy the last byte which is being filled with data to avoid output.
                        buffer[0] = buffer[bufferPos];
                    }

                    // When a partial byte was carried into buffer[0], bitPos is kept, so the next
                    // samples continue filling that byte.
                    bufferPos = 0;
                }
                samplesToWrite = rowsAvailable(height - offset);
            }
        }

        protected abstract void writeSamples(int[] data, int offset, int count);

        /**
         * Returns a sample count: the smallest of the samples offered, the samples that fit in the
         * unused buffer bits, and the samples left in the strip.
         */
        private int rowsAvailable(int numRowsToProcess) {
            return MathHelper.Min(MathHelper.Min(numRowsToProcess, ((buffer.length - bufferPos) * 8 - (7 - bitPos)) / bitsPerSample), remainingSamples);
        }
    }

    private static class Palette16BitWriter extends RowWriter {
        private final ColorPalette2 palette;

        public Palette16BitWriter(int stripWidth, int rowsLeft, int rowsPerStrip, ColorPalette2 palette) {
            super(stripWidth, rowsLeft, rowsPerStrip, 16);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            for (int i = 0; i < count; i++) {
                // The index is cut to 16 bits and takes two bytes; bitPos is never moved and stays
                // at 7.
                byte[] bytes = ByteConverter2.getBytesUInt16(palette.getColorIndex(data[offset++]) & 0xffff);
                ArrayUtils.copyBytes(bytes, 0, buffer, bufferPos, 2);
                bufferPos += 2;
            }
        }
    }

    private static class Palette16BitDirectWriter extends RowWriter {
        private final ColorPalette2 palette;

        public Palette16BitDirectWriter(int stripWidth, int rowsLeft, int rowsPerStrip, ColorPalette2 palette) {
            super(stripWidth, rowsLeft, rowsPerStrip, 16);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            for (int i = 0; i < count; i++) {
                BigEndianConverter.writeUInt16(palette.getColorIndex(data[offset++]) & 0xffff, buffer, bufferPos);
                bufferPos += 2;
            }
        }
    }

    private static class Palette8BitDeltaWriter extends RowWriter {
        private final ColorPalette2 palette;
        private byte prevByte;

        public Palette8BitDeltaWriter(int stripWidth, int rowsLeft, ColorPalette2 palette) {
            // A strip of one row makes each row's deltas start afresh.
            super(stripWidth, rowsLeft, 1, 8);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            for (int i = 0; i < count; i++) {
                byte p = (byte) (palette.getColorIndex(data[offset++]) & 0xff);
                // Each byte holds the index minus the previous one, modulo 256; indices 10, 12, 9
                // become 10, 2, 253.
                buffer[bufferPos++] = (byte) ((p & 0xff) - (prevByte & 0xff));
                prevByte = p;
            }

            // Resets the previous value when this call ends the row, so the next row's first byte
            // is its raw index.
            if (remainingSamples - count == 0) {
                prevByte = 0;
            }
        }
    }

    private static class Palette8BitWriter extends RowWriter {
        private final ColorPalette2 palette;

        public Palette8BitWriter(int stripWidth, int rowsLeft, int rowsPerStrip, ColorPalette2 palette) {
            super(stripWidth, rowsLeft, rowsPerStrip, 8);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            for (int i = 0; i < count; i++) {
                // Only the low 8 bits of the index are stored.
                byte p = (byte) (palette.getColorIndex(data[offset++]) & 0xff);
                buffer[bufferPos++] = p;
            }
        }
    }

    private static class Palette4BitWriter extends RowWriter {
        private final ColorPalette2 palette;

        public Palette4BitWriter(int stripWidth, int rowsLeft, int rowsPerStrip, ColorPalette2 palette) {
            super(stripWidth, rowsLeft, rowsPerStrip, 4);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            while (count > 0) {
                // calc max samples that fit buffer:
                // calculate number of 4-bit samples which can fit
                int samplesToWrite = MathHelper.Min(((bitPos + 1) / 4), count);
                // The byte is read back first, so a half-filled byte carried over by writeRows
                // keeps its high nibble.
                byte currentByte = buffer[bufferPos];

                for (int i = 0; i < samplesToWrite; i++) {
                    int val = palette.getColorIndex(data[offset++]);

                    // make 4 bits that are important 0:
                    byte mask = (byte) (15 << (bitPos - 3));

                    currentByte = (byte) ((byte) (currentByte & 0xFF & (~mask & 0xFF)) & 0xFF | (byte) (val << (bitPos - 3)) & 0xFF);
                    bitPos -= 4;
                }

                buffer[bufferPos] = currentByte;

                count -= samplesToWrite;

                // check bit pos:
                if (bitPos < 0) {
                    bitPos = 7;
                    bufferPos++;
                }
            }
        }
    }

    private static class Palette1BitWriter extends RowWriter {
        private final ColorPalette2 palette;

        public Palette1BitWriter(int stripWidth, int rowsLeft, int rowsPerStrip, ColorPalette2 palette) {
            super(stripWidth, rowsLeft, rowsPerStrip, 1);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            while (count > 0) {
                // calc max samples that fit buffer:
                // calculate number of bits which can fit from given buffer position
                int samplesToWrite = MathHelper.Min(bitPos + 1, count);

                byte currentByte = buffer[bufferPos];

                for (int i = 0; i < samplesToWrite; i++) {
                    // get the palette index
                    int val = palette.getColorIndex(data[offset++]);
                    byte mask = (byte) (1 << bitPos);
                    // Only index 1 sets the bit; every other index clears it. Indices 1, 0, 1 from
                    // a fresh byte set bits 7 and 5 and clear bit 6.
                    if (val == 1) {
                        currentByte = (byte) (currentByte & 0xFF | mask & 0xFF);
                    } else {
                        currentByte = (byte) (currentByte & 0xFF & (~mask & 0xFF));
                    }
                    bitPos--;
                }

                buffer[bufferPos] = currentByte;

                count -= samplesToWrite;

                // check bit pos:
                if (bitPos < 0) {
                    bitPos = 7;
                    bufferPos++;
                }

            }
        }
    }

    private static class Rgba32DeltaWriter extends PredictorRowWriter {
        private final int stride;

        public Rgba32DeltaWriter(int stripWidth, int rowsLeft, int bitsPerSample, int stride) {
            super(stripWidth, rowsLeft, bitsPerSample);
            this.stride = stride;
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            for (int i = 0; i < count; i++) {
                int pixel = data[offset++];

                // The pixel int is read as alpha in the top byte, then red, green and blue; bytes
                // are written in R, G, B, A order.
                byte a = (byte) (pixel >> 24);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xff);

                // Each channel is stored as its difference from the previous pixel, modulo 256.
                buffer[bufferPos] = (byte) ((r & 0xff) - (prevRed & 0xff));
                buffer[bufferPos + 1] = (byte) ((g & 0xff) - (prevGreen & 0xff));
                buffer[bufferPos + 2] = (byte) ((b & 0xff) - (prevBlue & 0xff));
                buffer[bufferPos + 3] = (byte) ((a & 0xff) - (prevAlpha & 0xff));

                bufferPos += stride;

                prevAlpha = a;
                prevRed = r;
                prevGreen = g;
                prevBlue = b;
            }

            // Zeroes the previous values when this call completes the row.
            resetAtRowEnd(count);
        }
    }

    private static class Rgb24DeltaWriter extends PredictorRowWriter {
        public Rgb24DeltaWriter(int stripWidth, int rowsLeft) {
            super(stripWidth, rowsLeft, 24);
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            for (int i = 0; i < count; i++) {
                int pixel = data[offset++];

                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xff);

                // Example: 0x102030 after 0x0F2F31 stores 0x01, 0xF1, 0xFF.
                buffer[bufferPos] = (byte) ((r & 0xff) - (prevRed & 0xff));
                buffer[bufferPos + 1] = (byte) ((g & 0xff) - (prevGreen & 0xff));
                buffer[bufferPos + 2] = (byte) ((b & 0xff) - (prevBlue & 0xff));

                bufferPos += 3;

                prevRed = r;
                prevGreen = g;
                prevBlue = b;
            }

            resetAtRowEnd(count);
        }
    }

    private static class MultiSampleWriter extends RowWriter {
        private final int stride;

        public MultiSampleWriter(int stripWidth, int rowsLeft, int rowsPerStrip, int stride, int bitsPerSample) {
            super(stripWidth, rowsLeft, rowsPerStrip, bitsPerSample);
            this.stride = stride;
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            for (int i = 0; i < count; i++) {
                int pixel = data[offset++];

                // Alpha moves from the top of the int to the fourth byte, after red, green and
                // blue.
                byte a = (byte) (pixel >> 24);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xff);

                buffer[bufferPos] = r;
                buffer[bufferPos + 1] = g;
                buffer[bufferPos + 2] = b;
                buffer[bufferPos + 3] = a;

                // Advances by the sample count, although four bytes are written at the current
                // position.
                bufferPos += stride;
            }
        }
    }

    private static class Rgb24Writer extends RowWriter {
        public Rgb24Writer(int stripWidth, int rowsLeft, int rowsPerStrip) {
            super(stripWidth, rowsLeft, rowsPerStrip, 24);
        }

        @Override
        protected void writeSamples(int[] data, int offset, int count) {
            for (int i = 0; i < count; i++) {
                int pixel = data[offset++];

                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xff);

                // Alpha is dropped; three bytes per pixel in R, G, B order.
                buffer[bufferPos++] = r;
                buffer[bufferPos++] = g;
                buffer[bufferPos++] = b;
            }
        }
    }

    /**
     * Holds the channel values of the previous pixel for delta coding; they start at 0, so the
     * first pixel of each row is stored unchanged.
     */
    private abstract static class PredictorRowWriter extends RowWriter {
        protected byte prevRed;
        protected byte prevGreen;
        protected byte prevBlue;
        protected byte prevAlpha;

        protected PredictorRowWriter(int stripWidth, int rowsLeft, int bitsPerSample) {
            // One row per strip, so each strip and delta run is exactly one row.
            super(stripWidth, rowsLeft, 1, bitsPerSample);
            // Sets the count to a full row even if the base constructor computed 0 because
            // rowsLeft was 0.
            this.remainingSamples = stripWidth;
        }

        protected void resetAtRowEnd(int count) {
            // reset the previous samples at the end of a row
            if (remainingSamples - count == 0) {
                prevAlpha = 0;
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            }
        }
    }

}
