package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

/** 
 Performs conversion from indexed (palette) pixel format to another indexed (palette) pixel format.
*/
public class PackedIndexedConverter extends PackedConverter {
    /**
     * 8-bit destination index field.
     */
    private byte m8bitDestinationIx;

    /**
     * The constructor.
     * 
     * @param srcStride       Source pixel data stride.
     * @param bitsPerPixel    Source pixel bits per pixel size.
     * @param samples         Source pixel samples size.
     * @param sourceFormat    The source pixel format.
     * @param rectangle       Source rectangle.
     * @param destinationType The destination pixel format.
     * @param bitsPerSample   Destination pixel bits per sample size.
     * @param destPalette     The destination palette.
     * @param transparentIx   The destination index used for pixels exceeding the maximum index.
     */
    public PackedIndexedConverter(int srcStride, int bitsPerPixel, int samples, PixelFormat2 sourceFormat, Rectangle2 rectangle, PixelFormat2 destinationType, int bitsPerSample, QuantTable destPalette, int transparentIx) {
        super(srcStride, bitsPerPixel, samples, sourceFormat, rectangle.copy(), destinationType, bitsPerSample, destPalette, transparentIx);
    }

    @Override
    protected void convertPacked(byte[] data, int inputByteOffset, int pixelOffset, int width, int height, byte[] buffer, int destinationByteOffset, int bytesPerRow, int startBitOffset) {
        for (int y = 0; y < height; y++) {
            int offset = inputByteOffset + sourceStride * y;
            int bitOffset = startBitOffset;
            int i = destinationByteOffset + y * bytesPerRow;
            for (int x = 0; x < width; x++) {
                // Four bytes are read from each pixel start, so bytesPerPixel below 4 makes pixels
                // overlap.
                int l = offset + x * this.bytesPerPixel;
                byte b0 = data[l++];
                byte b1 = data[l++];
                byte b2 = data[l++];
                byte b3 = data[l];
                // Byte 0 becomes the lowest eight bits and byte 3 the highest. Bytes 0x10, 0x20,
                // 0x30, 0xFF give 0xFF302010.
                int argb = (b3 & 255) << 24 | (b2 & 255) << 16 | (b1 & 255) << 8 | b0 & 255;
                int paletteIx = destinationPalette.lookup(argb);
                // An index above maxSrcIx does not fit in destinationBitsCount bits, so
                // fallbackIndex is used instead.
                if (paletteIx > maxSrcIx)
                    paletteIx = fallbackIndex;
                m8bitDestinationIx &= (byte) (255);
                // The index is shifted to the current slot, and the byte cast drops anything above
                // bit 7. With 4 bits, the first pixel lands at shift 4 and the second at shift 0.
                m8bitDestinationIx |= (byte) (((byte) (paletteIx << bitOffset)) & 255);
                bitOffset -= destinationBitsCount;
                // The byte is flushed when no slot is left or the row ends, so every row starts a
                // fresh byte. bitOffset then returns to the top slot.
                if (bitOffset < 0 || x + 1 == width) {
                    bitOffset = unusedFlags;
                    buffer[i++] = m8bitDestinationIx;
                    m8bitDestinationIx = 0;
                }
            }
        }
    }
}
