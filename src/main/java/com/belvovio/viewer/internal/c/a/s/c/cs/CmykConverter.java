/*
 * Prepares CMYK scanline bytes for a TIFF scanline writer. The constructor turns a colour from the
 * IFD options into a 4-byte CMYK backdrop with cmykToRgba. When there is no colour model or it is
 * plain CMYK, convertBytes hands the incoming bytes over as they are. For 5-channel CMYK with
 * alpha, it blends each pixel against that backdrop into a new 4-channel buffer. Int pixel rows
 * are rejected by convertRow.
 */
package com.belvovio.viewer.internal.c.a.s.c.cs;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.fax.TiffPixelWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

/**
 * CMYK color converter implementation
 */
public class CmykConverter extends TiffPixelWriter.ScanlineWriter 
{
    private final RasterSettings colorModel;
    private final byte[] blackAlpha;

    /**
     * Initializes a new instance of the CmykConverter class
     *
     * @param options the TiffOptions2
     * @param width the image width
     * @param height the image height
     * @param samplesPerPixel the samples per pixel 
     * @param colorModel The color model.
     */
    public CmykConverter(TiffOptions2 options, int width, int height, int samplesPerPixel, RasterSettings colorModel)
    {
        // Without a colour model the bits per pixel fall back to 4; otherwise they come from the
        // model's pixel format.
        super(options,width, height, samplesPerPixel, colorModel != null ? colorModel.getPixelFormat().getTotalBits() : 4);
        this.colorModel = colorModel;
        blackAlpha = cmykToRgba(options.getIfdOptions().duplicate());
    }

    @Override
    protected void convertBytes(byte[] imageData, int startIndex, int endIndex)
    {
        if (colorModel == null || PixelFormat2.equalFormats(colorModel.getPixelFormat(), PixelFormat2.getCmyk()))
        {
            // The caller's array is assigned directly, so buffer and imageData are the same array.
            buffer = imageData;
        }
        else if (PixelFormat2.equalFormats(colorModel.getPixelFormat(), PixelFormat2.getCmyk5Channel()))
        {
            // alpha 255: composite color only, alpha 0: composite with blackAlpha
            buffer = new byte[(imageData.length / 5) * 4];
            blendAlpha(imageData, buffer, blackAlpha);
        }

        // Marks the whole buffer as filled; in the 5-channel case that is four fifths of the
        // input, e.g. 50 input bytes give 40.
        bufferPos = buffer.length;
    }

    @Override
    protected void convertRow(int[] imageData, int width, int height)
    {
        throw new NotSupportedException2();
    }

    private static void blendAlpha(byte[] src, byte[] dst, byte[] backdrop)
    {
		int i = 0;
        for (int j = 0; j < src.length; j += 5)
        {
            // Bytes are signed, so alpha 255 reads as -1, which is why the fully opaque case below
            // is -1 rather than 255.
            int a = src[j + 4];
            int c = src[j + 0];
            int m = src[j + 1];
            int y = src[j + 2];
            int k = src[j + 3];

            switch (a)
            {
                case -1: // composite color only
                    dst[i++] = (byte) c;
                    dst[i++] = (byte) m;
                    dst[i++] = (byte) y;
                    dst[i++] = (byte) k;
                    break;

                case 0: // composite with backdrop
                    dst[i++] = (byte) backdrop[0];
                    dst[i++] = (byte) backdrop[1];
                    dst[i++] = (byte) backdrop[2];
                    dst[i++] = (byte) backdrop[3];
                    break;

                default:
                    double ai = (a & 0xff) / 255.0;
                    // ~a & 0xff equals 255 minus the unsigned alpha. For example, alpha byte 128
                    // gives ai ≈ 0.502 and inv_ai ≈ 0.498, so cyan 200 over a backdrop cyan of 0
                    // becomes about 100.4 before TypeUtil.toByte.
                    double inv_ai = ((~a) & 0xff) / 255.0;

                    dst[i++] = TypeUtil.toByte((c & 0xff) * ai + ((backdrop[0] & 0xff) * inv_ai), 14);
                    dst[i++] = TypeUtil.toByte((m & 0xff) * ai + ((backdrop[1] & 0xff) * inv_ai), 14);
                    dst[i++] = TypeUtil.toByte((y & 0xff) * ai + ((backdrop[2] & 0xff) * inv_ai), 14);
                    dst[i++] = TypeUtil.toByte((k & 0xff) * ai + ((backdrop[3] & 0xff) * inv_ai), 14);
                    break;
            }
        }
    }

    /**
     * Converts the given RGB colour to CMYK bytes and ignores its alpha; pure red (255, 0, 0)
     * gives c 0, m 1, y 1, k 0, so the bytes are 0, 255, 255, 0.
     */
    private byte[] cmykToRgba(ArgbColor rgb)
    {
        // Convert RGB to CMY
        double r = (rgb.getRed() & 0xff) / 255.0;
        double g = (rgb.getGreen() & 0xff) / 255.0;
        double b = (rgb.getBlue() & 0xff) / 255.0;

        double c = 1.0 - r;
        double m = 1.0 - g;
        double y = 1.0 - b;

        // Extract out k - black color
        double k = MathUtils.minDouble(MathUtils.minDouble(c, m), y);

        // Remove the black component (all zero for pure black)
        c = MathUtils.absDouble(k - 1.0) < 0.001 ? 0 : ((c - k) / (1.0 - k));
        // When k is within 0.001 of 1, c, m and y are set to 0 instead of being divided by almost
        // zero, so black (0, 0, 0) gives 0, 0, 0, 255.
        m = MathUtils.absDouble(k - 1.0) < 0.001 ? 0 : ((m - k) / (1.0 - k));
        y = MathUtils.absDouble(k - 1.0) < 0.001 ? 0 : ((y - k) / (1.0 - k));

        return new byte[]
        {
            TypeUtil.toByte(MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, c * 255.0)), 14),
            TypeUtil.toByte(MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, m * 255.0)), 14),
            TypeUtil.toByte(MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, y * 255.0)), 14),
            TypeUtil.toByte(MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, k * 255.0)), 14)
        };
    }
}
