package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.lib.media.engine.system.exceptions.ArgumentNullException2;

/** 
 Represents the base class for packed indexed palette pixel structures converter.
*/
public abstract class PackedConverter extends PixelConverter {
    /**
     * The maximum index that fits into the destination bits count.
     */
    protected final int maxSrcIx;
    /**
     * The destination palette.
     */
    protected final QuantTable destinationPalette;
    /**
     * The destination index for use for pixels exceeding the maximum index.
     */
    protected final int fallbackIndex;
    /**
     * The number of bits not occupied by data.
     */
    protected final int unusedFlags;
    /**
     * The destination indexes count per source pixel.
     */
    protected final int indexesPerPixel;
    /**
     * The bytes per source pixel.
     */
    protected final int bytesPerPixel;
    /**
     * The indexes per byte.
     */
    protected final int indexesPerByte;

    /**
     * The constructor.
     * 
     * @param sourceStride       Source stride.
     * @param sourceBitsPerPixel Bits per pixel in source array.
     * @param sourceSamplesCount Samples count in source array.
     * @param sourcePixelFormat  Source pixel format.
     * @param sourceRectangle    Source rectangle.
     * @param destinationFormat  Destination pixel format.
     * @param bitsPerSample      Bits per sample value.
     * @param destPalette        Destination palette.
     * @param fallbackIndex      Destination index used for pixels exceeding the maximum index.
     */
    protected PackedConverter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample, QuantTable destPalette, int fallbackIndex) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
        // A palette is required only when the destination is 8 bits or fewer. Wider destinations
        // may leave destinationPalette null.
        if (destinationBitsCount <= 8 && destPalette == null) {
            throw new ArgumentNullException2("destinationPalette");
        }
        this.destinationPalette = destPalette;
        // This is the largest index that fits in the destination bits. For example, 4 bits give
        // 15.
        this.maxSrcIx = (int) MathUtils.pow(2.0, destinationBitsCount) - 1;
        this.fallbackIndex = fallbackIndex;
        // Integer division applies here. 4 bits give 2 indexes per byte, while 3 bits also give 2
        // and leave 2 bits unused.
        this.indexesPerByte = 8 / destinationBitsCount;
        // For example, a 32-bit source with a 4-bit destination gives 8.
        this.indexesPerPixel = this.sourceBitsPerPixel / destinationBitsCount;
        // A 32-bit source gives 4. Sources narrower than 8 bits give 0.
        this.bytesPerPixel = this.sourceBitsPerPixel / 8;
        // This is the shift of the highest slot, where each output byte starts. With 4 bits it is
        // 4.
        this.unusedFlags = 8 - destinationBitsCount;
    }

    /**
     * Converts palletted pixel data into packed indexed palette pixel structure.
     * 
     * @param data             Pixel data.
     * @param inputByteOffset  Input data byte offset.
     * @param pixelOffset      Input data pixel bit offset.
     * @param width            The converted frame width.
     * @param height           The converted frame height.
     * @param buffer           Converted pixel data.
     * @param destinationIx    Converted pixel data index
     * @param bytesPerRow      Converted frame row bytes count.
     * @param startBitPosition Start position in output byte.
     */
    protected abstract void convertPacked(byte[] data, int inputByteOffset, int pixelOffset, int width, int height, byte[] buffer, int destinationIx, int bytesPerRow, int startBitPosition);

    @Override
    protected void convert(byte[] data, int inputByteOffset, int pixelOffset, int width, int height, byte[] buffer, int destinationIx, int bytesPerRow) {
        // pixelOffset is in bits, so dividing by sourceBitsPerPixel gives a pixel count, and its
        // slot in the byte sets the first shift. With 4-bit source and destination, pixelOffset 0
        // gives 4 and pixelOffset 4 gives 0.
        int startBitPosition = (this.indexesPerByte - pixelOffset / sourceBitsPerPixel % this.indexesPerByte - 1) * this.destinationBitsCount;
        this.convertPacked(data, inputByteOffset, pixelOffset, width, height, buffer, destinationIx, bytesPerRow, startBitPosition);
    }
}
