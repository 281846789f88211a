/*
 * Converts between interleaved pixel bytes and separate per-component planes that each have their
 * own sampling factors. splitTiles cuts a rectangle out of an interleaved buffer, pads each
 * component to whole multiples of the largest factors, reduces bit depth when it is below 8, and
 * passes the plane to downsampleTile, which averages blocks for subsampled components.
 * expandComponents goes the other way, repeating each stored sample across its block to rebuild
 * full-size planes. All sizes come from the ChannelBuffer counts and factor arrays.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.MathUtils;
import com.belvovio.viewer.internal.drawing8.IntRect;

/// Class to hold jpeg component sampler.

public class ComponentSampler {

    public static byte[][] splitTiles(byte[] src, int off, ChannelBuffer s, IntRect r1) {
        int pc = s.getCount();
        int w = MathUtils.roundUpToMultiple(r1.getWidth(), s.getMaxFirstChannel() & 0xff);
        int h = MathUtils.roundUpToMultiple(r1.getHeight(), s.getMaxSecondChannel() & 0xff);
        // One scratch plane is reused for every component; this works because downsampleTile
        // always returns a new array, even when it does not subsample.
        byte[] tmpData = new byte[w * h];
        byte[][] result = new byte[pc][];
        // The source holds pc bytes per pixel and rows of getScaleX() pixels, so the start is the
        // rect's top-left pixel index times pc, and stride skips the rest of each source row.
        int pos = off + (r1.getTop() * s.getScaleX() + r1.getLeft()) * pc;
        int stride = (s.getScaleX() - r1.getWidth()) * pc;
        for (int comp = 0; comp < pc; ++comp) {
            int inPos = pos + comp;
            int outPos = 0;
            for (int row = 0; row < r1.getHeight(); ++row) {
                for (int col = 0; col < r1.getWidth(); ++col) {
                    tmpData[outPos++] = src[inPos];
                    inPos += pc;
                }

                // Pads each row to width w by repeating its last sample, e.g. width 13 with a
                // largest factor of 2 gives w 14 and one repeated sample; at least one column is
                // needed to have a last sample.
                byte lastPix = tmpData[outPos - 1];
                for (int col = r1.getWidth(); col < w; ++col) {
                    tmpData[outPos++] = lastPix;
                }

                inPos += stride;
            }

            // off1 stays on the last real row, so every extra row up to h is a copy of it.
            int off1 = (r1.getHeight() - 1) * w;
            int off2 = off1 + w;
            for (int row = r1.getHeight(); row < h; ++row) {
                System.arraycopy(tmpData, off1, tmpData, off2, w);
                off2 += w;
            }

            if (s.getBitDepth() < 8) {
                // getHeight() picks the reduction: 0 keeps the top bits, so with bit depth 4 the
                // byte 0xAB becomes 0x0A, and 1 keeps the low bits, giving 0x0B; any other value
                // throws.
                switch (s.getHeight()) {
                    case 0:
                        int shift = 8 - s.getBitDepth();
                        for (int i = 0; i < tmpData.length; ++i) {
                            tmpData[i] = (byte) ((tmpData[i] & 0xff) >> shift);
                        }
                        break;

                    case 1:
                        int mask = ((1 << s.getBitDepth()) - 1);
                        for (int i = 0; i < tmpData.length; ++i) {
                            tmpData[i] = (byte) ((tmpData[i] & 0xff) & mask);
                        }
                        break;

                    default:
                        throw new ArgumentOutOfRangeException2();
                }
            }

            result[comp] = downsampleTile(tmpData, w, h, comp, s);
        }
        return result;
    }

    /// Expands the components.
    /// @param comps components
    /// @param s ChannelBuffer
    /// @param r1 the pixel rect

    public static byte[][] expandComponents(byte[][] comps, ChannelBuffer s, IntRect r1) {
        byte[][] expandedComps = new byte[s.getCount()][];
        for (int comp = 0; comp < s.getCount(); ++comp) {
            byte[] output = new byte[r1.getWidth() * r1.getHeight()];
            // sx and sy are how many output pixels share one stored sample and wc is the stored
            // row width, e.g. width 13, largest factor 2 and factor 1 give sx 2 and wc 7, so
            // output column 12 reads stored sample 6.
            int sx = (s.getMaxFirstChannel() & 0xff) / (s.getFirstChannel()[comp] & 0xff);
            int sy = (s.getMaxSecondChannel() & 0xff) / (s.getSecondChannel()[comp] & 0xff);
            int wc = MathUtils.ceilDivide(r1.getWidth() * (s.getFirstChannel()[comp] & 0xff), s.getMaxFirstChannel() & 0xff);
            for (int row = 0; row < r1.getHeight(); ++row) {
                int o1 = row * r1.getWidth();
                int i0 = (int) (row / sy) * wc;
                for (int x = 0; x < r1.getWidth(); ++x) {
                    output[o1 + x] = comps[comp][i0 + x / sx];
                }
            }
            expandedComps[comp] = output;
        }
        return expandedComps;
    }

    /// Downsamples the tile.
    /// @param tileSamples The tile samples.
    /// @param w Width of the tile.
    /// @param h Height of the tile.
    /// @param c Component index.
    /// @param s ChannelBuffer
    /// @return Downsampled tile data.

    private static byte[] downsampleTile(byte[] tileSamples, int w, int h, int c, ChannelBuffer s) {
        byte[] samples;
        if (s.getFirstChannel()[c] == s.getMaxFirstChannel() && s.getSecondChannel()[c] == s.getMaxSecondChannel()) {
            samples = new byte[tileSamples.length];
            System.arraycopy(tileSamples, 0, samples, 0, tileSamples.length);
        } else {
            samples = new byte[(w * (s.getFirstChannel()[c] & 0xff) / (s.getMaxFirstChannel() & 0xff)) * (h * (s.getSecondChannel()[c] & 0xff) / (s.getMaxSecondChannel() & 0xff))];

            int sx = (s.getMaxFirstChannel() & 0xff) / (s.getFirstChannel()[c] & 0xff);
            int sy = (s.getMaxSecondChannel() & 0xff) / (s.getSecondChannel()[c] & 0xff);
            // Each output sample is the truncated mean of an sx by sy block of the tile, e.g. a 2
            // by 2 block of 10, 11, 12 and 13 sums to 46 and stores 11.
            int dex = sx * sy;
            int p = 0;
            for (int row = 0; row < s.getScaledSecond()[c]; ++row) {
                int p0 = row * sy * w;
                for (int col = 0; col < s.getScaledFirst()[c]; ++col) {
                    int v = 0;
                    int pos = p0 + col * sx;
                    for (int y = 0; y < sy; ++y) {
                        for (int x = 0; x < sx; ++x) {
                            v += (tileSamples[pos + x] & 0xff);
                        }
                        pos += w;
                    }
                    v /= dex;
                    samples[p++] = (byte) v;
                }
            }
        }
        return samples;
    }
}
