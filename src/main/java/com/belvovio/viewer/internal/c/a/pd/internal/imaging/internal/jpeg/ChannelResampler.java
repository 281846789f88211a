/*
 * Splits the interleaved 8-bit samples of a region into separate channel planes, subsamples each
 * plane, and can merge such planes back into one interleaved buffer. splitChannels copies one
 * channel at a time into a single scratch buffer padded to the maximum sampling factors. It can
 * reduce the sample precision, then passes the scratch to resampleChannel, which returns a new
 * buffer holding either a copy or block averages. mergeChannels reads each plane back by nearest
 * sample. All buffers come from the memory manager inherited from PixelDataLoaderBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;

/**
 * The image channel resampler.
 */
public final class ChannelResampler extends PixelDataLoaderBase {

    /**
     * Splits an interleaved data into separate channels.
     *
     * @param buffer    The source data.
     * @param offset    The source data offset.
     * @param info      The coding parameters.
     * @param rectangle The source image region.
     * @return Resampled channels.
     */
    public final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer[] splitChannels(ByteBuffer2 buffer, int offset, CodingParams info, Rectangle2 rectangle) {
        int channelCount = info.getComponentCount();
        // The region size goes through MathUtils.roundUpToMultiple with the largest horizontal and
        // vertical factors, and the padding loops fill the columns and rows up to w3 and h3. For
        // example, rounding a width of 13 up for a factor of 2 gives 14, where column 14 repeats
        // column 13.
        int w3 = MathUtils.roundUpToMultiple(rectangle.getWidth(), info.getFirstMax() & 0xff);
        int h3 = MathUtils.roundUpToMultiple(rectangle.getHeight(), info.getSecondMax() & 0xff);
        // One scratch buffer serves every channel in turn; the finally block disposes it, since
        // resampleChannel returns a buffer of its own.
        ByteRegionBuffer buffer2 = getMemoryManager().allocate((long) w3 * h3);
        try {
            int buffer2Length = w3 * h3;
            ByteRegionBuffer[] channels = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer[channelCount];

            // getScale1 serves as the source row length in pixels; adding i below picks the
            // channel within each interleaved pixel.
            int srcOffset = offset + ((rectangle.getTop() * info.getScale1() + rectangle.getLeft()) * channelCount);
            // After one row, x has moved width*channelCount bytes, and rowSkip brings it to the
            // same column of the next row: with scale1 100, width 10 and 3 channels, 30 + 270 =
            // 300 bytes.
            int rowSkip = (info.getScale1() - rectangle.getWidth()) * channelCount;
            for (int i = 0; i < channelCount; i++) {
                int x = srcOffset + i;
                int len = 0;
                for (int y = 0; y < rectangle.getHeight(); y++) {
                    for (int cx = 0; cx < rectangle.getWidth(); cx++) {
                        buffer2.setByte(len++, buffer.getByte(x));
                        x += channelCount;
                    }

                    // pad the row to the aligned width with its last value
                    byte last = buffer2.getByte(len - 1);
                    for (int cx = rectangle.getWidth(); cx < w3; cx++) {
                        buffer2.setByte(len++, last);
                    }

                    x += rowSkip;
                }

                // repeat the last row down to the aligned height
                int x0 = (rectangle.getHeight() - 1) * w3;
                int x1 = x0 + w3;
                for (int y = rectangle.getHeight(); y < h3; y++) {
                    ByteRegionBuffer.copy(buffer2, x0, buffer2, x1, w3);
                    x1 += w3;
                }

                // Precision is cut only below 8 bits, over the whole padded plane; getOffset picks
                // the method, and any value other than 0 or 1 throws.
                if (info.getGain() < 8) {
                    int mask;
                    switch (info.getOffset()) {
                        case 0:
                            // Keeps the top gain bits: with gain 6 the shift is 2, so 200 becomes
                            // 50.
                            int shift = 8 - info.getGain();
                            for (int n = 0; n < buffer2Length; n++) {
                                buffer2.setByte(n, (byte) ((buffer2.getByte(n) & 0xff) >> shift));
                            }
                            break;

                        case 1:
                            // Keeps the low gain bits: with gain 6 the mask is 63, so 200 becomes
                            // 8.
                            mask = (1 << info.getGain()) - 1;
                            for (int n = 0; n < buffer2Length; n++) {
                                buffer2.setByte(n, (byte) (buffer2.getByte(n) & 0xff & mask));
                            }
                            break;

                        default:
                            throw new ArgumentOutOfRangeException();
                    }
                }

                channels[i] = this.resampleChannel(buffer2, w3, h3, i, info);
            }
            return channels;
        } finally {
            if (buffer2 != null) {
                buffer2.dispose();
            }
        }
    }

