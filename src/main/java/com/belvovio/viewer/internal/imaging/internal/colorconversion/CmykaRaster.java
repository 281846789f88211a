/*
 * Strip decode step that stores decoded TIFF strip bytes as CMYK. Data with no pixel format, or
 * CMYK data, is stored unchanged. CMYKA data is composited over the background color from the
 * options, which the constructor converts from RGB to CMYK once. The result goes in the inherited
 * size field, and top is set to its length. Int pixel data is rejected.
 */
package com.belvovio.viewer.internal.imaging.internal.colorconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression.StripDecoder.StripDecodeStep;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numerics.TypeHelper;

public class CmykaRaster extends StripDecodeStep
{
    /**
     * Four CMYK bytes computed from the options' RGB background; used wherever alpha is below 255.
     */
    private final byte[] backgroundCmyk;
    private final RawDataSettings2 pixelFormat;

    public CmykaRaster(TiffOptions2 options, int width, int height, int rowsPerStrip, RawDataSettings2 pixelFormat, MemoryManager imageLoader)
    {
        // Bits per pixel come from the pixel format, or 4 when no format is given.
        super(options, width, height, rowsPerStrip, (pixelFormat != null ? pixelFormat.getPixelDataFormat().getBitsPerPixel() : 4), imageLoader);
        this.pixelFormat = pixelFormat;
        // options must be non-null, because its background color is read right away.
        this.backgroundCmyk = toCmykBytes(options.getBackgroundColor());
    }

    @Override
    protected void setPixelData(byte[] buffer, int offset, int length)
    {
        // CMYK data, or data with no pixel format, is kept as is, CMYKA is blended down to CMYK,
        // and any other format leaves size unchanged.
        if (this.pixelFormat == null || PixelFormat2.op_Equality(this.pixelFormat.getPixelDataFormat(), PixelFormat2.getCmyk()))
            this.size = buffer;
        else if (PixelFormat2.op_Equality(this.pixelFormat.getPixelDataFormat(), PixelFormat2.getCmyka()))
        {
            // Each 5-byte CMYKA pixel becomes 4 CMYK bytes, so 10 input bytes (2 pixels) give 8.
            // The whole buffer is read; offset and length are not used.
            this.size = new byte[buffer.length / 5 * 4];
            blendCmyka(buffer, this.size, backgroundCmyk);
        }
        // top records the byte count of whatever size now holds.
        this.top = this.size.length;
    }

    @Override
    protected void setIntPixelData(int[] buffer, int offset, int length)
    {
        throw new NotImplementedException();
    }

    // Blends CMYKA pixels over the background color, producing CMYK pixels.
    private static void blendCmyka(byte[] inputCmyka, byte[] outputCmyka, byte[] bgCmyka)
    {
        // Output index; it moves 4 bytes per pixel while the input moves 5.
        int i = 0;
        for (int pixel = 0; pixel < inputCmyka.length; pixel += 5)
        {
            byte alpha = inputCmyka[pixel+4];
            byte c = inputCmyka[pixel];
            byte m = inputCmyka[pixel + 1];
            byte y = inputCmyka[pixel + 2];
            byte k = inputCmyka[pixel + 3];
            // alpha is a signed byte, so fully opaque matches (byte)0xFF, which is -1. Opaque
            // copies the pixel, zero takes the background, and anything else is blended.
            switch (alpha)
            {
                case (byte)0xFF:
                    outputCmyka[i++] = c;
                    outputCmyka[i++] = m;
                    outputCmyka[i++] = y;
                    outputCmyka[i++] = k;
                    break;
                case 0x00:
                    outputCmyka[i++] = bgCmyka[0];
                    outputCmyka[i++] = bgCmyka[1];
                    outputCmyka[i++] = bgCmyka[2];
                    outputCmyka[i++] = bgCmyka[3];
                    break;
                default:
                    // ~alpha & 0xFF equals 255 - alpha, so the two weights add up to 1. With alpha
                    // 128, C 200 and background C 0, the result is about 100.
                    double cFg = (alpha & 0xFF) / 255.0;
                    double cBg = (~alpha & 0xFF) / 255.0;
                    outputCmyka[i++] = TypeHelper.toByte((c & 0xFF) * cFg + (bgCmyka[0] & 0xFF) * cBg);
                    outputCmyka[i++] = TypeHelper.toByte((m & 0xFF) * cFg + (bgCmyka[1] & 0xFF) * cBg);
                    outputCmyka[i++] = TypeHelper.toByte((y & 0xFF) * cFg + (bgCmyka[2] & 0xFF) * cBg);
                    outputCmyka[i++] = TypeHelper.toByte((k & 0xFF) * cFg + (bgCmyka[3] & 0xFF) * cBg);
                    break;
            }
        }
    }

    /**
     * Naive RGB to CMYK: take the inverted channels, use their minimum as K, and rescale the rest
     * by 1 - K. Red (255,0,0) gives 0, 255, 255, 0, and white gives all zeros.
     */
    private static byte[] toCmykBytes(Color2 color)
    {
        double c = 1 - (color.getR() & 0xFF) / 255.0;
        double m = 1 - (color.getG() & 0xFF) / 255.0;
        double y = 1 - (color.getB() & 0xFF) / 255.0;
        double k = MathHelper.min(MathHelper.min(c, m), y);
        // When K is about 1 (black), 1 - K would be about zero, so C, M and Y are set to 0 and the
        // result is 0, 0, 0, 255.
        if (MathHelper.abs(k - 1) < 0.001)
        {
            c = 0;
            m = 0;
            y = 0;
        }
        else
        {
            c = (c - k) / (1 - k);
            m = (m - k) / (1 - k);
            y = (y - k) / (1 - k);
        }

        byte[] cmykBytes = new byte[4];
        // Each value is clamped to 0..255 before the byte conversion.
        cmykBytes[0] = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * c)));
        cmykBytes[1] = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * m)));
        cmykBytes[2] = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * y)));
        cmykBytes[3] = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * k)));
        return cmykBytes;
    }
}
