/*
 * Turns rows of packed ARGB pixel values into the byte layout of TIFF strips, choosing an encoder
 * from the options' bits per sample, photometric value and predictor. createWriter picks a
 * PixelRowWriter subclass: palette-index writers for one sample, byte writers for three 8-bit
 * samples or for four or more 8-bit samples, and differencing variants when the predictor is 2. A
 * writer's writeRows loop uses availableSamples to limit each chunk to the free buffer space and
 * the rest of the current strip. It has the subclass's writeSamples encode that chunk at the
 * shared bufferPosition and bitPosition. It then hands a full buffer or finished strip to the
 * PixelSink, followed by the strip's row count when a strip ends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.BufferTooSmallException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArrayColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.EndianBitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.GrayscalePalettes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.MemoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixeldata.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixeldata.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.RasterImageBase;

import java.awt.Color;

/**
 * Abstract image base whose own logic is the static writer factory and the nested writer classes;
 * construction goes straight to RasterImageBase.
 */
public abstract class TiffRowWriter extends RasterImageBase
{
    protected TiffRowWriter(TiffOptions3 options, int width, int height)
    {
        super(options, width, height);
    }

    /**
     * Builds the row writer for the given layout, or throws ArgumentException when bits per sample
     * are absent and InvalidOperationException when no branch produced a writer. For example, bits
     * {8,8,8} with predictor 1 give an RgbWriter, while {16} with photometric 3 gives an
     * IndexedPalette16Writer. Writers chosen for predictor 2 ignore rowsPerStrip and always use
     * one row per strip.
     */
    protected static PixelRowWriter createWriter(TiffOptions3 options, int width, int height, int rowsPerStrip)
    {
        int predictor = options.getPredictor();
        PixelRowWriter writer = null;

        int[] bitsPerSample = options.getBitsPerSample();
        int bitsPerPixel = options.getBitsPerPixel();

        if (bitsPerSample == null)
        {
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");
        }

        // define if image has palette
        int photometric = options.getPhotometric();

        // With one sample per pixel, photometric 3 means the options must supply a palette. Other
        // photometric values get a grayscale palette built here, so any palette from the options
        // is replaced for 1, 4, 8 and 16 bits.
        if (bitsPerSample.length == 1)
        {
            ColorPalette2 palette = options.getPalette();
            if (photometric == 3 && palette == null)
                throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
            if (photometric != 3)
            {
                // For 1-bit data, photometric 1 puts black at index 0 and white at index 1, and
                // every other non-palette value reverses them. Bit counts outside 1, 4, 8 and 16
                // keep the options' palette but match no writer below, so they end in the
                // unsupported exception.
                switch (bitsPerSample[0])
                {
                    case 1:
                        palette = photometric == 1
                                ? new ArrayColorPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()})
                                : new ArrayColorPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        break;
                    case 4:
                        palette = GrayscalePalettes.getPalette4Bit(photometric == 0);
                        break;
                    case 8:
                    case 16:
                        palette = GrayscalePalettes.getPalette8Bit(photometric == 0);
                        break;
                }
            }

