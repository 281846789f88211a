package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.libs.media.imaging.codecs.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * The {@code CmykaToArgbDecoder} class is responsible for converting images encoded in CMYKA format
 * into ARGB format.
 * <p>
 * Conversion of images with an ICC color profile is not supported.
 */
public class CmykaToArgbDecoder extends ScanlineConverterBase {
    /**
     * The number of bytes per pixel, calculated as BitsPerPixel / 8.
     */
    private final int bytesPerPixel;
    /**
     * This is stream representing the embedded ICC color profile data, Used when converting CMYK or CMYKA images
     * that include custom ICC color profiles.
     */
    private ByteStream iccProfile = null;

    /**
     * Initializes a new instance of the {@link CmykaToArgbDecoder} class with specified parameters.
     *
     * @param iccProfile   ByteStream representing the embedded ICC color profile data.
     * @param bitPerPixel  The number of bits per pixel.
     * @param width        The width of the image.
     * @param height       The height of the image.
     * @param imageRect    Rectangle2 definition of the image.
     */
    public CmykaToArgbDecoder(ByteStream iccProfile, int bitPerPixel, int width, int height, Rectangle2 imageRect) {
        super(bitPerPixel, width, height, imageRect.copy());

        // This is the stride between pixels, e.g. 40 bits gives 5. Alpha is read at offset 4, so
        // every pixel must span at least five bytes.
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
        int[] decodedScanline32 = TypeHelper.cast(decodedScanline,int[].class);

        if (this.iccProfile != null) // Check if the image has ICC color profile
        {
            // This is thrown before any pixel is written, so a non-null profile fails every call,
            // even one with zero pixels.
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        }

        // Each channel is (255 - ink) * (255 - K) / 255 with truncation, e.g. c=100, k=50 gives r
        // = 124. No result exceeds 255.
        for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
            // Get the C, M, Y, K, and Alpha values
            int c = (rawData.getByte(rawDataStart) & 0xff);
            int m = (rawData.getByte(rawDataStart + 1) & 0xff);
            int y = (rawData.getByte(rawDataStart + 2) & 0xff);
            int k = (rawData.getByte(rawDataStart + 3) & 0xff);
            // Alpha is copied straight into the top byte. Unlike CmykaDecoder, the colour channels
            // are not divided by it, and alpha 0 still keeps its colour bits.
            int a = (rawData.getByte(rawDataStart + 4) & 0xff);

            // Convert Multiply
            int r = (255 - c) * (255 - k) / 255;
            int g = (255 - m) * (255 - k) / 255;
            int b = (255 - y) * (255 - k) / 255;

            // Convert to ARGB color
            int argb = a << 24 | r << 16 | g << 8 | b;

            // Update image
            decodedScanline32[dataIndex[0]++] = argb;

            rawDataStart += this.bytesPerPixel;
        }
    }
}
