/*
 * Expands blocks written by AveragingSubsampler into interleaved three-byte pixels. Each pixel
 * gets its own first byte from the block and the block's shared second and third bytes. Blocks are
 * read in row-major order over the block grid.
 */
package com.belvovio.viewer.internal.c.a.cd.g.subsampling;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.v;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.h;

class SubsampledCodec extends ChromaSubsampling implements SampledCodec {


    public SubsampledCodec(v options, int width, int height) {
        super(options, width, height);
    }


    @Override
    public final h expand(byte[] source) {
        return expandSamples(new com.belvovio.viewer.internal.c.a.cd.g.qF.a(source));
    }


    public final h expandSamples(final h source) {
        int alphaBlockSize = horizontalSubsampling * verticalSubsampling;
        int readingPosition = 0;
        int requiredTargetSize = 3 * width * height;
        // Three bytes per output pixel, so a 4 by 2 image needs 24 bytes.
        h result = dgN().SZ(requiredTargetSize);
        int CbOffset = alphaBlockSize;
        int CrOffset = CbOffset + 1;
        for (int blockY = 0; blockY < blocksPerColumn; blockY++) {
            for (int blockX = 0; blockX < blocksPerRow; blockX++) {
                // These reads happen at the block start, so offsets A and A+1 fall just after the
                // A first bytes.
                byte Cb = source.b(readingPosition + CbOffset);
                byte Cr = source.b(readingPosition + CrOffset);
                for (int stepY = 0; stepY < verticalSubsampling; stepY++) {
                    for (int stepX = 0; stepX < horizontalSubsampling; stepX++) {
                        int pixelX = horizontalSubsampling * blockX + stepX;
                        int pixelY = verticalSubsampling * blockY + stepY;
                        int index = 3 * (pixelX + width * pixelY);
                        {
                            // readingPosition advances once per pixel, walking the first bytes in
                            // row order.
                            result.a(index, source.b(readingPosition++));
                            result.a(index + 1, Cb);
                            result.a(index + 2, Cr);
                        }
                    }
                }
                // Skips the two shared bytes. With 2 by 1 factors, each block is 4 bytes: two
                // first bytes, then the pair.
                readingPosition += 2;
            }
        }

        return result;
    }


    @Override
    public int getBlockSize() {
        return horizontalSubsampling * verticalSubsampling + 2;
    }


    @Override
    public long getPackedSize() {
        return blocksPerRow * blocksPerColumn * getBlockSize();
    }
}
