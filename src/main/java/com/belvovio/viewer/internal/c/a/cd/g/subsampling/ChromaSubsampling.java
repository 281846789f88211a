/*
 * Holds the geometry shared by the subsampling converters and codecs: width, height, the two
 * factors from options.dSQ(), the extra-sample count and the resulting block grid. The constructor
 * validates these values once, so subclasses can loop over whole blocks without checking bounds.
 * Static factories choose a PixelConverter for packing or a SampledCodec for expanding, based on
 * the photometric, compression and extra-sample values. Channel helpers upsample or downsample a
 * single plane using the same row-major block order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.subsampling;

import com.belvovio.viewer.internal.c.a.cd.b.b.j;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.v;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.k;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.o;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.y;

public class ChromaSubsampling extends y {

    /**
     * Both factors are read as unsigned 16-bit values. A zero factor makes the modulo checks in
     * the constructor throw ArithmeticException.
     */
    protected final int horizontalSubsampling;
    protected final int verticalSubsampling;
    protected final int width;
    protected final int height;
    protected final int blocksPerRow;
    protected final int blocksPerColumn;
    /**
     * Set to the number of values in tag 338, or 0 when getExtraSampleCount finds none.
     */
    protected final int extraSampleCount;

    public ChromaSubsampling(v options) {
        // Width comes from dTq() and height from dTp(), each taken as an unsigned 32-bit value and
        // then cast to int.
        this(options, (int) (options.dTq() & 0xFFFFFFFFL), (int) (options.dTp() & 0xFFFFFFFFL));
    }

    public ChromaSubsampling(v options, int width, int height) {
        if (options == null)
            throw new d_2("options");
        // photometric 6 is YCbCr, 8 is CIE L*a*b*
        else if (options.dTe() != 6 && options.dTe() != 8)
            throw new j("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");

        this.width = width;
        this.height = height;

        this.horizontalSubsampling = options.dSQ()[0] & 0xffff;
        this.verticalSubsampling = options.dSQ()[1] & 0xffff;

        // This check makes the block grid exact, so no block reaches past the image edge.
        if ((this.width % horizontalSubsampling) != 0) {
            throw new j(F.a(
                    "Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.",
                    new Object[]{this.width, horizontalSubsampling}));
        }

        if ((this.height % verticalSubsampling) != 0) {
            throw new j(F.a(
                    "Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.",
                    new Object[]{this.height, verticalSubsampling}));
        }

        extraSampleCount = getExtraSampleCount(options);

        // The formula rounds up, but after the checks above it equals width divided by the factor;
        // for example, width 10 with factor 2 gives 5.
        blocksPerRow = (this.width + horizontalSubsampling - 1) / horizontalSubsampling;
        blocksPerColumn = (this.height + verticalSubsampling - 1) / verticalSubsampling;
    }


    /**
     * Copies each block's single value to every pixel of that block, so channel must hold at least
     * getBlockCount() values. For a 4 by 2 image with 2 by 2 factors, channel[0] fills columns 0-1
     * and channel[1] fills columns 2-3.
     */
    public byte[] upsampleChannel(byte[] channel) {
        int sourceDataIndex = 0;
        byte[] upsampledChannel = new byte[width * height];
        for (int blockY = 0; blockY < blocksPerColumn; blockY++) {
            for (int blockX = 0; blockX < blocksPerRow; blockX++) {
                byte chromaValue = channel[sourceDataIndex];
                for (int stepY = 0; stepY < verticalSubsampling; stepY++) {
                    for (int stepX = 0; stepX < horizontalSubsampling; stepX++) {
                        int pixelX = horizontalSubsampling * blockX + stepX;
                        int pixelY = verticalSubsampling * blockY + stepY;
                        upsampledChannel[pixelX + width * pixelY] = chromaValue;
                    }
                }
                sourceDataIndex++;
            }
        }

        return upsampledChannel;
    }


    public byte[] downsampleChannel(byte[] channel) {
        int inputChannelSize = width * height;

        if (channel == null)
            throw new d_2("data");
        else if (channel.length < inputChannelSize)
            throw new j(F.a(
                    "Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{channel.length, inputChannelSize}));

        int targetIndex = 0;
        byte[] downsampledChannel = new byte[blocksPerRow * blocksPerColumn];
        for (int blockY = 0; blockY < blocksPerColumn; blockY++) {
            for (int blockX = 0; blockX < blocksPerRow; blockX++) {
                // Example: block values 10, 20, 30 and 41 sum to 101, which truncates to an
                // average of 25.
                short sum = 0;
                short count = 0;
                for (int stepY = 0; stepY < verticalSubsampling; stepY++) {
                    for (int stepX = 0; stepX < horizontalSubsampling; stepX++) {
                        int pixelX = horizontalSubsampling * blockX + stepX;
                        int pixelY = verticalSubsampling * blockY + stepY;

                        sum += channel[pixelX + width * pixelY] & 0xff;
                        count++;
                    }
                }

                count = (count == 0) ? (short)1 : count;
                downsampledChannel[targetIndex++] = (byte) (sum / (count));
            }
        }

        return downsampledChannel;
    }

    public int getBlockCount() {
        return blocksPerRow * blocksPerColumn;
    }


    /**
     * Averaged packing is chosen only for photometric 6 whose compression is neither 7 nor 6;
     * every other case passes through. Photometric values other than 6 and 8 still throw, because
     * PassThroughConverter runs the same validating constructor.
     */
    public static PixelConverter createConverter(v options, int actualWidth, int actualHeight) {
        // YCbCr data that is not JPEG (7) or old-style JPEG (6) compressed
        if (options.dTe() == 6 && options.dSX() != 7 && options.dSX() != 6) {
            if (getExtraSampleCount(options) > 0)
                return new AlphaAveragingSubsampler(options, actualWidth, actualHeight);
            else
                return new AveragingSubsampler(options, actualWidth, actualHeight);
        } else {
            // The pass-through converter takes its size from the options, not from actualWidth and
            // actualHeight.
            return new PassThroughConverter(options);
        }
    }

    /**
     * Uses the same selection rule as createConverter. Each codec is then cast to k and handed the
     * memory object before it is returned.
     */
    public static SampledCodec createCodec(v options, int actualWidth, int actualHeight, o memory) {
        SampledCodec codec;
        if (options.dTe() == 6 && options.dSX() != 7 && options.dSX() != 6) {
            if (getExtraSampleCount(options) > 0)
            {
                codec = new AlphaSubsampledCodec(options, actualWidth, actualHeight);
            }
            else
            {
                codec = new SubsampledCodec(options, actualWidth, actualHeight);
            }
        } else {
            codec = new PassThroughCodec(options);
        }

        ((k)codec).a(memory);
        return codec;
    }

    public static int getExtraSampleCount(v options) {
        // A null tag or a null value array counts as 0 extra samples.
        TiffShortType tag = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(options.SL(338), TiffShortType.class);
        if (tag == null)
            return 0;

        int[] values = tag.getValues();
        return (values != null) ? values.length : 0;
    }
}
