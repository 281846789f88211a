/*
 * Holds an 8-bit channel of a fixed size at the origin and refills it by resampling other channel
 * data. The constructor fixes the bounds and allocates a zeroed buffer of width*height bytes.
 * resize keeps those bounds and replaces the buffer with a bilinear resample of the given data,
 * whose size comes from the original bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.common.api.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.api.pdf.internal.imaging.internal.helpers.TypeHelper;

/// <summary>
/// The scaled alpha channel.
/// </summary>

public final class ScaledChannel {
    private byte[] data;
    /**
     * Both the getter and the private setter go through Clone, so the bounds stay fixed after
     * construction.
     */
    private Rectangle2 bounds = new Rectangle2();

    /// <summary>
    /// Initializes a new instance of the <see cref="ScaledChannel" /> class.
    /// </summary>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    public ScaledChannel(int width, int height) {
        this.setBounds(new Rectangle2(0, 0, width, height));
        this.setData(new byte[this.getBounds().getWidth() * this.getBounds().getHeight()]);
    }

    /// <summary>
    /// Gets the pixel data.
    /// </summary>
    /// <value>
    /// The pixels data.
    /// </value>
    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /// <summary>
    /// Gets the bounds.
    /// </summary>
    /// <value>
    /// The bounds.
    /// </value>
    public final Rectangle2 getBounds() {
        return bounds.Clone();
    }

    private void setBounds(Rectangle2 value) {
        bounds = value.Clone();
    }

    /**
     * Samples each output pixel from a 2x2 source block; the ratios use the size minus one, so
     * with source width 11 and new width 5 the ratio is 2, and output column 2 reads columns 4 and
     * 5.
     */
    private static byte[] bilinearResample(byte[] src, int srcWidth, int srcHeight, int newWidth, int newHeight) {
        byte[] resample = new byte[newWidth * newHeight];
        float widthRatio = ((float)(srcWidth - 1)) / newWidth;
        float heightRatio = ((float)(srcHeight - 1)) / newHeight;
        float i = 0.0f;
        int destOffset = 0;
        while (i < newHeight) {
            float j = 0.0f;
            while (j < newWidth) {
                int srcX = TypeHelper.truncate((float)(j * widthRatio));
                int srcY = TypeHelper.truncate((float)(i * heightRatio));
                float mFractionWidth = j * widthRatio - srcX;
                float mFractionHeight = i * heightRatio - srcY;
                float oneMinusH = 1f - mFractionHeight;
                float oneMinusW = 1f - mFractionWidth;
                int offset = srcY * srcWidth + srcX;
                // Values are centred on zero before weighting and shifted back by 0.5 afterwards;
                // because the four weights sum to one, the shift cancels. For example, bytes 0 and
                // 255 at weight 0.5 give 0.5, which scales to 127.5.
                double a = (src[offset] & 255) / 255.0 - 0.5;
                double b = (src[offset + 1] & 255) / 255.0 - 0.5;
                double c = (src[offset + srcWidth] & 255) / 255.0 - 0.5;
                double d = (src[offset + srcWidth + 1] & 255) / 255.0 - 0.5;
                double pixel = a * oneMinusW * oneMinusH + b * mFractionWidth * oneMinusH + c * mFractionHeight * oneMinusW + d * (mFractionWidth * mFractionHeight) + 0.5;
                // The scaled value is limited to the range 0 to 255 before it becomes a byte.
                resample[destOffset++] = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255.0, ((double) pixel) * 255.0)));
                j++;
            }
            i++;
        }
        return resample;
    }

    /// <summary>
    /// Resizes this alpha channel.
    /// </summary>
    /// <param name="originalBounds">The original image bounds.</param>
    /// <param name="originalData">The original image pixels.</param>
    public final void resize(Rectangle2 originalBounds, byte[] originalData) {
        // The target size is this channel's bounds and the source size is originalBounds, so
        // originalData must hold that width*height in bytes.
        Rectangle2 bounds = this.getBounds();
        this.setData(bilinearResample(originalData, originalBounds.getWidth(), originalBounds.getHeight(), bounds.getWidth(), bounds.getHeight()));
    }
}
