/*
 * Supplies CMYK sample rows to the strip decoder. Byte rows that are already four-channel CMYK, or
 * that arrive with no color context, become the buffer directly. Five-channel rows carrying an
 * alpha byte are reduced to four channels by blending each pixel over a fallback color. The
 * constructor derives that fallback color once, by RGB-to-CMYK conversion of the compression
 * options' color. Integer sample decoding is not implemented.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.colorspaces;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.runlength.TiffRasterDecoder.StripDecoder;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

/// <summary>
/// Implementation for 32-bit CMYK color space.
/// </summary>
public class CmykPixelSource extends StripDecoder {
    private final RenderContext2 colorSpace;
    private final byte[] fallbackColor;

    public CmykPixelSource(TiffOptions2 options, int height, int width, int highPadding, RenderContext2 colorSpace) {
        // Bits per pixel come from the color context's handler, or are 4 when no context is given.
        super(options, height, width, highPadding, colorSpace != null ? colorSpace.getHandler().getBitsPerPixel() : 4);
        this.colorSpace = colorSpace;
        // The fallback color is computed once here and reused for every row.
        this.fallbackColor = computeFallbackColor(options.getCompression().copyColor());

    }

    @Override
    protected void decodeByteSamples(byte[] src, int cpOfs, int cpCount) {
        // For a handler that matches neither check, buffer keeps its previous value.
        if (colorSpace == null || PixelFormat2.areEquivalent(colorSpace.getHandler(), PixelFormat2.getCmyk())) {
            this.buffer = src;
        } else if (PixelFormat2.areEquivalent(colorSpace.getHandler(), PixelFormat2.createCmyk5())) {
            // Five source bytes become four, so a 10-byte row of two pixels yields 8 bytes.
            this.buffer = new byte[src.length / 5 * 4];
            convertCmykRow(src, buffer, fallbackColor);
        }

        bufferPos = this.buffer.length;
    }

    @Override
    protected void decodeSamples(int[] dest, int cpOfs, int cpCount) {
        throw new NotImplementedException2();
    }

    // Each source pixel is C, M, Y, K followed by an alpha byte: opaque pixels are
    // copied, fully transparent ones take the fallback color, the rest are blended.
    private static void convertCmykRow(byte[] src, byte[] dst, byte[] fallback) {
        int j = 0;
        for (int i = 0; i < src.length; i += 5) {
            // Alpha is a signed byte, so case -1 matches 0xFF (fully opaque) and case 0 matches
            // fully transparent.
            byte alpha = src[i + 4];
            byte c = src[i];
            byte m = src[i + 1];
            byte y = src[i + 2];
            byte k = src[i + 3];
            switch (alpha) {
                case -1:
                    dst[j++] = c;
                    dst[j++] = m;
                    dst[j++] = y;
                    dst[j++] = k;
                    break;
                case 0:
                    dst[j++] = fallback[0];
                    dst[j++] = fallback[1];
                    dst[j++] = fallback[2];
                    dst[j++] = fallback[3];
                    break;
                default: {
                    // Opacity and transparency sum to 1: alpha 0x80 gives 128/255 and 127/255, so
                    // cyan 200 over a fallback of 0 yields about 100.4 before the byte conversion.
                    double opacity = (alpha & 0xFF) / 255.0;
                    double transparency = (~alpha & 0xFF) / 255.0;
                    dst[j++] = CharFactory.toByte(Double.valueOf((c & 0xFF) * opacity
                            + (fallback[0] & 0xFF) * transparency), 14);
                    dst[j++] = CharFactory.toByte(Double.valueOf((m & 0xFF) * opacity
                            + (fallback[1] & 0xFF) * transparency), 14);
                    dst[j++] = CharFactory.toByte(Double.valueOf((y & 0xFF) * opacity
                            + (fallback[2] & 0xFF) * transparency), 14);
                    dst[j++] = CharFactory.toByte(Double.valueOf((k & 0xFF) * opacity
                            + (fallback[3] & 0xFF) * transparency), 14);
                    break;
                }
            }
        }
    }

    /**
     * Converts RGB to CMYK: C, M and Y are each one minus the channel over 255, K is their
     * minimum, and C, M and Y are then rescaled by 1 - K. Red (255, 0, 0) gives C=0, M=1, Y=1,
     * K=0, stored as 0, 255, 255, 0.
     */
    private byte[] computeFallbackColor(ArgbColor color) {
        double maxRed = 255;
        double maxValue = 255;
        double maxBlue = 255;
        double cyan = 1 - (color.getRed() & 0xFF) / maxRed;
        double magenta = 1 - (color.getGreen() & 0xFF) / maxValue;
        double yellow = 1 - (color.getBlue() & 0xFF) / maxBlue;
        double black = DoubleMath.min(DoubleMath.min(cyan, magenta), yellow);
        double cyanPart;
        double magentaPart;
        double yellowPart;
        // When K is within 0.001 of 1 the color is black and the rescale would divide by nearly
        // zero, so the chroma parts are zeroed; RGB (0, 0, 0) gives 0, 0, 0, 255.
        if (DoubleMath.abs(black - 1.0) < 0.001) {
            cyanPart = 0;
            magentaPart = 0;
            yellowPart = 0;
        } else {
            cyanPart = (cyan - black) / (1.0 - black);
            magentaPart = (magenta - black) / (1.0 - black);
            yellowPart = (yellow - black) / (1.0 - black);
        }
        byte[] result = new byte[4];
        // Each part is scaled to 0..255 and clamped to that range before the byte conversion.
        result[0] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(maxValue, maxValue * cyanPart))), 14);
        result[1] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(maxValue, maxValue * magentaPart))), 14);
        result[2] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(maxValue, maxValue * yellowPart))), 14);
        result[3] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(maxValue, maxValue * black))), 14);
        return result;
    }

}
