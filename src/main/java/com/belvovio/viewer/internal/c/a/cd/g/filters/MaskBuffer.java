/*
 * Holds an 8-bit mask as a row-major byte array whose bounds start at the origin. It resizes
 * incoming mask data to those bounds by bilinear interpolation.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class MaskBuffer {
    /**
     * One byte per pixel in row-major order; setPixels stores the given array without checking its
     * length against the bounds.
     */
    private byte[] privatePixels;

    public final byte[] getPixels() {
        return privatePixels;
    }

    public final void setPixels(byte[] value) {
        privatePixels = value;
    }

    private Rectangle2 privateBounds = new Rectangle2();

    public final Rectangle2 getBounds() {
        // Returns a copy, so callers cannot move or resize the mask through it.
        return privateBounds.copy();
    }

    private void setBounds(Rectangle2 value) {
        privateBounds = value.copy();
    }

    public MaskBuffer(int width, int height) {
        setBounds(new Rectangle2(0, 0, width, height));
        // The array length is width times height, taken from the bounds just set.
        setPixels(new byte[getBounds().getWidth() * getBounds().getHeight()]);
    }

    /**
     * Bilinear resampling. Scaling by (old - 1) / new keeps X0 at or below oWidth - 2, so X0 + 1
     * stays in the same row. Example: oWidth 5, nWidth 2 gives a factor of 2.0, and x = 1 samples
     * columns 2 and 3. A source one pixel wide or high reuses the pixel itself as its neighbour.
     */
    private byte[] resample(byte[] src, int oWidth, int oHeight, int nWidth, int nHeight) {
        byte[] output = new byte[nWidth * nHeight];

        float WFactor = (float) (oWidth - 1) / nWidth;
        float HFactor = (float) (oHeight - 1) / nHeight;

        double v00, v01, v10, v11, vo;
        int X0, Y0, p0, p1, p2, p3;
        float XO, YO;

        int idx = 0;
        for (int y = 0; y < nHeight; y++) {
            for (int x = 0; x < nWidth; x++) {
                X0 = TypeHelper.toInt(WFactor * x);
                Y0 = TypeHelper.toInt(HFactor * y);
                XO = WFactor * x - X0;
                YO = HFactor * y - Y0;

                p0 = Y0 * oWidth + X0;

                p1 = p0 + (oWidth > 1 ? 1 : 0);
                p2 = p0 + (oHeight > 1 ? oWidth : 0);
                p3 = p2 + (oWidth > 1 ? 1 : 0);

                // Masking with 0xFF reads each byte as a value from 0 to 255 rather than as a
                // signed value.
                v00 = (src[p0] & 0xFF) / 255.0;
                v01 = (src[p1] & 0xFF) / 255.0;
                v10 = (src[p2] & 0xFF) / 255.0;
                v11 = (src[p3] & 0xFF) / 255.0;

                // The four weights sum to 1, so shifting the samples by 0.5 and adding 0.5 back
                // leaves the blend unchanged apart from float rounding.
                v00 -= 0.5;
                v01 -= 0.5;
                v10 -= 0.5;
                v11 -= 0.5;

                vo = v00 * (1.0f - XO) * (1.0f - YO);
                vo += v01 * XO * (1.0f - YO);
                vo += v10 * YO * (1.0f - XO);
                vo += v11 * ((XO) * (YO));
                vo += 0.5;
                vo *= 255.0;

                // Clamps the value to the byte range before conversion.
                vo = MathOps.max(0, vo);
                vo = MathOps.min(255, vo);
                output[idx++] = TypeHelper.toByte(vo);
            }
        }

        return output;
    }

    /**
     * rect supplies only the source size, and oPixels must hold its width times height bytes. The
     * new pixels take this mask's bounds, which stay unchanged.
     */
    public final void resize(Rectangle2 rect, byte[] oPixels) {
        setPixels(resample(oPixels, rect.getWidth(), rect.getHeight(), getBounds().getWidth(), getBounds().getHeight()));
    }
}
