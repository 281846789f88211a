/*
 * Turns byte passes of CMYK or CMYK-plus-alpha pixels into plain four-byte CMYK data for the TIFF
 * row writer. The constructor converts the encoding options' ARGB background colour to CMYK once
 * and keeps the result. writeBytes then either takes the incoming slice as it is or flattens each
 * alpha pixel against that background, and finally sets bufferPos to the end of the buffer so the
 * whole array counts as written.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorconversion;

import com.belvovio.viewer.internal.c.a.t.a.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.codecs.TiffRasterWriter;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class AlphaPlaneConverter extends TiffRasterWriter.RowWriter {
    private final byte[] alphaPalette;
    private final RenderParameters sourceFormat;

    public AlphaPlaneConverter(TiffOptions2 options, int width, int height, int bitDepth, RenderParameters argbColorSpace) {
        // With no source colour space, the writer is told there are four components per pixel.
        super(options, width, height, bitDepth, (argbColorSpace != null) ? argbColorSpace.getColorFormat().getComponentCount() : 4);
        this.sourceFormat = argbColorSpace;
        this.alphaPalette = rgbToCmyk(options.getEncodingOptions().duplicate());
    }

    @Override
    protected void writeBytes(byte[] passSlice, int offset, int count) {
        // Plain CMYK needs no work, so the slice array itself becomes the buffer; for any other
        // format, buffer keeps what it held before.
        if (ColorSpace2.areEqual(this.sourceFormat.getColorFormat(), ColorSpace2.cmyk())) {
            this.buffer = passSlice;
        } else if (ColorSpace2.areEqual(this.sourceFormat.getColorFormat(), ColorSpace2.cmykAlpha())) {
            // Five bytes in, four bytes out: a 50-byte slice of ten pixels gives 40 bytes.
            this.buffer = new byte[passSlice.length / 5 * 4];
            blendAlpha(passSlice, this.buffer, this.alphaPalette);
        }

        this.bufferPos = this.buffer.length;
    }

    @Override
    protected void writeRow(int[] passSlice, int offset, int count) {
        throw new NotImplementedException2();
    }

    // Each source pixel is four colour bytes followed by an alpha byte; the result is blended over the background colour.
    private static void blendAlpha(byte[] pRGBA, byte[] result, byte[] cmyk) {
        int resultOffset = 0;
        for (int offset = 0; offset < pRGBA.length; offset += 5) {
            byte alpha = pRGBA[offset + 4];

            byte r = pRGBA[offset];
            byte g = pRGBA[offset + 1];
            byte b = pRGBA[offset + 2];
            byte k = pRGBA[offset + 3];

            // As a signed byte, -1 is alpha 255, so the source pixel is kept, and 0 leaves only
            // the background; every other value is blended.
            switch (alpha) {
                case -1:
                    result[resultOffset++] = r;
                    result[resultOffset++] = g;
                    result[resultOffset++] = b;
                    result[resultOffset++] = k;
                    break;
                case 0:
                    result[resultOffset++] = cmyk[0];
                    result[resultOffset++] = cmyk[1];
                    result[resultOffset++] = cmyk[2];
                    result[resultOffset++] = cmyk[3];
                    break;
                default:
                    // q weights the source and p = (255 - alpha)/255 weights the background, since
                    // ~alpha & 0xff equals 255 - (alpha & 0xff). For alpha 128, a source byte of
                    // 200 and a background byte of 0, the value is about 100.4 before
                    // TypeHelper.toByte.
                    double q = (alpha & 0xff) / 255.0;
                    double p = (~alpha & 0xff) / 255.0;
                    result[resultOffset++] = TypeHelper.toByte(Double.valueOf((r & 0xff) * q + (cmyk[0] & 0xff) * p), 14);
                    result[resultOffset++] = TypeHelper.toByte(Double.valueOf((g & 0xff) * q + (cmyk[1] & 0xff) * p), 14);
                    result[resultOffset++] = TypeHelper.toByte(Double.valueOf((b & 0xff) * q + (cmyk[2] & 0xff) * p), 14);
                    result[resultOffset++] = TypeHelper.toByte(Double.valueOf((k & 0xff) * q + (cmyk[3] & 0xff) * p), 14);
            }
        }
    }

    /**
     * c, m and y are the inverted RGB fractions and k is their minimum; c, m and y are then
     * rescaled by 1 - k. Pure red (255,0,0) gives bytes 0, 255, 255, 0, and white gives all zeros.
     * The colour's alpha is not used.
     */
    private byte[] rgbToCmyk(ArgbColor rgb) {
        double c = 1.0 - ((rgb.getRed() & 0xFF) / 255.0);
        double m = 1.0 - ((rgb.getGreen() & 0xFF) / 255.0);
        double y = 1.0 - ((rgb.getBlue() & 0xFF) / 255.0);

        double k = MathHelper.min(MathHelper.min(c, m), y);

        // For black, k is about 1 and dividing by 1 - k would blow up, so only k is kept.
        if (MathHelper.abs(k - 1) < 0.001) {
            c = 0;
            m = 0;
            y = 0;
        } else {
            c = (c - k) / (1 - k);
            m = (m - k) / (1 - k);
            y = (y - k) / (1 - k);
        }

        //Return cmyk values (255 based, 1 byte per value)
        return new byte[]{
                TypeHelper.toByte(Double.valueOf(MathHelper.max(0.0, MathHelper.min(255.0, 255 * c))), 14),
                TypeHelper.toByte(Double.valueOf(MathHelper.max(0.0, MathHelper.min(255.0, 255 * m))), 14),
                TypeHelper.toByte(Double.valueOf(MathHelper.max(0.0, MathHelper.min(255.0, 255 * y))), 14),
                TypeHelper.toByte(Double.valueOf(MathHelper.max(0.0, MathHelper.min(255.0, 255 * k))), 14)
        };
    }
}