    /**
     * Merges all channels data to a single interleaved buffer.
     *
     * @param channelBuffer The channel data buffers.
     * @param info          The image codec parameters.
     * @param rectangle     The merged data region.
     * @return The merged data buffer.
     */
    public final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer mergeChannels(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer[] channelBuffer, CodingParams info, Rectangle2 rectangle) {
        int m = info.getComponentCount();
        int h = rectangle.getHeight();
        int w = rectangle.getWidth();
        ByteRegionBuffer buffer = getMemoryManager().allocate(new Rectangle2(Point2.getEmpty(), new Size2(w * m, h)));
        int[] prvStep = new int[m];
        int[] pvrWStep = new int[m];
        int[] scl = new int[m];

        byte[] compSy = info.getFirstPlane();
        for (int i = 0; i < m; i++) {
            // prvStep and pvrWStep count how many output pixels share one sample across and down,
            // and scl is the plane's row length, ceil(w*factor/max). That matches
            // resampleChannel's row length when w3 is w rounded up: with w 13, max 2 and factor 1,
            // the step is 2 and the row is 7.
            prvStep[i] = (info.getFirstMax() & 0xff) / (compSy[i] & 0xff);
            pvrWStep[i] = (info.getSecondMax() & 0xff) / (info.getSecondPlane()[i] & 0xff);
            scl[i] = MathUtils.ceilDivide(w * (compSy[i] & 0xff), info.getFirstMax() & 0xff);
        }

        for (int y = 0; y < h; y++) {
            int ofs = y * w;
            for (int x = 0; x < w; x++) {
                int iofs = (ofs + x) * m;
                for (int i = 0; i < m; i++) {
                    // With steps 2 and row 7, pixel (5,3) reads index (3/2)*7 + 5/2 = 9, so
                    // samples are repeated, not interpolated.
                    int iofs2 = (y / pvrWStep[i]) * scl[i];
                    buffer.setByte(iofs + i, channelBuffer[i].allocateFallback().getByte(iofs2 + (x / prvStep[i])));
                }
            }
        }

        return buffer;
    }

    private ByteRegionBuffer resampleChannel(ByteBuffer2 channelBuffer, int w, int h, int i, CodingParams info) {
        ByteRegionBuffer buffer;
        // A channel sampled at the maximum factors both ways needs no averaging and is copied
        // whole.
        if ((info.getFirstPlane()[i] == info.getFirstMax()) && (info.getSecondPlane()[i] == info.getSecondMax())) {
            buffer = getMemoryManager().allocate((long)channelBuffer.getLength());
            ByteRegionBuffer.copy(channelBuffer, buffer, channelBuffer.getCapacity());
        } else {
            int w2 = (w * (info.getFirstPlane()[i] & 0xff)) / (info.getFirstMax() & 0xff);
            int h2 = (h * (info.getSecondPlane()[i] & 0xff)) / (info.getSecondMax() & 0xff);
            buffer = getMemoryManager().allocate((long) w2 * h2);
            int xs = (info.getFirstMax() & 0xff) / (info.getFirstPlane()[i] & 0xff);
            int ys = (info.getSecondMax() & 0xff) / (info.getSecondPlane()[i] & 0xff);
            int s = xs * ys;
            int n = 0;
            // The row count comes from getSecondLimits()[i] and the column count from
            // getFirstLimits()[i]; samples are written one after another, so the column count sets
            // the output row length.
            int[] xx = info.getSecondLimits();
            int[] yy = info.getFirstLimits();
            // average each xs by ys block into one sample
            for (int y = 0; y < xx[i]; y++) {
                int yOfs = y * ys * w;
                for (int x = 0; x < yy[i]; x++) {
                    int val = 0;
                    int xOfs = yOfs + (x * xs);
                    for (int Y = 0; Y < ys; Y++) {
                        for (int X = 0; X < xs; X++) {
                            val += (channelBuffer.getByte(xOfs + X) & 0xff);
                        }
                        xOfs += w;
                    }
                    // Integer division truncates: the 2 by 2 block 10, 20, 30, 41 sums to 101 and
                    // stores 25.
                    val /= s;
                    buffer.setByte(n++, (byte) val);
                }
            }
        }

        return buffer;
    }
}
