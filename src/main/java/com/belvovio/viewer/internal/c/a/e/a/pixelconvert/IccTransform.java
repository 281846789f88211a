/*
 * Runs each pixel through an ICC colour transform built from a source and a destination profile.
 * The constructor loads both profiles into a CachedTransform, source first, and falls back to a
 * built-in profile for either one that throws IccCurveTag. convertRows normalises each source
 * channel to 0..1, calls transform and scales the result back to bytes. Channel counts come from
 * the source and target pixel formats, so different channel layouts go through the same loop.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.colorprofile.clut.CachedTransform;
import com.belvovio.viewer.internal.colorprofile.clut.ColorTransform2;
import com.belvovio.viewer.internal.colorprofile.clut.IccCurveTag;
import com.belvovio.viewer.internal.collections4.BoundedMap;

public class IccTransform extends PixelConverter {
    protected ColorTransform2 colorTransform;
    private BoundedMap<Object, double[]> doubleCache = new BoundedMap<>();

    public IccTransform(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth, StreamSegment srcProfileSegment, StreamSegment dstProfileSegment) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
        this.colorTransform = new CachedTransform();
        // an unreadable profile is replaced by a built-in one
        try {
            this.colorTransform.addProfile(srcProfileSegment.getStream());
        } catch (IccCurveTag e) {
            this.colorTransform.addProfile(IccProfiles.getRswopProfile().openStream());
        }
        try {
            // The destination profile is added second, after the source profile or its fallback.
            this.colorTransform.addProfile(dstProfileSegment.getStream());
        } catch (IccCurveTag e) {
            this.colorTransform.addProfile(IccProfiles.getSystemProfile().openStream());
        }
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        int inChannels = sourceFormat.getChannelCount();
        int outChannels = targetFormat.getChannelCount();

        for (int row = 0; row < rows; row++) {
            // Rows start at srcOffset plus the inherited sourceStride times the row; dst rows use
            // the dstStride argument.
            int rowIdx = srcOffset + sourceStride * row;
            int outputStartPos = row * dstStride + dstOffset;
            // The in and out buffers are allocated once per row and reused for every sample in
            // that row.
            double[] in = new double[inChannels];
            double[] out = new double[outChannels];
            int index = rowIdx;
            for (int col = 0; col < samples; col++) {
                for (int i = 0; i < inChannels; i++) {
                    in[i] = (double) (src[index++] & 0xFF) / 255;
                }
                colorTransform.transform(in, out);
                for (int i = 0; i < outChannels; i++) {
                    // The cast truncates, so an output of 0.5 becomes 127.5 and is stored as 127.
                    dst[outputStartPos++] = (byte) (out[i] * 255.0);
                }
            }
        }
    }

}
