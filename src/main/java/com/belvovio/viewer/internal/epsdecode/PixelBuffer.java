/*
 * Holds the destination byte array for a decoded image along with the row geometry needed to fill
 * it. Incoming samples are converted to output bytes by a ByteDecoder chosen at construction from
 * the color space name or the component count. Callers allocate getDataLength bytes with
 * setPixelData, set the position to a row start, and then push bytes through writeByte or
 * writeBytes. Each write advances the position by the number of bytes the decoder emitted. The
 * CMYK and BGR decoders hold partial pixels between calls, and isFinished reports whether one is
 * still pending.
 */
package com.belvovio.viewer.internal.epsdecode;

import com.belvovio.viewer.internal.common.shared.core.internal.colors.ColorSpaceHelper;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.ColorTransform;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.imageparams.ImageParams;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.FileOperand;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.utils.StrideHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentException;

public class PixelBuffer {
    public static final int RGB_CHANNELS = 3;

    private final int componentsPerRow;
    private final int stride;
    private final int dataLength;
    private final ByteDecoder decoder;
    private final int components;
    private final int bitsPerComponent;
    private final boolean hasAlpha;
    private int bitsPerRow;
    private byte[] pixelData;
    private int position = 0;
    private int width;
    private int height;

    public PixelBuffer(ImageParams imageParams, String colorName) {

        width = imageParams.getWidth();
        height = imageParams.getHeight();
        // A component count of zero means the parameters gave none, so the color space name
        // decides: DeviceGray gets 1 and every other name gets 3.
        components = imageParams.getComponentCount() == 0
                ? (StringHelper.isEqual(colorName, "DeviceGray") ? 1 : RGB_CHANNELS)
                : imageParams.getComponentCount();
        // For example, width 10 with 3 components gives 30 bytes per row. The stride is that value
        // aligned by StrideHelper.alignToWord, and dataLength is the stride times the height.
        componentsPerRow = checkedProduct(width, components);
        stride = StrideHelper.alignToWord(componentsPerRow);
        dataLength = checkedProduct(stride, height);
        // The value comes from the inverted-decode flag. PixelDataLoader combines it with the
        // context's reversed flag to decide the row order.
        hasAlpha = imageParams.hasInvertedDecode();
        // Set from the color space's component count. bitsPerRow is then width times that value.
        bitsPerComponent = ColorSpaceHelper.getComponentCount(colorName);
        bitsPerRow = checkedProduct(width, bitsPerComponent);
        FileOperand fileOperand = TypeHelper.cast(imageParams.getDataSources()[0], FileOperand.class);
        // True only for a single data source whose first entry is an executable FileOperand. For
        // 4-component data, this flag selects the ICC-based CMYK decoder.
        boolean isImageJpeg = !imageParams.isMultipleDataSources() && fileOperand != null && fileOperand.isExecutable();

        decoder = createDecoder(colorName, imageParams.isMultipleDataSources(), imageParams.getComponentCount(), isImageJpeg);
    }

    /**
     * Uses bitsPerComponent as the component count and forces hasAlpha to true. The decoder is
     * picked as for DeviceRGB with multiple sources, so 1 gives DirectDecoder, 3 gives
     * DirectRgbDecoder, 4 gives CmykDecoder, and anything else throws. bitsPerRow is not assigned
     * here and stays 0.
     */
    public PixelBuffer(int width, int height, int bitsPerComponent) {
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.components = bitsPerComponent;
        componentsPerRow = checkedProduct(width, bitsPerComponent);
        stride = StrideHelper.alignToWord(componentsPerRow);
        dataLength = checkedProduct(stride, height);
        hasAlpha = true;
        decoder = createDecoder("DeviceRGB", true, bitsPerComponent, false);
    }

    /**
     * Rejects negative factors and turns int overflow into an ArgumentException. For example,
     * 65536 times 65536 overflows and reports that the image is too large.
     */
    private static int checkedProduct(int a, int b) {
        if (a < 0 || b < 0) throw new ArgumentException("Image dimensions must not be negative.");
        try {
            return Math.multiplyExact(a, b);
        } catch (ArithmeticException ex) {
            throw new ArgumentException("Image size is too large.");
        }
    }

