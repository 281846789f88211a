package com.belvovio.viewer.internal.c.a.cd.g.subsampling;

import com.belvovio.viewer.internal.c.a.cd.b.b.j;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.v;

/**
 * Packs interleaved three-byte pixels into blocks. Each block holds horizontal times vertical
 * first bytes, followed by the averages of the second and third bytes.
 * SubsampledCodec.expandSamples reads this layout back, so block size and byte order must stay in
 * step with it.
 */
public class AveragingSubsampler extends ChromaSubsampling implements PixelConverter {


    public AveragingSubsampler(v options, int width, int height) {
        super(options, width, height);
    }


    @Override
    public byte[] convert(byte[] data) {
        // Only the first width*height*3 bytes are read, so longer buffers are accepted.
        int requiredSourceSize = width * height * 3;
        if (data == null)
            throw new d_2("data");
        else if (data.length < requiredSourceSize)
            throw new j(F.a(
                    "Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, requiredSourceSize}));

        int targetIndex = 0;
        // A 4 by 2 image with 2 by 2 factors gives 2 blocks of 6 bytes, 12 bytes in all.
        byte[] converted = new byte[getBlockSize() * blocksPerRow * blocksPerColumn];
        for (int blockY = 0; blockY < blocksPerColumn; blockY++) {
            for (int blockX = 0; blockX < blocksPerRow; blockX++) {
                int Cb = 0;
                int Cr = 0;
                int pixels = 0;

                for (int stepY = 0; stepY < verticalSubsampling; stepY++) {
                    int pixelY = verticalSubsampling * blockY + stepY;
                    if (pixelY >= height) {
                        break;
                    }

                    for (int stepX = 0; stepX < horizontalSubsampling; stepX++) {
                        int pixelX = horizontalSubsampling * blockX + stepX;
                        if (pixelX >= width) {
                            break;
                        }

                        int index = 3 * (pixelX + width * pixelY);
                        // First bytes are stored row by row within the block; with 2 by 2 factors
                        // the order is pixels (0,0), (1,0), (0,1), (1,1).
                        converted[targetIndex++] = data[index];
                        Cb += data[index + 1] & 0xff;
                        Cr += data[index + 2] & 0xff;
                        pixels++;
                    }
                }

                if (pixels != 0) {
                    // Integer division truncates, so a sum of 406 over 4 pixels gives 101. The
                    // averages stay within 0 to 255 before the byte cast.
                    converted[targetIndex++] = (byte) (Cb / pixels);
                    converted[targetIndex++] = (byte) (Cr / pixels);
                }
                else {
                    // With no pixels counted, both sums are still 0, so zeros are written.
                    converted[targetIndex++] = (byte) Cb;
                    converted[targetIndex++] = (byte) Cr;
                }
            }
        }

        return converted;
    }

    public int getBlockSize() {
        return horizontalSubsampling * verticalSubsampling + 2;
    }
}
