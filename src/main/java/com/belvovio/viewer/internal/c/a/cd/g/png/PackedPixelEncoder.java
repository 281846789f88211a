/*
 * Packs pixels that arrive as one byte per sample into samples of the PNG bit depth, then forwards
 * the packed rows to a RowFilterWriter. encodePixels scales each byte with quantize, writes it
 * through BitOutputBuffer at bitDepth bits, and pads every row to a whole byte. writePixels passes
 * the result on, with the rectangle's width replaced by its row byte count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.png;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.core.common.imaging.engine.filtering.RowFilterWriter;
import com.belvovio.viewer.internal.png.image.PngInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.core.common.imaging.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class PackedPixelEncoder implements BytePixelSink
{
    private RowFilterWriter output;
    private PngInfo options;
    private final double scale;
    private final int maxValue;

    public PackedPixelEncoder(PngInfo options, RowFilterWriter output)
    {
        this.options = options;
        this.output = output;
        // The largest sample at this bit depth, for example 3 for depth 2.
        this.scale = (1 << (this.options.getBitDepth() & 0xff)) - 1;
        // Color type 3: palette indices are kept unchanged by quantize.
        if (this.options.getColorType() == 3)
        {
            this.maxValue = this.options.getColorSpace().getEntriesCount() - 1;
        }
        else
        {
            this.maxValue = 255;
        }
    }

    @Override
    public void writePixels(Rectangle2 rect, byte[] data, Point2 location, Point2 offset)
    {    	
        // The filter writer measures rows in bytes, so the width passed on is the packed row size.
        this.output.writePixels(
                new Rectangle2(
                        rect.getX(),
                        rect.getY(),
                        this.options.getRowBytes(rect.getWidth()),
                        rect.getHeight()),
                this.encodePixels(rect, data),
                location,
                offset);
    }

    @Override
    public void writePixelsWithContext(Rectangle2 rect, byte[] data, Point2 location, Point2 offset, ContextOptions contextOptions)
    {
        throw new NotImplementedException2();
    }

    public final byte[] encodePixels(Rectangle2 rect, byte[] data)
    {
        BitOutputBuffer buffer = new BitOutputBuffer();
        try
        {
            for (int i = 0; i < rect.getHeight(); i++)
            {
                // Input rows are read tightly packed from index 0, with rect-width bytes each; the
                // rect's x and y are not used as offsets.
                int pixelOffset = (i * rect.getWidth());
                for (int j = 0; j < rect.getWidth(); j++)
                {
                    BitOutputBuffer.writeBits(this.quantize(data[pixelOffset + j] & 0xff), this.options.getBitDepth() & 0xff, buffer);
                }

                // Pads the row to a byte boundary so every row starts on a fresh byte. Example: a
                // width of 5 at depth 2 is 10 bits, which are stored in 2 bytes.
                BitOutputBuffer.flushBits(buffer);
            }

            return buffer.toByteArray();
        }
        finally
        {
            if (buffer != null)
            {
                buffer.dispose();
            }
        }
    }

    private int quantize(int value)
    {
        if (this.options.getColorType() == 3)
        {
            return value;
        }
        // Rounds value * scale / maxValue to the nearest integer. Example: at depth 2, value 200
        // gives 200 * 3 / 255 + 0.5 = 2.85, so 2; value 255 gives 3.
        return (int) MathOps.floor((value * this.scale) / this.maxValue + 0.5);
    }

    private static class BitOutputBuffer implements Disposable
    {
        private final ByteStream byteBuffer;
        private int bitBuffer;
        private int bitCount;

        public BitOutputBuffer()
        {
            this.byteBuffer = new ByteStream();
        }

        public final void writeByte(byte value)
        {
            this.byteBuffer.writeByte(value);
        }

        public static void writeBits(int value, int numberBits, BitOutputBuffer buffer)
        {
            if (numberBits == 0)
            {
                throw new BaseException("Attempt to write 0 bits");
            }

            int localValue = value;
            int localBitCount = buffer.bitCount;

            // Pending bits sit left-aligned from bit 23 down, and the new value is masked to
            // numberBits and shifted to follow them. This holds while bitCount + numberBits is at
            // most 24.
            localValue &= (1 << numberBits) - 1;

            localBitCount += numberBits;
            localValue <<= 24 - localBitCount;
            localValue |= buffer.bitBuffer;

            // Whole bytes are taken from bits 23-16 and shifted out, leaving fewer than 8 pending
            // bits.
            while (localBitCount >= 8)
            {
                buffer.writeByte((byte) ((localValue >> 16) & 0xff));
                localValue <<= 8;
                localBitCount -= 8;
            }

            buffer.bitBuffer = localValue;
            buffer.bitCount = localBitCount;
        }

        public static void flushBits(BitOutputBuffer buffer)
        {
            // Adding 7 zero bits pushes out any partial byte, and the reset drops the leftover
            // padding. When no bits are pending, no byte is written.
            PackedPixelEncoder.BitOutputBuffer.writeBits(0, 7, buffer);
            buffer.bitBuffer = 0;
            buffer.bitCount = 0;
        }

        public final byte[] toByteArray()
        {
            return this.byteBuffer.toArray();
        }

        @Override
        public final void dispose()
        {
            this.byteBuffer.dispose();
        }
    }
}
