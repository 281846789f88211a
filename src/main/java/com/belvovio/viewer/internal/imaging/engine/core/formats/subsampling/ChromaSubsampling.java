/*
 * Holds the geometry shared by every subsampling transform: the horizontal and vertical factors
 * from the YCbCrSubsampling option, the image size, the block counts in each direction, and the
 * number of extra channels from the ExtraSamples tag. The constructor checks the options once, so
 * the subclasses' loops can assume whole blocks. It also offers single-channel upsampling and
 * downsampling. Its two factory methods pick a packing (pixels to blocks) or unpacking (blocks to
 * pixels) transform from the photometric interpretation, the compression type and the extra
 * channel count.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.tiff.tagvalues.ShortArrayValue;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class ChromaSubsampling
{
    /**
     * Block width in pixels: the first YCbCrSubsampling entry, read as unsigned 16-bit.
     */
    protected final int horizontalSubsampling;
    protected final int verticalSubsampling;
    protected final int width;
    protected final int height;
    /**
     * Blocks across and down; these are exact quotients because the constructor rejects sizes that
     * are not multiples of the factors.
     */
    protected final int blockColumns;
    protected final int blockRows;
    /**
     * Samples per pixel beyond the three color channels, taken from countExtraChannels.
     */
    protected final int extraChannels;

    public ChromaSubsampling(TiffOptions2 options)
    {
        // Image width and length come from the options and are narrowed to int.
        this(options, (int)options.getImageWidth(), (int)options.getImageLength());
    }

    public ChromaSubsampling(TiffOptions2 options, int width, int height)
    {
        if (options == null)
        {
            throw new ArgumentNullException2("options");
        }

        // photometric 6 = YCbCr, 8 = CIE L*a*b*
        if (options.getPhotometricInterpretation() != 6 && options.getPhotometricInterpretation() != 8)
        {
            throw new JpegCodeException("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");
        }

        this.width = width;
        this.height = height;
        // Masking with 0xffff reads the short factor as unsigned, so a stored value above 32767
        // stays positive.
        this.horizontalSubsampling = options.getYCbCrSubsampling()[0] & 0xffff;
        this.verticalSubsampling = options.getYCbCrSubsampling()[1] & 0xffff;
        // Example: width 10 with factor 4 leaves 2 and throws; width 12 passes.
        if (this.width % this.horizontalSubsampling != 0)
        {
            throw new JpegCodeException(StringUtils.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.", new Object[]{this.width, this.horizontalSubsampling}));
        }

        if (this.height % this.verticalSubsampling != 0)
        {
            throw new JpegCodeException(StringUtils.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.", new Object[]{this.height, this.verticalSubsampling}));
        }

        this.extraChannels = countExtraChannels(options);
        // Ceiling division; after the checks above, width 12 with factor 4 gives 3.
        this.blockColumns = (this.width + horizontalSubsampling - 1) / horizontalSubsampling;
        this.blockRows = (this.height + verticalSubsampling - 1) / verticalSubsampling;
    }

    public final byte[] upsampleChannel(byte[] data)
    {
        // One input byte per block.
        long expectedLength = (long) blockColumns * blockRows;

        if (data == null)
        {
            throw new ArgumentNullException2("data");
        }

        if (data.length < expectedLength)
        {
            throw new JpegCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, expectedLength}));
        }

        // Full-resolution plane, one byte per pixel.
        byte[] output = new byte[width * height];
        int dataIndex = 0;
        for (int blockRow = 0; blockRow < blockRows; ++blockRow)
        {
            for (int blockCol = 0; blockCol < blockColumns; ++blockCol)
            {
                // Each block byte is copied to all h * v pixels it covers; at 2x2, one byte fills
                // a 2x2 square.
                byte value = data[dataIndex++];
                for (int y = 0; y < verticalSubsampling; ++y)
                {
                    for (int x = 0; x < horizontalSubsampling; ++x)
                    {
                        int xOut = blockCol * horizontalSubsampling + x;
                        int yOut = blockRow * verticalSubsampling + y;
                        output[xOut + yOut * width] = value;
                    }
                }
            }
        }

        return output;
    }

    public final byte[] downsampleChannel(byte[] data)
    {
        // Input is a full-resolution plane, one byte per pixel.
        int expectedLength = width * height;

        if (data == null)
        {
            throw new ArgumentNullException2("data");
        }

        if (data.length < expectedLength)
        {
            throw new JpegCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, expectedLength}));
        }

        byte[] output = new byte[blockColumns * blockRows];
        int outputIndex = 0;

        for (int blockRow = 0; blockRow < blockRows; blockRow++)
        {
            for (int blockCol = 0; blockCol < blockColumns; blockCol++)
            {
                // Sums the block's pixels and stores their truncated mean, one byte per block, in
                // the order upsampleChannel reads.
                short sum = 0, count = 0;
                for (int yi = 0; yi < verticalSubsampling; yi++)
                {
                    for (int xi = 0; xi < horizontalSubsampling; xi++)
                    {
                        int x = blockCol * horizontalSubsampling + xi;
                        int y = blockRow * verticalSubsampling + yi;

                        sum += (short)(data[x + y * width] & 0xFF);
                        count++;
                    }
                }

                output[outputIndex++] = (byte) (sum / count);
            }
        }

        return output;
    }

    public final int getBlockCount()
    {
        // Samples in a downsampled plane, equal to the length downsampleChannel returns.
        return this.blockColumns * this.blockRows;
    }

    public static ChannelTransform createTransform(TiffOptions2 options, int width, int height)
    {
        // subsampling applies only to YCbCr data not compressed with types 6 or 7
        if (6 != options.getPhotometricInterpretation() 
                || 7 == options.getCompressionType() 
                || 6 == options.getCompressionType())
        {
            return new PassthroughTransform(options);
        }

        // A nonzero ExtraSamples count selects the variant that also carries extra-channel planes.
        if (countExtraChannels(options) > 0)
        {
            return new AlphaChromaSubsampler(options, width, height);
        }

        return new ChromaSubsampler(options, width, height);
    }

    /**
     * Counterpart of createTransform that picks the block-to-pixel transform under the same
     * conditions.
     */
    public static SizedTransform createSizedTransform(TiffOptions2 options, int width, int height)
    {
        if (6 != options.getPhotometricInterpretation() 
                || 7 == options.getCompressionType()
                || 6 == options.getCompressionType())
        {
            return new PassthroughSizedTransform(options);
        }

        if (countExtraChannels(options) > 0)
        {
            return new AlphaChromaInterleaver(options, width, height);
        }

        return new ChromaInterleaver(options, width, height);
    }

    public static int countExtraChannels(TiffOptions2 options)
    {
        // 338: ExtraSamples tag
        ShortArrayValue value = CharFactory.<ShortArrayValue>getValue(options.getTag(338), ShortArrayValue.class);
        // Zero when the tag value is null, holds a null array or is empty; otherwise its entry
        // count.
        return value != null && value.getValues() != null && value.getValues().length > 0 ? value.getValues().length : 0;
    }
}
