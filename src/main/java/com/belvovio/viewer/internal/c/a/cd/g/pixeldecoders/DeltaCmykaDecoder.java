package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * The {@code DeltaCmykaDecoder} class is responsible for decoding images encoded in a delta compression CMYKA format.
 * The final result may be in ARGB format or not depending on whether an ICC color profile is used.
 */
public class DeltaCmykaDecoder extends CmykaDecoder {

    /**
     * These are the running component values of the previous pixel. Each raw byte is a delta added
     * modulo 256, and the values persist across calls until resetState.
     */
    private byte accCyan;

    private byte accMagenta;

    private byte accYellow;

    private byte accBlack;

    private byte accAlpha;

    /**
     * This is stream representing the embedded ICC color profile data, Used when converting CMYK or CMYKA images
     * that include custom ICC color profiles.
     */
    private ByteStream iccProfile2 = null;

    /**
     * Initializes a new instance of the {@link DeltaCmykaDecoder} class with specified parameters.
     *
     * @param iccProfile  ByteStream representing the embedded ICC color profile data.
     * @param bitPerPixel The number of bits per pixel.
     * @param width       The width of the image.
     * @param height      The height of the image.
     * @param imageRect   Rectangle2 definition of the image.
     */
    public DeltaCmykaDecoder(ByteStream iccProfile, int bitPerPixel, int width, int height, Rectangle2 imageRect) {
        super(iccProfile, bitPerPixel, width, height, imageRect.copy());

        // This field alone selects the branch in decodeRows. It holds the same stream that is
        // passed to the base class.
        this.iccProfile2 = iccProfile;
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

        // Starting from the values left by the previous call lets a run of pixels split across
        // calls decode as one sequence.
        int c = (this.accCyan & 0xff);
        int m = (this.accMagenta & 0xff);
        int y = (this.accYellow & 0xff);
        int k = (this.accBlack & 0xff);

        // Check if the image has ICC color profile
        if (this.iccProfile2 != null) {
            // Iterate through all pixels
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

                // Update image
                decodedScanline32[dataIndex[0]++] = (c << 24 | m << 16 | y << 8 | k);

                rawDataStart += this.bytesPerPixel;
            }
        }
        // Simplified conversion without considering ICC color profile
        else {
            // Alpha is accumulated only in this branch and in skipRows. The ICC branch leaves
            // accAlpha as it is.
            int a = (this.accAlpha & 0xff);

            // Iterate through all pixels
            for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
                // Retrieve 5 components
                c += (rawData.getByte(rawDataStart) & 0xff);
                c = ((byte) c) & 0xFF;

                m += (rawData.getByte(rawDataStart + 1) & 0xff);
                m = ((byte) m) & 0xFF;

                y += (rawData.getByte(rawDataStart + 2) & 0xff);
                y = ((byte) y) & 0xFF;

                k += (rawData.getByte(rawDataStart + 3) & 0xff);
                k = ((byte) k) & 0xFF;

                a += (rawData.getByte(rawDataStart + 4) & 0xff);
                a = ((byte) a) & 0xFF;

                if (a == 0) {
                    decodedScanline32[dataIndex[0]++] = 0;
                } else {
                    // Convert Multiply
                    int r = (255 - c) * (255 - k) / a;
                    int g = (255 - m) * (255 - k) / a;
                    int b = (255 - y) * (255 - k) / a;

                    if (r > 255) r = 255;
                    if (g > 255) g = 255;
                    if (b > 255) b = 255;

                    // Convert to ARGB color
                    int argb = a << 24 | r << 16 | g << 8 | b;

                    // Update image
                    decodedScanline32[dataIndex[0]++] = argb;
                }

                rawDataStart += this.bytesPerPixel;
            }

            // This is saved inside the branch because a is only accumulated here.
            this.accAlpha = (byte) a;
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
        // This mirrors the accumulation in decodeRows so rows after a skip start from the correct
        // values. It always advances alpha, whichever branch decodeRows takes.
        int c = (this.accCyan & 0xff);
        int m = (this.accMagenta & 0xff);
        int y = (this.accYellow & 0xff);
        int k = (this.accBlack & 0xff);
        int a = (this.accAlpha & 0xff);

        // Iterate through all pixels
        for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
            // Retrieve 5 components
            c += (rawData.getByte(rawDataStart) & 0xff);
            c = ((byte) c) & 0xFF;

            m += (rawData.getByte(rawDataStart + 1) & 0xff);
            m = ((byte) m) & 0xFF;

            y += (rawData.getByte(rawDataStart + 2) & 0xff);
            y = ((byte) y) & 0xFF;

            k += (rawData.getByte(rawDataStart + 3) & 0xff);
            k = ((byte) k) & 0xFF;

            a += (rawData.getByte(rawDataStart + 4) & 0xff);
            a = ((byte) a) & 0xFF;

            rawDataStart += this.bytesPerPixel;
        }

        // Set final accumulated values
        this.accCyan = (byte) c;
        this.accMagenta = (byte) m;
        this.accYellow = (byte) y;
        this.accBlack = (byte) k;
        this.accAlpha = (byte) a;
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
        this.accAlpha = 0;
    }
}
