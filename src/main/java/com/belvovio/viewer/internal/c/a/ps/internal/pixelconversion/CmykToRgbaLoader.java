/*
 * Prepares four-channel CMYK byte data for a PixelLoader. The constructor converts the image's
 * background colour once into four CMYK bytes. prepareBuffer then either uses a four-channel
 * buffer as it is, or folds a five-channel buffer down to four by blending each pixel toward that
 * background colour according to its fifth byte.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.strip.PixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class CmykToRgbaLoader extends PixelLoader
{
    /**
     * Four CMYK bytes for the image background, used as the blend target for transparent and
     * partly transparent pixels.
     */
    private final byte[] palette;
    private final ConversionOptions sourceFormat;

    public CmykToRgbaLoader(ImageData image, int width, int height, int bitsPerSample, ConversionOptions sourceFormat, MemoryScope scope)
    {
        // Without source options the loader is set up for four bits per pixel.
        super(image, width, height, bitsPerSample, sourceFormat != null ? sourceFormat.getPixelDataFormat().getBitsPerPixel() : 4, scope);
        this.sourceFormat = sourceFormat;
        this.palette = cmykToRgba(image.getBackgroundColor());
    }

    @Override
    protected void prepareBuffer(byte[] buffer, int bufferPosition, int bufferLength)
    {
        // For any format other than the two checked here, this.buffer keeps whatever value it held
        // before.
        if (PixelFormat2.areEqual(this.sourceFormat.getPixelDataFormat(), PixelFormat2.getCmyk()))
        {
            this.buffer = buffer;
        }
        else if (PixelFormat2.areEqual(this.sourceFormat.getPixelDataFormat(), PixelFormat2.getCmyk5Channels()))
        {
            this.buffer = new byte[(buffer.length / 5) * 4];
            blendCmyk(buffer, this.buffer, this.palette);
        }
        // bufferOffset is set to the end of the prepared data; for example, folding a 500-byte
        // five-channel buffer gives 400.
        bufferOffset = this.buffer.length;
    }

    @Override
    protected void convertRow(int[] destRow, int row, int bufferOffset)
    {
        throw new NotImplementedException();
    }

    private static void blendCmyk(byte[] source, byte[] target, byte[] blendColor)
    {
        int len = source.length;
        // i steps five source bytes per pixel and j steps four target bytes, so target must hold
        // len / 5 * 4 bytes.
        for (int i = 0, j = 0; i < len; i += 5)
        {
            // The fifth byte is read as a signed value, so 255 arrives as -1, which is why the
            // opaque case tests for -1.
            int a = source[i + 4];
            switch (a)
            {
                case 0: // transparent
                    target[j++] = blendColor[0];
                    target[j++] = blendColor[1];
                    target[j++] = blendColor[2];
                    target[j++] = blendColor[3];
                    break;
                case -1: // opaque
                    target[j++] = source[i];
                    target[j++] = source[i + 1];
                    target[j++] = source[i + 2];
                    target[j++] = source[i + 3];
                    break;
                default: // blended
                    // o and i_o are the source and background weights and they sum to 1; for a =
                    // 51 they are 0.2 and 0.8, so a channel of 200 over a background of 100 gives
                    // 120 before TypeHelper.toByte.
                    double o = (a & 255) / 255d;
                    double i_o = (~a & 255) / 255d;
                    target[j++] = TypeHelper.toByte((source[i] & 255) * o + (blendColor[0] & 255) * i_o);
                    target[j++] = TypeHelper.toByte((source[i + 1] & 255) * o + (blendColor[1] & 255) * i_o);
                    target[j++] = TypeHelper.toByte((source[i + 2] & 255) * o + (blendColor[2] & 255) * i_o);
                    target[j++] = TypeHelper.toByte((source[i + 3] & 255) * o + (blendColor[3] & 255) * i_o);
                    break;
            }
        }
    }

    private static byte[] cmykToRgba(Color2 blendColor)
    {
        // Inverts red, green and blue into cyan, magenta and yellow fractions, and takes the
        // smallest of them as the key.
        double _c = 1.0 - (blendColor.getR() & 255) / 255.0;
        double _m = 1.0 - (blendColor.getG() & 255) / 255.0;
        double _y = 1.0 - (blendColor.getB() & 255) / 255.0;
        double _k = MathUtils.min(MathUtils.min(_c, _m), _y);

        double c;
        double m;
        double y;
        // A key near 1 means black, and the normalising division below would then divide by zero,
        // so the colour channels are set to 0.
        if (MathUtils.abs(_k - 1.0) < 0.001) {
            c = 0;
            m = 0;
            y = 0;
        }
        else {
            // Removes the key from each channel and rescales; red 255, green 128, blue 0 gives a
            // key of 0 and bytes of about 0, 127, 255, 0.
            c = (_c - _k) / (1 - _k);
            m = (_m - _k) / (1 - _k);
            y = (_y - _k) / (1 - _k);
        }

        byte[] ret = new byte[4];
        // Each result is clamped to 0..255 before it is narrowed to a byte.
        ret[0] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c)));
        ret[1] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * m)));
        ret[2] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * y)));
        ret[3] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * _k)));
        return ret;
    }
}
