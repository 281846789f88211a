package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * The {@code CmykDecoder} class is responsible for decoding images encoded in CMYK format.
 * <p>
 * Without an ICC color profile the raw CMYK data is converted to ARGB format.
 * With an ICC color profile the raw CMYK components are packed into the result as they are.
 */
public class CmykDecoder extends ScanlineConverterBase {
    /**
     * The number of bytes per pixel, calculated as BitsPerPixel / 8.
     */
    protected final int bytesPerPixel;
    /**
     * This is stream representing the embedded ICC color profile data, Used when converting CMYK or CMYKA images
     * that include custom ICC color profiles.
     */
    private ByteStream iccProfile = null;

    /**
     * Initializes a new instance of the {@link CmykDecoder} class with specified parameters.
     *
     * @param iccProfile   ByteStream representing the embedded ICC color profile data.
     * @param bitPerPixel  The number of bits per pixel.
     * @param width        The width of the image.
     * @param height       The height of the image.
     * @param imageRect    Rectangle2 definition of the image.
     */
    public CmykDecoder(ByteStream iccProfile, int bitPerPixel, int width, int height, Rectangle2 imageRect) {
        super(bitPerPixel, width, height, imageRect.copy());

        // This is the stride between pixels: 32 bits gives 4. Bytes beyond the four components are
        // stepped over, e.g. 40 bits gives 5 and the fifth byte is ignored.
        this.bytesPerPixel = bitPerPixel / 8;
        this.iccProfile = iccProfile;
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

        // Check if the image has ICC color profile
        if (this.iccProfile != null) {
            // No colour conversion happens in this branch. C ends up in the top byte, so the int
            // holds CMYK, not ARGB.
            for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
                // Get the C, M, Y, and K values
                int c = (rawData.getByte(rawDataStart) & 0xff);
                int m = (rawData.getByte(rawDataStart + 1) & 0xff);
                int y = (rawData.getByte(rawDataStart + 2) & 0xff);
                int k = (rawData.getByte(rawDataStart + 3) & 0xff);

                // Pack the components
                int argb = c << 24 | m << 16 | y << 8 | k;

                // Update image
                decodedScanline32[dataIndex[0]++] = argb;

                rawDataStart += this.bytesPerPixel;
            }
        } else {
            // Each channel is (255 - ink) * (255 - K) / 255 with truncation, e.g. c=100, k=50
            // gives r = 124. Results always stay within 0..255, and alpha is fixed at 255.
            for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
                // Retrieve 4 components
                int c = (rawData.getByte(rawDataStart) & 0xff);
                int m = (rawData.getByte(rawDataStart + 1) & 0xff);
                int y = (rawData.getByte(rawDataStart + 2) & 0xff);
                int k = (rawData.getByte(rawDataStart + 3) & 0xff);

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
    }
}
