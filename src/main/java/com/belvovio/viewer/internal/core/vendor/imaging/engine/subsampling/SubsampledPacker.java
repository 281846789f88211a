/*
 * Packs interleaved three-byte pixels of luma, Cb and Cr into blocks, each holding the block's
 * luma samples followed by one averaged Cb and Cr. SubsampledUnpacker reads this layout back.
 * Blocks go left to right and top to bottom, and the luma inside a block goes row by row.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling;

import com.belvovio.viewer.internal.core.vendor.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.arrays.Strings;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

class SubsampledPacker extends SubsampledImageBase implements ByteTransform {

    public SubsampledPacker(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * With 2x1 factors the stride is 4: two luma bytes, Cb and Cr.
     */
    public final int getBlockStride() {
        return subsampleH * subsampleV + 2;
    }

    @Override
    public final byte[] transform(byte[] data) {
        byte[] buffer = null;
        int RGB = 3;
        int length = width * height * RGB;
        if (data == null) {
            throw new ArgumentNullException3("data");
        }
        // For example, a 4x2 image needs at least 24 input bytes; any bytes beyond that are
        // ignored.
        if (data.length < length) {
            throw new DecodingException(Strings.format("Invalid data buffer lenght {0}. Must be at least {1}",
                    new Object[]{data.length, length}));
        }
        int offset = 0;
        int count;
        // Each block holds its luma samples followed by one averaged Cb and Cr.
        buffer = new byte[getBlockStride() * blocksAcross * blocksDown];
        for (int by = 0; by < blocksDown; by++) {
            for (int bx = 0; bx < blocksAcross; bx++) {
                // The sums are ints, so the short range does not limit the block size here.
                int cbAcc = 0;
                int crAcc = 0;
                count = 0;
                for (int y = 0; y < subsampleV; y++) {
                    int cy = subsampleV * by + y;
                    // Under the constructor's multiple rules these edge breaks never fire, so
                    // count reaches subsampleH*subsampleV and the division below never divides by
                    // zero.
                    if (cy >= height) {
                        break;
                    }

                    for (int x = 0; x < subsampleH; x++) {
                        int cx = subsampleH * bx + x;
                        if (cx >= width) {
                            break;
                        }

                        int position = RGB * (cx + width * cy);
                        buffer[offset++] = (byte) data[position];
                        cbAcc += data[(int) (position + 1)] & 255;
                        crAcc += data[(int) (position + 2)] & 255;
                        ++count;
                    }
                }

                // Truncating average: Cb samples 10 and 13 give 23/2 = 11.
                byte Cb = (byte) (cbAcc / count);
                byte Cr = (byte) (crAcc / count);
                buffer[offset++] = Cb;
                buffer[offset++] = Cr;
            }
        }

        return buffer;
    }
}
