/*
 * Packs one-byte samples into rows at the header's bit depth and writes the packed rows to a
 * ScanlineDecoder. write resets the output stream and bit state, then packRows scales each sample
 * and appends it through writeBits. flushBits pads each row to a whole byte. Non-palette samples
 * are rescaled from 0-255 to the bit depth's range, while palette indices pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.ScanlineDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

class ScanlinePacker implements PixelDataWriter {
    /**
     * Largest input sample: the last palette index for color type 3, otherwise 255.
     */
    private final int maxValue;
    /**
     * Largest value at the target depth, 2^bitDepth - 1, which is 3 at depth 2.
     */
    private final double levelScale;
    private final ScanlineDecoder imageData;
    private final PngHeader imageHeader;
    /**
     * Pending bits, kept left-aligned at bit 23 of a 24-bit window; bitCount holds how many there
     * are.
     */
    private int bitBuffer;
    private int bitCount;
    /**
     * Created anew by each write; writeByte called before the first write finds it null.
     */
    private MemoryStream2 output;

    public ScanlinePacker(PngHeader imageHeader, ScanlineDecoder imageData) {
        this.imageHeader = imageHeader;
        this.imageData = imageData;

        bitCount = 0;
        bitBuffer = 0;
        levelScale = (1 << (imageHeader.getBitDepth() & 0xFF)) - 1;
        if (this.imageHeader.getColorType() == 3)
            maxValue = this.imageHeader.getPalette().size() - 1;
        else
            maxValue = 255;
    }

    public void writeByte(byte value) {
        output.writeByte(value);
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint) {
        output = new MemoryStream2();
        bitCount = 0;
        bitBuffer = 0;

        // packRows runs as an argument after the resets above, so every byte it emits lands in the
        // new stream; the rectangle's width is given in bytes, not pixels.
        imageData.write(
                new Rectangle2(boundsRect.getX(), boundsRect.getY(), imageHeader.getRowBytes(boundsRect.getWidth()), boundsRect.getHeight()),
                packRows(boundsRect.getBounds(), buffer),
                srcPoint.duplicate(),
                destPoint.duplicate()
        );
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint, LoadOptions2 options) {
        // Not supported yet.
        throw new NotImplementedException();
    }

    private int scaleSample(int sample) {
        if (this.imageHeader.getColorType() == 3)
            return sample;
        // At depth 2, 170*3/255 = 2.0 gives 2, and 200*3/255 ≈ 2.35 also gives 2.
        return (int) MathUtils.round(sample * levelScale / maxValue);
    }

    private void writeBits(int data, int dataSize) {
        if (dataSize == 0) throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Attempt to write 0 bits");
        // Masks data to its low dataSize bits so no extra high bits spill into pending ones.
        data &= (1 << dataSize) - 1;
        int bitsAvail = bitCount + dataSize;
        // Places the new bits just below the pending ones; at depth 2 a first sample 3 goes to
        // bits 23-22, and a following sample 1 goes to bits 21-20.
        int shiftedData = data << (24 - bitsAvail) | bitBuffer;

        while (bitsAvail >= 8) {
            // Bits 23-16 form the oldest complete byte; the shift that follows moves the remaining
            // bits up into that position.
            byte temp = (byte) ((shiftedData >> 16) & 0xFF);
            writeByte(temp);
            shiftedData <<= 8;
            bitsAvail -= 8;
        }

        bitBuffer = shiftedData;
        bitCount = bitsAvail;
    }

    private void flushBits() {
        // Adding 7 zero bits emits one padded byte when 1 to 7 bits are pending and nothing when
        // none are; width 5 at depth 2 leaves 2 bits, 2+7=9 emits one byte, and the leftover bit
        // is cleared below.
        writeBits(0, 7); // Ensure bits are aligned to byte boundaries
        bitBuffer = 0;
        bitCount = 0;
    }

    private byte[] packRows(Rectangle2 boundsRect, byte[] buffer) {
        for (int row = 0; row < boundsRect.getHeight(); row++) {
            // Input holds one byte per sample, with rows boundsRect.getWidth() bytes apart.
            int rowStart = row * boundsRect.getWidth();
            for (int col = 0; col < boundsRect.getWidth(); col++) {
                writeBits(scaleSample(buffer[(rowStart + col)] & 0xFF), (int) (imageHeader.getBitDepth() & 0xFF));
            }
            // Flushing after each row keeps every packed row byte-aligned.
            flushBits();
        }
        return output.toArray();
    }
}
