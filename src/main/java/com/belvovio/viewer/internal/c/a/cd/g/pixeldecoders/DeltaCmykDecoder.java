package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * The {@code DeltaCmykDecoder} class is responsible for decoding images encoded in a delta compression CMYK format.
 * The final result may be in ARGB format or not depending on whether an ICC color profile is used.
 */
public class DeltaCmykDecoder extends CmykDecoder {
    /**
     * These are the running values of the previous pixel's components. Raw bytes are deltas added
     * modulo 256, and the values persist across calls until resetState.
     */
    private byte accCyan;
    private byte accMagenta;
    private byte accYellow;
    private byte accBlack;

    /**
     * This is stream representing the embedded ICC color profile data, Used when converting CMYK or CMYKA images
     * that include custom ICC color profiles.
     */
    private ByteStream iccProfile3 = null;

    /**
     * Initializes a new instance of the {@link DeltaCmykDecoder} class with specified parameters.
     *
     * @param iccProfile  ByteStream representing the embedded ICC color profile data.
     * @param bitPerPixel The number of bits per pixel.
     * @param width       The width of the image.
     * @param height      The height of the image.
     * @param imageRect   Rectangle2 definition of the image.
     */
    public DeltaCmykDecoder(ByteStream iccProfile, int bitPerPixel, int width, int height, Rectangle2 imageRect) {
        super(iccProfile, bitPerPixel, width, height, imageRect.copy());

        // This field alone decides which branch decodeRows takes.
        this.iccProfile3 = iccProfile;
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

        // Continuing from the previous call's values keeps the deltas chained across calls.
        int c = (this.accCyan & 0xff);
        int m = (this.accMagenta & 0xff);
        int y = (this.accYellow & 0xff);
        int k = (this.accBlack & 0xff);
        if (this.iccProfile3 != null) // Check if the image has ICC color profile
        {
            for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
                // Retrieve 4 components
                c += (rawData.getByte(rawDataStart) & 0xff);
                // Casting to byte and masking wraps the sum into 0..255, so 200 + 100 gives 44.
                c = ((byte) c) & 0xFF;

                m += (rawData.getByte(rawDataStart + 1) & 0xff);
                m = ((byte) m) & 0xFF;

                y += (rawData.getByte(rawDataStart + 2) & 0xff);
                y = ((byte) y) & 0xFF;

                k += (rawData.getByte(rawDataStart + 3) & 0xff);
                k = ((byte) k) & 0xFF;

                // Pack the components
                int argb = c << 24 | m << 16 | y << 8 | k;

                // Update image
                decodedScanline32[dataIndex[0]++] = argb;

                rawDataStart += this.bytesPerPixel;
            }
        } else {
            // The deltas are applied before conversion, so the formula always sees absolute
            // values. For example, a previous c of 250 plus a delta of 10 gives c=4, and with k=0
            // that makes r = 251.
            for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
                // Retrieve 4 components
                c += (rawData.getByte(rawDataStart) & 0xff);
                c = ((byte) c) & 0xFF;

                m += (rawData.getByte(rawDataStart + 1) & 0xff);
                m = ((byte) m) & 0xFF;

                y += (rawData.getByte(rawDataStart + 2) & 0xff);
                y = ((byte) y) & 0xFF;

                k += (rawData.getByte(rawDataStart + 3) & 0xff);
                k = ((byte) k) & 0xFF;

                // Convert Multiply
                int r = (255 - c) * (255 - k) / 255;
                int g = (255 - m) * (255 - k) / 255;
                int b = (255 - y) * (255 - k) / 255;

                // Convert to ARGB color
                int argb = 255 << 24 | r << 16 | g << 8 | b;

                // Update image
                decodedScanline32[dataIndex[0]++] = argb;

                rawDataStart += this.bytesPerPixel;
            }
        }

        // Set final accumulated values
        this.accCyan = (byte) c;
        this.accMagenta = (byte) m;
        this.accYellow = (byte) y;
        this.accBlack = (byte) k;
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
        // This must accumulate exactly as decodeRows does, or rows decoded after a skip start from
        // the wrong values.
        int c = (this.accCyan & 0xff);
        int m = (this.accMagenta & 0xff);
        int y = (this.accYellow & 0xff);
        int k = (this.accBlack & 0xff);

        // Iterate through all pixels
        for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
            // Retrieve 4 components
            c += (rawData.getByte(rawDataStart) & 0xff);
            c = ((byte) c) & 0xFF;

            m += (rawData.getByte(rawDataStart + 1) & 0xff);
            m = ((byte) m) & 0xFF;

            y += (rawData.getByte(rawDataStart + 2) & 0xff);
            y = ((byte) y) & 0xFF;

            k += (rawData.getByte(rawDataStart + 3) & 0xff);
            k = ((byte) k) & 0xFF;

            rawDataStart += this.bytesPerPixel;
        }

        // Set final accumulated values
        this.accCyan = (byte) c;
        this.accMagenta = (byte) m;
        this.accYellow = (byte) y;
        this.accBlack = (byte) k;
    }

    /**
     * Resets the internal decoding state.
     */
    @Override
    protected void resetState() {
        // Zero is the base that the first delta of a run is added to.
        this.accBlack = 0;
        this.accCyan = 0;
        this.accMagenta = 0;
        this.accYellow = 0;
    }
}
