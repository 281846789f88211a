/*
 * Resamples one plane of byte samples to a fixed target size using bilinear interpolation. The
 * constructor fixes the target bounds and allocates a placeholder buffer. resampleInto reads
 * pixels laid out at the size of sourceBounds and, when PsdStreamHelper reports more than one byte
 * per sample, passes them through ColorConverter before and after. It then replaces the buffer
 * with the resampled plane.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

public final class BytePlaneResampler {
    private byte[] pixelBuffer;

    public final byte[] getPixelBuffer() {
        return pixelBuffer;
    }

    public final void setPixelBuffer(byte[] value) {
        pixelBuffer = value;
    }

    private Rectangle2 privateBounds;

    public final Rectangle2 getBounds() {
        return privateBounds;
    }

    private void setBounds(Rectangle2 value) {
        privateBounds = value;
    }
    private int sourceWidth;
    private int sourceHeight;
    private int bitsPerComponent;

    public BytePlaneResampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, int bitsPerComponent) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.bitsPerComponent = bitsPerComponent;

        setBounds(new Rectangle2(0, 0, targetWidth, targetHeight));
        setPixelBuffer(new byte[getBounds().getWidth() * getBounds().getHeight()]);
    }

    /**
     * Precondition: the source has at least two columns and two rows, because each target pixel
     * reads a 2x2 block starting at the floored position.
     */
    private byte[] bilinearResample(byte[] source, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        byte[] resampled = new byte[targetWidth * targetHeight];

        // Dividing by the target size rather than target minus one keeps x*scaleX below
        // sourceWidth-1, so xf+1 stays in range. Example: source 5 wide and target 8 give 0.5; x=3
        // maps to 1.5, so xf is 1 and fracX is 0.5.
        float scaleX = (float)(sourceWidth - 1) / (float)(targetWidth);
        float scaleY = (float)(sourceHeight - 1 ) / (float)(targetHeight);

        int newIndex = 0;
        for (int y = 0; y < targetHeight; y++) {
            for (int x = 0; x < targetWidth; x++) {
                int xf = TypeHelper.floorToInt((float)(x) * scaleX);
                int yf = TypeHelper.floorToInt((float)(y) * scaleY);

                float fracX = (float)(x) * scaleX - (float)(xf);
                float fracY = (float)(y) * scaleY - (float)(yf);

                int index = yf * sourceWidth + xf;

                // Subtracting 0.5 here and adding it back cancels, since the four weights sum to
                // 1, so the result is the plain weighted average on a 0..255 scale. Example: 0 and
                // 255 with fracX 0.5 and fracY 0 give 127.5 before clamping and conversion.
                double pixel0 = (source[index] & 0xFF) / 255.0 - 0.5;
                double pixel1 = (source[index + 1] & 0xFF) / 255.0 - 0.5;
                double pixel2 = (source[index + sourceWidth] & 0xFF) / 255.0 - 0.5;
                double pixel3 = (source[index + sourceWidth + 1] & 0xFF) / 255.0 - 0.5;

                double resultingValue = (0.5f + (
                                pixel0 * (1 - fracX) * (1 - fracY) +
                                        pixel1 * (fracX) * (1 - fracY) +
                                        pixel2 * (fracY) * (1 - fracX) +
                                        pixel3 * (fracX * fracY)
                        )
                ) * 255.0f;

                resampled[newIndex++] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0f, resultingValue)));
            }
        }

        return resampled;
    }

    public final void resampleInto(Rectangle2 sourceBounds, byte[] pixels) {
        if (PsdStreamHelper.getBytesPerSample(bitsPerComponent) > 1) {
            pixels = ColorConverter.readPixels(pixels, bitsPerComponent);
        }

        pixels = bilinearResample(pixels, sourceBounds.getWidth(), sourceBounds.getHeight(), getBounds().getWidth(), getBounds().getHeight());

        if (PsdStreamHelper.getBytesPerSample(bitsPerComponent) > 1) {
            pixels = ColorConverter.writePixels(pixels, bitsPerComponent);
        }

        setPixelBuffer(pixels);
    }
}
