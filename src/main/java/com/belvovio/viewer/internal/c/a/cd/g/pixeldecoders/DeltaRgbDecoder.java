package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The {@code DeltaRgbDecoder} class is responsible for decoding images encoded in a delta compression format.
 * The final result is ARGB format.
 */
public class DeltaRgbDecoder extends LabRgbConverter {
    /**
     * These are the running values of the previous pixel's three components. Each raw byte is a
     * delta added to them, and they persist between calls until resetState.
     */
    private byte accRed;
    private byte accGreen;
    private byte accBlue;

    /**
     * Initializes a new instance of the {@link DeltaRgbDecoder} class with specified parameters.
     *
     * @param bitsPerPixel The number of bits per pixel.
     * @param width        The width of the image.
     * @param height       The height of the image.
     * @param imageRect    Rectangle2 definition of the image.
     */
    public DeltaRgbDecoder(int bitsPerPixel, int width, int height, Rectangle2 imageRect) {
        super(bitsPerPixel, width, height, imageRect.copy());
    }

    /**
     * Decodes the raw bitmap data from the provided byte buffer and converts it into an integer array.
     *
     * @param decodedScanline The array to store the decoded pixel values.
     * @param dataIndex       The current index in the decodedScanline array.
     * @param rawData         The buffer containing raw bitmap data.
     * @param rawDataStart    The starting index in the rawData buffer.
     * @param scanlineStride  The stride of the scanline (unused in this method).
     * @param numberOfPixels  The number of pixels to be decoded.
     */
    @Override
    protected void decodeRows(Object decodedScanline, int[] dataIndex, ByteBuffer2 rawData, int rawDataStart, int scanlineStride, int numberOfPixels) {
        int[] decodedScanline32 = TypeHelper.cast(decodedScanline, int[].class);

        // r is kept as an int and may grow past 255. Only its low 8 bits are read, so it wraps
        // modulo 256 just like the byte accumulators g and b.
        int r = (this.accRed & 0xff);
        byte g = this.accGreen;
        byte b = this.accBlue;

        for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
            // Retrieve 3 components
            r += (rawData.getByte(rawDataStart) & 0xff);
            // The first component is scaled from 0..255 to 0..100 before the byte conversion. For
            // example, 128 gives 50.2 + 0.5 = 50.7.
            byte l = TypeHelper.toByte((100 * (double) (r & 0xFF) / 255) + 0.5);
            // Byte compound assignment wraps modulo 256, so a previous value of 250 plus a delta
            // of 10 leaves 4.
            g += (rawData.getByte(rawDataStart + 1) & 0xff);
            b += (rawData.getByte(rawDataStart + 2) & 0xff);

            // Convert to ARGB color
            int argb = super.labToArgb(l, g, b);

            // Update image
            decodedScanline32[dataIndex[0]++] = argb;
            rawDataStart += super.pixelStride;
        }

        // Set final accumulated values
        this.accRed = (byte) r;
        this.accGreen = g;
        this.accBlue = b;
    }

    /**
     * Resets the internal decoding state.
     */
    @Override
    protected void resetState() {
        // Zero is the base that the first delta of a run is added to.
        this.accRed = 0;
        this.accGreen = 0;
        this.accBlue = 0;
    }

    /**
     * Skips the specified number of rows in the raw bitmap data.
     *
     * @param rawData        The buffer containing raw bitmap data.
     * @param rawDataStart   The starting index in the rawData buffer.
     * @param scanlineStride The stride of the scanline.
     * @param numberOfPixels The number of pixels to be skipped.
     */
    @Override
    protected void skipRows(ByteBuffer2 rawData, int rawDataStart, int scanlineStride, int numberOfPixels) {
        // This must advance the accumulators exactly as decodeRows does. Otherwise rows decoded
        // after a skip start from the wrong values.
        int r = (this.accRed & 0xff);
        int g = (this.accGreen & 0xff);
        int b = (this.accBlue & 0xff);

        // Iterate through all pixels
        for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
            // Retrieve 3 components
            r += (rawData.getByte(rawDataStart) & 0xff);
            r = ((byte) r) & 0xFF;

            g += (rawData.getByte(rawDataStart + 1) & 0xff);
            g = ((byte) g) & 0xFF;

            b += (rawData.getByte(rawDataStart + 2) & 0xff);
            b = ((byte) b) & 0xFF;

            rawDataStart += super.pixelStride;
        }

        // Set final accumulated values
        this.accRed = (byte) r;
        this.accGreen = (byte) g;
        this.accBlue = (byte) b;
    }
}
