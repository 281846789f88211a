/*
 * Packs interleaved pixels, each made of luma, Cb, Cr and then the extra channel bytes, into
 * subsampled blocks that also carry the extra channels. SubsampledAlphaUnpacker reads this layout
 * back. Blocks are written left to right and top to bottom, and within a block the samples go row
 * by row.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling;

import com.belvovio.viewer.internal.core.vendor.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.arrays.Strings;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

class SubsampledAlphaPacker extends SubsampledImageBase implements ByteTransform {

    public SubsampledAlphaPacker(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Bytes per packed block. With 2x2 subsampling and one extra channel this is 4*2+2 = 10: four
     * luma bytes, Cb, Cr, then four extra samples.
     */
    public final int getAlphaBlockStride() {
        return subsampleH * subsampleV * (1 + extraChannels) + 2;
    }

    @Override
    public final byte[] transform(byte[] data) {

        byte[] buffer;
        // Bytes per input pixel: Y, Cb, Cr, plus one byte per extra channel.
        int RGB = 3 + extraChannels;
        int length = width * height * RGB;
        // Samples per block; this is also the length of each extra channel's run inside a block.
        int alphaOffset = subsampleH * subsampleV;
        if (data == null) {
            throw new ArgumentNullException3("data");
        } else if (data.length < length) {
            throw new DecodingException(Strings.format("Invalid data buffer lenght {0}. Must be at least {1}",
                    new Object[]{data.length, length}));
        } else {
            int offset = 0;
            // Each block holds its luma samples, Cb, Cr, then the samples of every extra channel.
            buffer = new byte[getAlphaBlockStride() * blocksAcross * blocksDown];

            for (int by = 0; by < blocksDown; by++) {
                for (int bx = 0; bx < blocksAcross; bx++) {

                    // The sums are shorts, so they stay exact only while a block has at most 128
                    // samples (128*255 = 32640).
                    short cbAcc = 0;
                    short crAcc = 0;
                    short count = 0;
                    for (int y = 0; y < subsampleV; y++) {
                        for (int x = 0; x < subsampleH; x++) {
                            int cx = subsampleH * bx + x;
                            int cy = subsampleV * by + y;
                            // The constructor's divisibility rules make this test always pass, so
                            // count ends at subsampleH*subsampleV and the division below never
                            // sees zero.
                            if (cy < height && cx < width) {
                                count++;
                                int position = RGB * (cx + width * cy);
                                // Masking with 255 adds each byte as an unsigned value from 0 to
                                // 255 rather than as a negative number.
                                cbAcc += data[(int) (position + 1)] & 255;
                                crAcc += data[(int) (position + 2)] & 255;
                            }
                        }
                    }

                    // Integer division truncates: Cb samples 100, 101, 102 and 103 sum to 406 and
                    // give 101.
                    byte Cb = (byte) (cbAcc / count);
                    byte Cr = (byte) (crAcc / count);

                    // This second pass writes the luma bytes in row order within the block. It
                    // needs no bounds test because every block is full.
                    for (int y = 0; y < subsampleV; y++) {
                        for (int x = 0; x < subsampleH; x++) {
                            int cx = subsampleH * bx + x;
                            int cy = subsampleV * by + y;
                            int position = RGB * (cx + width * cy);
                            buffer[offset] = (byte) data[position];

                            for (int j = 0; j < extraChannels; j++) {
                                // Extra channel j goes after the luma run, Cb, Cr and the j
                                // earlier channel runs, at the same sample index as the luma byte
                                // just written.
                                buffer[(int) (offset + (j + 1) * alphaOffset + 2)] = data[(int) (position + 3 + j)];
                            }

                            ++offset;
                        }
                    }

                    buffer[offset++] = Cb;
                    buffer[offset++] = Cr;
                    // Inside the loop only the luma bytes advanced offset, so step over the extra
                    // channel runs already filled to reach the start of the next block.
                    offset += extraChannels * alphaOffset;
                }
            }

            return buffer;
        }
    }
}
