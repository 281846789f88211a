/*
 * process resets the bit state, then encodeRows packs each input byte into a field as wide as the
 * bit depth, most significant bit first. The packed bytes go to the PngFilterWriter, with the
 * region width changed to the packed row size. Samples are rescaled to the bit depth unless the
 * image is indexed. Each row is padded to a whole byte, so every packed row starts on a byte
 * boundary.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixel;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.png.encoding.ImageHeader;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.c.a.t.b.pngfilter.PngFilterWriter;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.render.drawing.raster.common.ComparisonException;

// Packs one-byte samples into bit depths below 8 before filtering
class BitPackingEncoder implements ByteHandler
{

    /**
     * Largest input sample: the last palette index for indexed images, and 255 for all others.
     */
    private final int maxValue;
    /**
     * Largest packed value, 2^depth − 1; for example, 3 at depth 2.
     */
    private final double maxLevel;
    private final PngFilterWriter encoder;
    private final ImageHeader header;
    /**
     * Pending bits, left-aligned so the oldest one sits at bit 23; bitCount holds how many are
     * pending.
     */
    private int bitBuffer;
    private MemoryStream2 bitWriter;
    private int bitCount;

    public BitPackingEncoder(ImageHeader header, PngFilterWriter encoder)
    {
        this.header = header;
        this.encoder = encoder;
        bitCount = 0;
        bitBuffer = 0;
        maxLevel = (1 << (header.getBitDepth() & 0xff)) - 1;
        if(header.getColorType() == 3)
        {
            maxValue = header.getPalette().count() - 1;
        }
        else
        {
            maxValue = 255;
        }
    }

    /**
     * bitWriter exists only once process has run, so this is reached only through encodeRows.
     */
    public void writeByte(byte value)
    {
        bitWriter.writeByte(value);
    }

    @Override
    public void process(Rectangle2 allowedRange, byte[] pixels, Point2 offset, Point2 rowDimensions)
    {
        // Each call gets a fresh stream and zeroed bit state, so one encoder can process several
        // regions with nothing carried over.
        bitWriter = new MemoryStream2();
        bitCount = 0;
        bitBuffer = 0;
        // The rectangle width becomes header.getRowSize of the pixel width, which is the packed
        // row length that the filter writer works on.
        encoder.process(new Rectangle2(allowedRange.getLeft(), allowedRange.getTop(), header.getRowSize(allowedRange.getWidth()), allowedRange.getHeight()),
                        encodeRows(allowedRange.copy(), pixels),
                        offset.copy(),
                        rowDimensions.copy());
    }

    /**
     * Rescales to the packed range with rounding. At depth 2 with maxValue 255, sample 128 gives
     * floor(1.506 + 0.5) = 2. Palette indices (color type 3) pass through unchanged.
     */
    private int scaleSample(int scanlineSample)
    {
        if(header.getColorType() == 3)
        {
            return scanlineSample;
        }
        return (int) MathHelper.floor(((scanlineSample * maxLevel) / maxValue) + 0.5);
    }

    private void writeBits(int value, int bitCount)
    {
        if(bitCount == 0)
        {
            throw new ComparisonException("Attempt to write 0 bits");
        }
        int bits = value;
        int buffered = this.bitCount;
        // Keeps only the low bitCount bits, so a value outside the depth's range loses its high
        // bits.
        bits &= (1 << bitCount) - 1;
        buffered += bitCount;
        // Places the new bits right after the pending ones, below bit 24; at depth 2 with nothing
        // pending, the value lands in bits 22–23.
        int aligned = bits << 24 - buffered;
        int shifted = aligned | bitBuffer;
        // Emits whole bytes from bits 16–23. After four 2-bit samples, buffered reaches 8 and one
        // byte goes out with the first sample in its top two bits.
        while(buffered >= 8)
        {
            writeByte((byte) ((shifted >> 16) & 0xff));
            shifted <<= 8;
            buffered -= 8;
        }
        bitBuffer = shifted;
        this.bitCount = buffered;
    }

    private void flushByte()
    {
        // Seven zero bits push any 1–7 pending bits out as one padded byte. If nothing is pending,
        // buffered reaches only 7, nothing is written, and the reset below discards those bits.
        writeBits(0, 7);
        bitBuffer = 0;
        bitCount = 0;
    }

    private byte[] encodeRows(Rectangle2 allowedRange, byte[] pixels)
    {
        for(int rowIndex = 0; rowIndex < allowedRange.getHeight(); rowIndex++)
        {
            // The input has one byte per pixel, so rows are width bytes apart.
            int rowOffset = rowIndex * allowedRange.getWidth();
            for(int i = 0; i < allowedRange.getWidth(); i++)
            {
                int compactedSample = pixels[rowOffset + i] & 0xff;
                // At depth 1, sample 127 scales to 0 and sample 128 scales to 1, because the
                // rounding threshold lies between them.
                writeBits(scaleSample(compactedSample), header.getBitDepth() & 0xff);
            }
            flushByte();
        }
        return bitWriter.toArray();
    }

}