            // Differencing of single samples is only supported at 8 bits; any other width leaves
            // writer null and reaches the exception.
            if (predictor == 2)
            {
                switch (bitsPerSample[0] & 0xffff)
                {
                    case 8:
                        writer = new DeltaPaletteWriter(width, height, palette);
                        break;
                }
            }
            else
            {
                switch (bitsPerSample[0])
                {
                    case 1:
                        writer = new IndexedPalette1Writer(width, height, rowsPerStrip, palette);
                        break;
                    case 4:
                        writer = new IndexedPalette4Writer(width, height, rowsPerStrip, palette);
                        break;
                    case 8:
                        writer = new IndexedPalette8Writer(width, height, rowsPerStrip, palette);
                        break;
                    case 16:
                        // Palette images store each 16-bit index through ByteConverter2, and other
                        // photometric values use EndianBitConverter, so the two paths can differ
                        // in byte order.
                        if (photometric == 3)
                            writer = new IndexedPalette16Writer(width, height, rowsPerStrip, palette);
                        else
                            writer = new IndexedPalette16ByteWriter(width, height, rowsPerStrip, palette);
                        break;
                }
            }
        }
        else if (bitsPerSample.length == 3)
        {
            // Only the low 16 bits of each count are compared, so three samples must each be 8
            // bits to get a writer.
            if ((bitsPerSample[0] & 0xffff) == 8
                    && (bitsPerSample[1] & 0xffff) == 8
                    && (bitsPerSample[2] & 0xffff) == 8)
            {
                if (predictor == 2)
                    writer = new DeltaRgbWriter(width, height);
                else
                    writer = new RgbWriter(width, height, rowsPerStrip);
            }
        }
        else if (bitsPerSample.length >= 4)
        {
            // With four or more samples, every one must be 8 bits; one other width leaves writer
            // null.
            boolean allEight = true;
            for (int sampleBits : bitsPerSample)
            {
                if ((sampleBits & 0xffff) != 8)
                {
                    allEight = false;
                    break;
                }
            }

            if (allEight)
            {
                // The delta writer receives bitsPerPixel as its bits-per-sample and the sample
                // count as its byte stride. RgbaWriter gets the same two values in its own
                // parameter order. Only four bytes per pixel are filled from the ARGB value, and
                // the stride advances by the full sample count.
                if (predictor == 2)
                    writer = new DeltaRgbaWriter(width, height, bitsPerPixel, bitsPerSample.length);
                else
                    writer = new RgbaWriter(width, height, rowsPerStrip, bitsPerSample.length, bitsPerPixel);
            }
        }

        // The message lists every count separated by commas; for example, {2} yields
        // "TiffImageException: Unsupported bits per sample 2 count." and {16,16,16} yields "...16,
        // 16, 16 count."
        if (writer == null)
        {
            String message = "TiffImageException: Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++)
            {
                message = StringUtils.concat(message, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1)
                    message = StringUtils.concat(message, ", ");
            }
            message = StringUtils.concat(message, " count.");
            throw new InvalidOperationException(message);
        }

        return writer;
    }

    /**
     * Writes each pixel as a two-byte palette index for palette images, keeping only the low 16
     * bits of the index.
     */
    private static class IndexedPalette16Writer extends PixelRowWriter
    {
        private final ColorPalette2 palette;

        public IndexedPalette16Writer(int width, int height, int rowsPerStrip, ColorPalette2 palette)
        {
            super(width, height, rowsPerStrip, 16);

            if (palette == null)
            {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            for (int j = 0; j < count; j++)
            {
                // Only the first two bytes of the converted value are copied, then the position
                // advances by exactly those two bytes.
                ArrayHelper.arrayCopy(ByteConverter2.getBytes(palette.getIndex(samples[offset++]) & 0xffff), 0, buffer, bufferPosition, 2);
                bufferPosition += 2;
            }
        }
    }

    /**
     * Writes the palette index as a 16-bit value for grayscale images whose palette was built in
     * createWriter.
     */
    private static class IndexedPalette16ByteWriter extends PixelRowWriter
    {
        private final ColorPalette2 palette;

        public IndexedPalette16ByteWriter(int width, int height, int rowsPerStrip, ColorPalette2 palette)
        {
            super(width, height, rowsPerStrip, 16);

            if (palette == null)
            {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            for (int j = 0; j < count; j++)
            {
                EndianBitConverter.putUInt16Bytes(palette.getIndex(samples[offset++]) & 0xffff, buffer, bufferPosition);
                bufferPosition += 2;
            }
        }
    }

    /**
     * Applies horizontal differencing to 8-bit palette indices: each output byte is the current
     * index minus the previous one, modulo 256. For example, indices 10, 15, 12 become 10, 5, 253.
     * Each strip holds exactly one row.
     */
    private static class DeltaPaletteWriter extends PixelRowWriter
    {
        private final ColorPalette2 palette;
        private byte previousValue;

        public DeltaPaletteWriter(int width, int height, ColorPalette2 palette)
        {
            super(width, height, 1, 8);

            if (palette == null)
            {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            for (int j = 0; j < count; j++)
            {
                byte value = (byte) palette.getIndex(samples[offset++]);
                buffer[bufferPosition++] = (byte) ((value & 0xff) - (previousValue & 0xff));
                previousValue = value;
            }

            // remainingSamples is only decreased by writeRows after this call returns, so equality
            // with count means this chunk ends the row. Clearing previousValue makes the next
            // row's first byte its raw index.
            if ((remainingSamples - count) == 0)
            {
                previousValue = 0;
            }
        }
    }

    /**
     * One byte per pixel; the palette index is truncated to its low 8 bits.
     */
    private static class IndexedPalette8Writer extends PixelRowWriter
    {
        private final ColorPalette2 palette;

        public IndexedPalette8Writer(int width, int height, int rowsPerStrip, ColorPalette2 palette)
        {
            super(width, height, rowsPerStrip, 8);

            if (palette == null)
            {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            for (int j = 0; j < count; j++)
            {
                byte b = (byte) (palette.getIndex(samples[offset++]));
                buffer[bufferPosition++] = b;
            }
        }
    }

    /**
     * Packs two 4-bit indices per byte, high nibble first. bitPosition 7 marks an empty byte and 3
     * marks one whose high nibble is filled.
     */
    private static class IndexedPalette4Writer extends PixelRowWriter
    {
        private final ColorPalette2 palette;

        public IndexedPalette4Writer(int width, int height, int rowsPerStrip, ColorPalette2 palette)
        {
            super(width, height, rowsPerStrip, 4);

            if (palette == null)
            {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            while (count > 0)
            {
                // (bitPosition + 1) / 4 gives 2 free nibbles at bitPosition 7 and 1 at bitPosition
                // 3; for example, 5 pending samples at bitPosition 7 put 2 into this byte.
                int samplesToWrite = MathUtils.min((bitPosition + 1) / 4, count);

                // The existing byte is read first so a high nibble from an earlier call, or from
                // the byte carried to buffer[0], survives.
                byte b = buffer[bufferPosition];

                for (int j = 0; j < samplesToWrite; j++)
                {
                    // get color index from palette
                    int index = palette.getIndex(samples[offset++]);
                    // shift is 4 for the high nibble and 0 for the low one.
                    int shift = bitPosition - 3;

                    // clear bits
                    byte clearBits = (byte) ~((0xf) << shift);
                    // The nibble is cleared before the index is ORed in, and the index is not
                    // masked, so it must fit in 0..15 to leave the other nibble unchanged.
                    b = (byte) ((b & clearBits) | index << shift);

                    bitPosition -= 4;
                }

                buffer[bufferPosition] = b;
                count -= samplesToWrite;

                // After the low nibble bitPosition is -1, so writing moves on to a fresh byte.
                if (bitPosition < 0)
                {
                    bitPosition = 7;
                    bufferPosition++;
                }
            }
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first; a palette index of 1 sets the bit and
     * any other index clears it.
     */
    private static class IndexedPalette1Writer extends PixelRowWriter
    {
        private final ColorPalette2 palette;

        public IndexedPalette1Writer(int width, int height, int rowsPerStrip, ColorPalette2 palette)
        {
            super(width, height, rowsPerStrip, 1);

            if (palette == null)
            {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            while (count > 0)
            {
                // The current byte has bitPosition + 1 free bits; for example, bitPosition 2 with
                // 10 pending samples writes 3 here.
                int samplesToWrite = MathUtils.min(bitPosition + 1, count);

                byte b = buffer[bufferPosition];

                for (int j = 0; j < samplesToWrite; j++)
                {
                    // get color index from palette
                    int index = palette.getIndex(samples[offset++]);

                    byte bitMask = (byte) (1 << bitPosition);

                    if (index == 1)
                    {
                        // set bit
                        b = (byte) (b | bitMask);
                    }
                    else
                    {
                        // clear bit
                        b = (byte) (b & (byte) ~(bitMask));
                    }

                    bitPosition--;
                }

                buffer[bufferPosition] = b;
                count -= samplesToWrite;

                if (bitPosition < 0)
                {
                    bitPosition = 7;
                    bufferPosition++;
                }
            }
        }
    }

    /**
     * Writes red, green, blue and alpha deltas against the previous pixel of the same row,
     * advancing by bytesPerPixel per pixel.
     */
    private static class DeltaRgbaWriter extends DeltaWriterBase
    {
        private final int bytesPerPixel;

        public DeltaRgbaWriter(int width, int height, int bitsPerSample, int bytesPerPixel)
        {
            super(width, height, bitsPerSample);

            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            for (int j = 0; j < count; j++)
            {
                // unwrap argb value in r g b alpha
                int sample = samples[offset++];
                // The byte cast keeps only the low 8 bits of the shifted value, so the
                // sign-extended high bits need no mask.
                byte alpha = (byte) (sample >> 24);
                byte red = (byte) ((sample >> 16) & 0xff);
                byte green = (byte) ((sample >> 8) & 0xff);
                byte blue = (byte) (sample & 0xff);

                // write delta
                buffer[bufferPosition] = (byte) ((red & 0xff) - (previousRed & 0xff));
                buffer[bufferPosition + 1] = (byte) ((green & 0xff) - (previousGreen & 0xff));
                buffer[bufferPosition + 2] = (byte) ((blue & 0xff) - (previousBlue & 0xff));
                buffer[bufferPosition + 3] = (byte) ((alpha & 0xff) - (previousAlpha & 0xff));

                bufferPosition += bytesPerPixel;

                previousAlpha = alpha;
                previousRed = red;
                previousGreen = green;
                previousBlue = blue;
            }

            // Must run after the loop so the reset only happens once the final chunk of a row is
            // encoded.
            resetAtRowEnd(count);
        }
    }

    /**
     * Same differencing as the RGBA variant but with three bytes per pixel; the alpha byte of each
     * sample is dropped.
     */
    private static class DeltaRgbWriter extends DeltaWriterBase
    {
        public DeltaRgbWriter(int width, int height)
        {
            super(width, height, 3 * 8);
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            for (int j = 0; j < count; j++)
            {
                // unwrap argb value in r g b
                int sample = samples[offset++];

                byte red = (byte) ((sample >> 16) & 0xff);
                byte green = (byte) ((sample >> 8) & 0xff);

                byte blue = (byte) (sample & 0xff);

                // write delta
                buffer[bufferPosition] = (byte) ((red & 0xff) - (previousRed & 0xff));
                buffer[bufferPosition + 1] = (byte) ((green & 0xff) - (previousGreen & 0xff));
                buffer[bufferPosition + 2] = (byte) ((blue & 0xff) - (previousBlue & 0xff));

                bufferPosition += 3;

                previousRed = red;
                previousGreen = green;
                previousBlue = blue;
            }

            resetAtRowEnd(count);
        }
    }

    /**
     * Holds each channel's previous byte for horizontal differencing; strips here are always one
     * row, so the previous values restart at zero on every row.
     */
    private abstract static class DeltaWriterBase extends PixelRowWriter
    {
        protected byte previousRed;
        protected byte previousGreen;
        protected byte previousBlue;
        protected byte previousAlpha;

        protected DeltaWriterBase(int width, int height, int bitsPerSample)
        {
            // The base constructor already set remainingSamples to width times min(height, 1),
            // which is 0 for height 0. The next line sets it to width in every case.
            super(width, height, 1, bitsPerSample);

            remainingSamples = width;
        }

        // reset the previous values once the row is complete
        protected void resetAtRowEnd(int count)
        {
            // Same end-of-row test as DeltaPaletteWriter: remainingSamples still includes this
            // chunk when writeSamples runs.
            if ((remainingSamples - count) == 0)
            {
                previousAlpha = 0;
                previousRed = 0;
                previousGreen = 0;
                previousBlue = 0;
            }
        }
    }

    /**
     * Copies red, green, blue and alpha unchanged into consecutive bytes, then advances by the
     * stride bytesPerPixel.
     */
    private static class RgbaWriter extends PixelRowWriter
    {
        private final int bytesPerPixel;

        public RgbaWriter(int width, int height, int rowsPerStrip, int bytesPerPixel, int bitsPerSample)
        {
            super(width, height, rowsPerStrip, bitsPerSample);

            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            for (int j = 0; j < count; j++)
            {
                // unwrap argb value in r g b alpha
                int sample = samples[offset++];
                byte alpha = (byte) (sample >> 24);
                byte red = (byte) ((sample >> 16) & 0xff);
                byte green = (byte) ((sample >> 8) & 0xff);
                byte blue = (byte) (sample & 0xff);

                buffer[bufferPosition] = red;
                buffer[bufferPosition + 1] = green;
                buffer[bufferPosition + 2] = blue;
                buffer[bufferPosition + 3] = alpha;

                bufferPosition += bytesPerPixel;
            }
        }
    }

    /**
     * Copies red, green and blue into three consecutive bytes; the alpha byte is not written.
     */
    private static class RgbWriter extends PixelRowWriter
    {
        public RgbWriter(int width, int height, int rowsPerStrip)
        {
            super(width, height, rowsPerStrip, 3 * 8);
        }

        @Override
        protected void writeSamples(int[] samples, int offset, int count)
        {
            for (int j = 0; j < count; j++)
            {
                // unwrap argb value in r g b
                int sample = samples[offset++];

                byte red = (byte) ((sample >> 16) & 0xff);
                byte green = (byte) ((sample >> 8) & 0xff);

                byte blue = (byte) (sample & 0xff);

                buffer[bufferPosition++] = red;
                buffer[bufferPosition++] = green;
                buffer[bufferPosition++] = blue;
            }
        }
    }

    /**
     * Base for every encoder: subclasses encode exactly count samples starting at bufferPosition
     * and bitPosition and advance those positions. This class tracks strip and row bookkeeping and
     * decides when the buffer is flushed.
     */
    protected abstract static class PixelRowWriter
    {
        private final int bitsPerSample;
        protected final int width;

        protected final byte[] buffer;
        protected int bufferPosition;
        /**
         * Highest free bit within buffer[bufferPosition]; 7 means the byte is untouched, and only
         * the sub-byte writers change it.
         */
        protected int bitPosition = 7;
        /**
         * Samples still owed to the current strip; 0 after the last strip, which stops any further
         * writing.
         */
        protected int remainingSamples;
        /**
         * Rows of the image not yet reported to the sink; starts as the image height.
         */
        private int remainingRows;
        private int rowsPerStrip;

        protected PixelRowWriter(int width, int remainingRows, int rowsPerStrip, int bitsPerSample)
        {
            this.bitsPerSample = bitsPerSample;
            this.width = width;
            this.rowsPerStrip = rowsPerStrip;
            this.remainingRows = remainingRows;

            // For example, width 3 at 4 bits is 12 bits per row, which does not divide by 8, so
            // each strip holds a single row.
            boolean notAllowed8Bit = (width * bitsPerSample) % 8 != 0;

            if (notAllowed8Bit)
            {
                // rows that do not end on a byte boundary are written one row per strip
                this.rowsPerStrip = 1;
            }

            // For example, width 100, height 10 and 4 rows per strip give 400 samples for the
            // first strip.
            remainingSamples = width * MathUtils.min(remainingRows, this.rowsPerStrip);

            // adjust the buffer size
            buffer = MemoryUtils.allocateBytes(
                    (long) (((width * bitsPerSample + 7) / 8) * this.rowsPerStrip)
            );

            // The buffer holds each row rounded up to whole bytes times the rows per strip, e.g.
            // width 3 at 4 bits is 2 bytes per row. Width 0 yields an empty buffer that cannot
            // hold one sample, so construction fails.
            if (buffer.length * 8 / bitsPerSample == 0)
            {
                throw new BufferTooSmallException(
                        "The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Consumes the given samples, which may cover part of a strip or several strips. Buffer,
         * positions and counters persist between calls, so an image can be fed in pieces. Samples
         * beyond the last strip are ignored.
         */
        public void writeRows(int[] samples, PixelSink sink)
        {
            int offset = 0;
            int length = samples.length;
            int length1 = buffer.length;

            int available = availableSamples(length - offset);

            while (available > 0)
            {
                // write data into buffer
                writeSamples(samples, offset, available);
                offset += available;
                remainingSamples -= available;
                // Samples that still fit in the buffer: free bytes times 8, minus bits already
                // used in the current byte, divided by the sample size. For example, a 2-byte
                // buffer at bufferPosition 1 and bitPosition 3 with 4-bit samples leaves (8 - 4) /
                // 4 = 1.
                int remainedSamples = ((length1 - bufferPosition) * 8 - (7 - bitPosition)) / bitsPerSample;

                // flush when the strip is complete or the buffer is full
                if (remainingSamples == 0 || remainedSamples == 0)
                {
                    // A partly filled last byte of a strip is counted in the flushed length; three
                    // 4-bit samples end at bufferPosition 1, bitPosition 3, so 2 bytes are
                    // written.
                    if (remainingSamples == 0 && bitPosition != 7)
                    {
                        bufferPosition++;
                    }

                    // pass buffered data to the sink
                    sink.write(buffer, bufferPosition);

                    // After a strip's bytes, its row count follows; height 10 with 4 rows per
                    // strip reports 4, 4 and then 2.
                    if (remainingSamples == 0)
                    {
                        // write count of rows in strip
                        int rows = MathUtils.min(remainingRows, rowsPerStrip);
                        sink.write(rows);

                        remainingRows -= rows;
                        // Once remainingRows reaches 0 this is 0, so availableSamples returns 0
                        // and the loop ends.
                        remainingSamples = width * MathUtils.min(remainingRows, rowsPerStrip);
                        // start the next strip at a fresh byte
                        bitPosition = 7;
                    }
                    else
                    {
                        // preserve last unwritten byte as first to fill with data next time
                        if (bufferPosition > 0 && bufferPosition < length1 && bitPosition < 7)
                        {
                            // Moves a partly filled byte to the front, and bitPosition is kept.
                            // The next writeSamples call reads buffer[0] and continues filling the
                            // same byte.
                            buffer[0] = buffer[bufferPosition];
                        }
                    }

                    // Both flush paths restart filling at the beginning of the buffer.
                    bufferPosition = 0;
                }

                // The next chunk is bounded again by the input left, the buffer space and the
                // strip remainder.
                available = availableSamples(length - offset);
            }
        }

        /**
         * Must advance bufferPosition and bitPosition past exactly count samples; remainingSamples
         * is still the pre-chunk value while this runs.
         */
        protected abstract void writeSamples(int[] samples, int offset, int count);

        // number of samples that fit into both the free buffer space and the current strip
        private int availableSamples(int i)
        {
            // Smallest of the input left, the samples that fit in the buffer and the strip
            // remainder. For example, 4-bit samples, a 2-byte empty buffer, 4 samples owed and 10
            // supplied give min(10, 4, 4) = 4.
            return MathUtils.min(MathUtils.min(i, ((buffer.length - bufferPosition) * 8 - (7 - bitPosition)) / bitsPerSample), remainingSamples);
        }
    }
}
