package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * The {@code CmykaDecoder} class is responsible for decoding images encoded in CMYKA format.
 * <p>
 * Without an ICC color profile the raw CMYKA data is converted to ARGB format.
 * With an ICC color profile the raw CMYK components are packed into the result as they are.
 */
public class CmykaDecoder extends ScanlineConverterBase {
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
     * Initializes a new instance of the {@link CmykaDecoder} class with specified parameters.
     *
     * @param iccProfile   ByteStream representing the embedded ICC color profile data.
     * @param bitPerPixel  The number of bits per pixel.
     * @param width        The width of the image.
     * @param height       The height of the image.
     * @param imageRect    Rectangle2 definition of the image.
     */
    public CmykaDecoder(ByteStream iccProfile, int bitPerPixel, int width, int height, Rectangle2 imageRect) {
        super(bitPerPixel, width, height, imageRect.copy());

        // Integer division gives the stride between pixels, e.g. 40 bits gives 5. Each pixel is
        // read as five bytes: C, M, Y, K, then alpha at offset 4.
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

        if (this.iccProfile != null) // Check if the image has ICC color profile
        {
            for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
                int alpha = (rawData.getByte(rawDataStart + 4) & 0xff);

                if (alpha == 0) {
                    // A fully transparent pixel is written as 255 in this branch, and its C, M, Y
                    // and K bytes are not read.
                    decodedScanline32[dataIndex[0]++] = 255;
                } else {
                    double inverse = 255.0 / alpha;
                    // C lands in the top byte and K in the lowest, so the result is packed CMYK
                    // rather than ARGB. The alpha byte is not included.
                    int argb = (rawData.getByte(rawDataStart) & 0xff) << 24 | (rawData.getByte(rawDataStart + 1) & 0xff) << 16 | (rawData.getByte(rawDataStart + 2) & 0xff) << 8 | (rawData.getByte(rawDataStart + 3) & 0xff);
                    decodedScanline32[dataIndex[0]++] = argb;
                }

                rawDataStart += this.bytesPerPixel;
            }
        }
        // Simplified conversion without considering ICC color profile
        else
        {
            for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
                // Retrieve the alpha component
                int alpha = (rawData.getByte(rawDataStart + 4) & 0xff);

                // Zero alpha writes 0 and also keeps the division below from dividing by zero.
                if (alpha == 0) {
                    decodedScanline32[dataIndex[0]++] = 0;
                } else {
                    // Convert Multiply
                    int c = (rawData.getByte(rawDataStart) & 0xff);
                    int m = (rawData.getByte(rawDataStart + 1) & 0xff);
                    int y = (rawData.getByte(rawDataStart + 2) & 0xff);
                    int k = (rawData.getByte(rawDataStart + 3) & 0xff);

                    // The product is divided by alpha, so it can exceed 255 and is clamped. With
                    // c=0, k=0 and alpha=128 it gives 65025 / 128 = 508, stored as 255. With
                    // alpha=255 the same inputs give 255.
                    int r = (255 - c) * (255 - k) / alpha;
                    int g = (255 - m) * (255 - k) / alpha;
                    int b = (255 - y) * (255 - k) / alpha;

                    if (r > 255) r = 255;
                    if (g > 255) g = 255;
                    if (b > 255) b = 255;

                    // Convert to ARGB color
                    int argb = alpha << 24 | r << 16 | g << 8 | b;

                    // Update image
                    decodedScanline32[dataIndex[0]++] = argb;
                }

                rawDataStart += this.bytesPerPixel;
            }
        }
    }
}
