/*
 * PackBits-compresses TIFF pixel data strip by strip. The first decode call builds a SampleWriter
 * with TiffSampleWriter.createWriter and a PackBitsStripSink. Bytes from the writer are packed row
 * by row into a per-strip buffer; when a strip's rows are counted off, the packed bytes and the
 * row count go to the caller's sink and a fresh buffer is started. Only the first call's sink is
 * wired in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.BlockException;
import com.belvovio.viewer.internal.c.a.pd.internal.output.OutputSink;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

public class PackBitsCodec extends TiffSampleWriter
{
    private PackBitsStripSink stripSink;
    private SampleWriter encoder;

    public PackBitsCodec(TiffOptions2 options, int width, int height)
    {
        super(options, width, height);
    }

    @Override
    public void decode(final int[] entries,MaskRecord mask, final OutputSink sink)
    {
        if (encoder == null)
        {
            int strip = this.getRowsPerStrip();
            encoder = TiffSampleWriter.createWriter(this.getOptions(), this.getWidth(), this.getHeight(), strip);
            PackBitsEncoder decorated = new PackBitsEncoder(sink, strip, this.getOptions().getBitsPerPixel(), this.getWidth());
            decorated.reset();
            stripSink = new PackBitsStripSink(decorated, getHeight(), strip);
        }
        encoder.write(entries, stripSink);
    }

    private static class PackBitsEncoder
    {
        private final OutputSink sink;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsEncoder(OutputSink sink, int rowsPerStrip, int bitsPerPixel, int width)
        {
            this.sink = sink;
            // The buffer allows one extra header byte per started 128 bytes of each row; e.g. 24
            // bits per pixel and width 100 give rowBytes 300, rowMaxBytes 303, and 2424 bytes for
            // an 8-row strip.
            int rowBytes = (bitsPerPixel * width + 7) / 8;
            int rowMaxBytes = rowBytes + (rowBytes + 127) / 128;
            this.bufferSize = rowMaxBytes * rowsPerStrip;
            this.rowBytes = rowBytes;
        }

        public void reset()
        {
            // A new array per strip, started at position 0; reset is called at construction and
            // after every strip that has rows after it.
            buffer = new byte[bufferSize];
            bufferPos = 0;
        }

        /**
         * Packs each row on its own, so runs never span rows. The do-while packs one row before
         * testing, so length must hold at least one row; a remainder, e.g. 650 bytes with rowBytes
         * 300, leaves 50 and throws BlockException after the two whole rows are already packed.
         */
        public void packRows(byte[] data, int length)
        {
            int offset = 0;
            do
            {
                bufferPos = packBits(data, offset, rowBytes, buffer, bufferPos);
                offset += rowBytes;
                length -= rowBytes;
            }
            while (length >= rowBytes);

            if (length != 0)
            {
                throw new BlockException("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Writes PackBits blocks for input[iPos .. iPos+inputSize) starting at output[oPos] and
         * returns the new output position. A repeat block is the negated count minus one followed
         * by the byte; a literal block is the count minus one followed by the bytes. Example: 01
         * 02 02 02 becomes 00 01 FE 02.
         */
        private static int packBits(byte[] input, int iPos, int inputSize, byte[] output, int oPos)
        {
            int input_max = iPos + inputSize - 1;
            int repeat_max = input_max - 1;

            while (iPos <= input_max)
            {
                // STAGE A: Count matches
                int matchRun = 1;
                byte matchValue = input[iPos];

                // Counts equal bytes up to 127 and leaves iPos on the last one, so the iPos++
                // below steps past the run.
                while (matchRun < 127 && iPos < input_max && (input[iPos] & 255) == (input[iPos + 1] & 255))
                {
                    matchRun++;
                    iPos++;
                }

                if (matchRun > 1) // At least 2 candidates
                {
                    iPos++; //eat the first matching pixel
                    output[oPos++] = (byte) (-(matchRun - 1) & 255);
                    output[oPos++] = matchValue;
                }

                // STAGE B: Copy sequences
                int nonMatchRun = 0;
                // The literal header slot is reserved here and filled once the count is known;
                // literal bytes go to the positions after it.
                int block_header = oPos;

                // Literals continue unless the current byte equals both of the next two, so pairs
                // of equal bytes stay inside a literal block; away from the end of input only a
                // run of three ends it, and a block holds at most 128 bytes.
                while (nonMatchRun < 128 && (
                        (iPos < input_max && (input[iPos] & 255) != (input[iPos + 1] & 255)) ||
                                (iPos < repeat_max && (input[iPos] & 255) != (input[iPos + 2] & 255)))
                )
                {
                    nonMatchRun++;
                    output[++oPos] = input[iPos++];
                }

                if (nonMatchRun > 0)
                {
                    output[block_header] = (byte) ((nonMatchRun - 1) & 255);
                    ++oPos;
                }

                // A single last byte is never compared by the loops above, so it joins the open
                // literal block if that block has room, or is written as its own one-byte literal
                // block.
                if (iPos == input_max)
                {
                    if (nonMatchRun > 0 && nonMatchRun < 128)
                    {
                        output[block_header]++;
                        output[oPos++] = input[iPos++];
                    }
                    else
                    {
                        output[oPos++] = 0;
                        output[oPos++] = input[iPos++];
                    }
                }
            }

            return oPos;
        }

        /**
         * Sends only the bytes packed so far, not the whole buffer, and then the strip's row
         * count.
         */
        public void finishStrip(final int rows)
        {
            // Copy the output
            this.sink.writeBytes(buffer, bufferPos);
            this.sink.consume(rows);
        }
    }

    /**
     * Counts rows per strip: with height 10 and 3 rows per strip, strips of 3, 3, 3 and 1 rows are
     * flushed. A strip closes only when rowsInStrip reaches exactly 0, and a new buffer is started
     * only while rows remain.
     */
    private static class PackBitsStripSink implements OutputSink
    {
        private final PackBitsEncoder encoder;
        private final int rowsPerStrip;
        private int rowsLeft;
        private int rowsInStrip;

        public PackBitsStripSink(PackBitsEncoder encoder, int rowsLeft, int rowsPerStrip)
        {
            this.encoder = encoder;
            this.rowsPerStrip = rowsPerStrip;
            this.rowsLeft = rowsLeft;
            this.rowsInStrip = MathHelper.min(rowsPerStrip, rowsLeft);
        }

        @Override
        public void beginRow()
        {
            // Each row begin counts one row.
            consume(1);
        }

        @Override
        public void writeBytes(byte[] buffer, int length)
        {
            encoder.packRows(buffer, length);
        }

        @Override
        public void consume(int rows)
        {
            this.rowsInStrip -= rows;
            if (this.rowsInStrip == 0)
            {
                int tmp = MathHelper.min(this.rowsPerStrip, this.rowsLeft);
                encoder.finishStrip(tmp);
                this.rowsLeft -= tmp;

                if (this.rowsLeft > 0)
                {
                    this.rowsInStrip = MathHelper.min(this.rowsPerStrip, this.rowsLeft);
                    encoder.reset();
                }
            }
        }
    }
}
