/*
 * Expands blocks in the SubsampledAlphaPacker layout back into interleaved pixels of luma, Cb, Cr
 * and extra channel bytes. Every pixel in a block gets that block's single Cb and Cr. getBlockSize
 * and getTotalSize give the size of the packed input that a caller must supply.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling;

import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

class SubsampledAlphaUnpacker extends SubsampledImageBase implements SizedByteTransform {

    public SubsampledAlphaUnpacker(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public final int getBlockSize() {
        return subsampleH * subsampleV * (1 + extraChannels) + 2;
    }

    @Override
    public final long getTotalSize() {
        // Multiplied in long so that a large block count times the block size cannot overflow int.
        return (long) blocksAcross * blocksDown * getBlockSize();
    }

    @Override
    public final byte[] transform(byte[] data) {

        int RGB = 3 + extraChannels;
        int alphaOffset = subsampleH * subsampleV;
        // data must hold at least getTotalSize bytes; shorter input makes the indexing throw
        // ArrayIndexOutOfBoundsException.
        int offset = 0;
        byte[] buffer = new byte[RGB * width * height];
        // Cb and Cr sit right after the block's luma run, at offset subsampleH*subsampleV from the
        // block start and one byte past it.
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
                        buffer[position] = data[offset];
                        buffer[position + 1] = Cb;
                        buffer[position + 2] = Cr;

                        for (int j = 0; j < extraChannels; j++) {
                            // Mirrors the packer's placement: channel j's run starts after the
                            // luma run, Cb, Cr and the j earlier runs.
                            buffer[position + 3 + j] = data[offset + (j + 1) * alphaOffset + 2];
                        }

                        ++offset;
                    }
                }

                // The luma loop moved offset across one run; this skips Cb, Cr and the extra runs
                // to reach the next block. For example, 2x2 with one extra channel moves 4 and
                // then 6, for 10 in total.
                offset += extraChannels * alphaOffset + 2;

            }
        }

        return buffer;
    }
}
