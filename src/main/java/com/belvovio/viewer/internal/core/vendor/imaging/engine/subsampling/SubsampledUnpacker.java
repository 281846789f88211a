/*
 * Expands blocks of luma samples plus one Cb and Cr, as written by SubsampledPacker, into
 * interleaved three-byte pixels. The block's Cb and Cr are copied into every pixel it covers.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling;

import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

class SubsampledUnpacker extends SubsampledImageBase implements SizedByteTransform {

    public SubsampledUnpacker(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public final int getBlockSize() {
        // Matches SubsampledPacker's stride; 2x2 factors give 6 bytes per block.
        return subsampleH * subsampleV + 2;
    }

    @Override
    public final long getTotalSize() {
        return (long) blocksAcross * blocksDown * getBlockSize();
    }

    @Override
    public final byte[] transform(byte[] data) {
        int RGB = 3;
        int alphaOffset = subsampleH * subsampleV;
        // data must hold getTotalSize bytes; shorter input makes the indexing throw
        // ArrayIndexOutOfBoundsException.
        int offset = 0;
        byte[] buffer = new byte[RGB * width * height];
        int cbOffset = alphaOffset;
        int crOffset = alphaOffset + 1;

        for (int by = 0; by < blocksDown; by++) {
            for (int bx = 0; bx < blocksAcross; bx++) {

                byte Cb = data[offset + cbOffset];
                byte Cr = data[offset + crOffset];
                for (int y = 0; y < subsampleV; y++) {
                    for (int x = 0; x < subsampleH; x++) {
                        int cx = subsampleH * bx + x;
                        int cy = subsampleV * by + y;
                        int position = RGB * (cx + width * cy);
                        buffer[position] = data[offset++];
                        buffer[position + 1] = Cb;
                        buffer[position + 2] = Cr;
                    }
                }

                // The luma loop already moved offset past the samples; this skips Cb and Cr to
                // reach the next block.
                offset += 2;
            }
        }

        return buffer;
    }
}