    /**
     * When componentCount is zero the decoder is chosen by color space name, otherwise by count.
     * Any combination that matches neither branch throws UnsupportedOperationException.
     */
    private static ByteDecoder createDecoder(String ColorSpaceName, boolean multipleDataSources, int componentCount, boolean isImageJpeg) {
        if (componentCount == 0) {
            if (ColorSpaceName.equals("DeviceGray")) return new DirectDecoder();
            if (ColorSpaceName.equals("DeviceRGB"))
                return multipleDataSources ? new DirectRgbDecoder() : new BgrDecoder();
            if (ColorSpaceName.equals("DeviceCMYK")) return !isImageJpeg ? new CmykDecoder() : new IccCmykDecoder();
        } else {
            if (componentCount == 1) return new DirectDecoder();
            if (componentCount == RGB_CHANNELS)
                return multipleDataSources ? new DirectRgbDecoder() : new BgrDecoder();
            if (componentCount == 4) return !isImageJpeg ? new CmykDecoder() : new IccCmykDecoder();
        }
        throw new UnsupportedOperationException("Currently EPS processor does not support the ColorSpace: " + ColorSpaceName);
    }

    public int getComponents() {
        return components;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Only the stored width changes. Stride, row size and data length were computed at
     * construction and are not recalculated.
     */
    public void setWidth(int value) {
        width = value;
    }


    public int getHeight() {
        return height;
    }

    /**
     * As with setWidth, the derived sizes computed at construction stay as they were.
     */
    public void setHeight(int value) {
        height = value;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public final int getComponentsPerRow() {
        return componentsPerRow;
    }

    public final int getBitsPerRow() {
        return bitsPerRow;
    }

    public final int getStride() {
        return stride;
    }

    public final int getDataLength() {
        return dataLength;
    }

    public byte[] getPixelData() {
        return pixelData;
    }

    public void setPixelData(byte[] value) {
        pixelData = value;
    }


    /**
     * The index in pixelData where the next decoded byte is written. PixelProcessor sets it to the
     * start of each row.
     */
    public void setPosition(int value) {
        position = value;
    }

    /**
     * Returns the number of bytes written. That is 0 while a CMYK or BGR pixel is still being
     * gathered, 3 when one completes, and 1 for direct copies.
     */
    public int writeByte(byte value) {
        int written = decoder.decode(value, pixelData, position);
        position += written;
        return written;
    }

    /**
     * Decodes the first length bytes of the array, starting at the current position.
     */
    public int writeBytes(byte[] bytes, int length) {
        int written = decoder.decodeBlock(bytes, pixelData, position, length);
        position += written;
        return written;
    }

    /**
     * True when the decoder holds no partially received pixel.
     */
    public boolean isFinished() {
        return decoder.isDone();
    }

    public boolean hasAlpha() {
        return hasAlpha;
    }

    // convert pixel from CMYK color space to RGB color space
    // using ICC profiles
    private static class IccCmykDecoder extends ByteDecoder {
        /**
         * Chains the SWOP CMYK profile into the sRGB profile, in the order they are added.
         */
        private final ColorTransform transform;
        private final int[] pixelBytes = new int[4];
        private final double[] scaled = new double[4];
        private final double[] rgb = new double[RGB_CHANNELS];
        private int count = 0;

        /**
         * If a profile stream fails its header check, a fresh stream is loaded and added once
         * more. A second failure propagates.
         */
        public IccCmykDecoder() {
            Stream2 swop = IccProfiles.loadSwopProfile().getStream();
            Stream2 srgb = IccProfiles.loadSrgbProfile().getStream();

            transform = new ColorTransform(true, true, true);
            try {
                transform.addProfile(swop);
            } catch (InvalidHeaderException ex) {
                transform.addProfile(IccProfiles.loadSwopProfile().getStream());
            }

            try {
                transform.addProfile(srgb);
            } catch (InvalidHeaderException ex) {
                transform.addProfile(IccProfiles.loadSrgbProfile().getStream());
            }
        }

        @Override
        public boolean isDone() {
            return count == 0;
        }

        @Override
        public int decode(byte input, byte[] output, int offset) {
            // Masking turns the signed byte into an unsigned value from 0 to 255.
            pixelBytes[count++] = input & 0xFF & 0xFF;
            if (count == pixelBytes.length) {
                // Four input bytes produce three consecutive output bytes starting at offset.
                int destOffset = offset++;
                int destOffset2 = offset++;
                int destOffset3 = offset;
                // inverting
                for (int i = 0; i < 4; i++)
                    scaled[i] = MathHelper.Abs(pixelBytes[i] - 255) / 255d;
                transform.transform(scaled, rgb);
                // The transform's RGB results are scaled back to the 0 to 255 range before
                // conversion to bytes.
                output[destOffset] = TypeHelper.toByte(rgb[0] * 255d);
                output[destOffset2] = TypeHelper.toByte(rgb[1] * 255d);
                output[destOffset3] = TypeHelper.toByte(rgb[2] * 255d);
                count = 0;
                return RGB_CHANNELS; // three bytes was processed
            }

            return 0; // no bytes were processed
        }
    }

    // convert pixel from CMYK color space to RGB color space
    // using simple conversation methods
    static final class CmykDecoder extends ByteDecoder {
        int[] pixelBytes = new int[4];
        int count = 0;

        @Override
        public boolean isDone() {
            return count == 0;
        }

        @Override
        public int decode(byte input, byte[] output, int offset) {
            // Four input bytes in C, M, Y, K order make one pixel, and nothing is written until
            // the fourth arrives.
            pixelBytes[count++] = input & 0xFF;
            if (count == pixelBytes.length) {
                int c = pixelBytes[0];
                int m = pixelBytes[1];
                int y = pixelBytes[2];
                int k = pixelBytes[3];
                // Each channel is 255 minus a capped sum. For example, c=100 and k=50 give 105,
                // and any sum of 255 or more gives 0.
                output[offset++] = (byte) (255 - MathHelper.Min(255, c + k));
                output[offset++] = (byte) (255 - MathHelper.Min(255, m + k));
                output[offset] = (byte) (255 - MathHelper.Min(255, y + k));
                count = 0;
                return RGB_CHANNELS; // three bytes was processed
            }

            return 0; // no bytes were processed
        }
    }

    // covert pixel from BGR format to RGB format
    static final class BgrDecoder extends ByteDecoder {
        byte[] pixelBytes = new byte[3];

        int count = 0;

        @Override
        public boolean isDone() {
            return count == 0;
        }

        @Override
        public int decode(byte input, byte[] output, int offset) {
            // Bytes are buffered until three have arrived. Then they are written in reverse order,
            // so input B, G, R becomes R, G, B.
            pixelBytes[count++] = input;
            if (count == pixelBytes.length) {
                // change to RGB order
                output[offset++] = pixelBytes[2];
                output[offset++] = pixelBytes[1];
                output[offset] = pixelBytes[0];
                count = 0;
                return RGB_CHANNELS; // three bytes was processed
            }

            return 0;
        }
    }

    // simple copy input to output without any changes
    static final class DirectRgbDecoder extends DirectDecoder {

    }

    // use this decoder if do not need to
    // perform any changes or convertion
    static class DirectDecoder extends ByteDecoder {
        /**
         * Nothing is ever buffered, so no pixel can be left pending.
         */
        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public int decode(byte input, byte[] output, int offset) {
            output[offset] = input;
            return 1;
        }

        @Override
        public int decodeBlock(byte[] input, byte[] output, int offset, int length) {
            // Copies from index 0 of the input, bypassing the per-byte loop.
            System.arraycopy(input, 0, output, offset, length);
            return length;
        }
    }

    /**
     * Subclasses convert a stream of input bytes into output bytes. decode returns how many bytes
     * it wrote at offset, which may be 0 while input is being accumulated.
     */
    abstract static class ByteDecoder {
        abstract boolean isDone();

        abstract int decode(byte input, byte[] output, int offset);

        /**
         * Feeds bytes one at a time and advances the output offset by what each call writes. It
         * returns the number of bytes written to the output.
         */
        int decodeBlock(byte[] input, byte[] output, int offset, int length) {
            int start = offset;
            for (int i = 0; i < length; i++) {
                // The offset moves forward only when a call emits bytes, so buffered partial
                // pixels do not advance it.
                offset += decode(input[i], output, offset);
            }
            return offset - start;
        }
    }
}
