package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterCodec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * The {@code IccCmykDecoder} class decodes CMYK pixels obtained through the specified {@link RasterCodec}.
 * <p>
 * Without an ICC color profile the CMYK components are converted to ARGB format.
 * With an ICC color profile the CMYK components are packed into the result as they are.
 */
public class IccCmykDecoder extends ScanlineConverterBase {
    /**
     * The raster codec that reads the color components of each pixel from the raw data.
     */
    private final RasterCodec colorTransform;

    /**
     * This is stream representing the embedded ICC color profile data, Used when converting CMYK or CMYKA images
     * that include custom ICC color profiles.
     */
    private ByteStream iccProfile = null;

    /**
     * Initializes a new instance of the {@link IccCmykDecoder} class with specified parameters.
     *
     * @param iccProfile     ByteStream representing the embedded ICC color profile data.
     * @param bitPerPixel    The number of bits per pixel.
     * @param width          The width of the image.
     * @param height         The height of the image.
     * @param imageRect      Rectangle2 definition of the image.
     * @param colorTransform The {@link RasterCodec} used to decode the bitmap.
     */
    public IccCmykDecoder(ByteStream iccProfile, int bitPerPixel, int width, int height, Rectangle2 imageRect, RasterCodec colorTransform) {
        super(bitPerPixel, width, height, imageRect.copy());

        this.colorTransform = colorTransform;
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

        byte[] result;

        if (this.iccProfile != null) // Check if the image has ICC color profile
        {
            for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
                // The codec advances the position past the decoded pixel
                int[] position = {rawDataStart};
                // The codec decides how many raw bytes a pixel takes and moves position past them.
                // Its result must hold at least four components, C, M, Y and K in that order.
                result = this.colorTransform.decodePixel(rawData, position);
                rawDataStart = position[0];

                // C goes to the top byte and K to the lowest, so this value is packed CMYK rather
                // than ARGB.
                decodedScanline32[dataIndex[0]++] = (result[0] & 0xFF) << 24 | (result[1] & 0xFF) << 16 | (result[2] & 0xFF) << 8 | (result[3] & 0xFF);
            }
        }
        // Simplified conversion without considering ICC color profile
        else {
            for (int pixelIndex = 0; pixelIndex < numberOfPixels; pixelIndex++) {
                // The codec advances the position past the decoded pixel
                int[] position = {rawDataStart};
                result = this.colorTransform.decodePixel(rawData, position);
                rawDataStart = position[0];

                // Convert Multiply
                byte c = result[0];
                byte m = result[1];
                byte y = result[2];
                byte k = result[3];

                // Each channel is (255 - ink) * (255 - K) / 255 with integer truncation, e.g.
                // c=100, k=50 gives 155 * 205 / 255 = 124. The largest product, 65025, divides to
                // exactly 255, so no clamp is needed. Alpha is always 0xFF here.
                int r = (255 - (c & 0xFF)) * (255 - (k & 0xFF)) / 255;
                int g = (255 - (m & 0xFF)) * (255 - (k & 0xFF)) / 255;
                int b = (255 - (y & 0xFF)) * (255 - (k & 0xFF)) / 255;

                // Convert to ARGB color
                int argb = (0xFF) << 24 | r << 16 | g << 8 | b;

                // Update image
                decodedScanline32[dataIndex[0]++] = argb;
            }
        }
    }

    /**
     * Resets the internal decoding state.
     */
    @Override
    protected void resetState() {
        // The codec holds all the decoding state, so resetting it is the whole reset.
        this.colorTransform.reset();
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
        // Skipping goes through the codec so that its position and internal state stay in step
        // with decodePixel.
        this.colorTransform.skipPixels(rawData, rawDataStart, scanlineStride, numberOfPixels);
    }
}
