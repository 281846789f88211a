/*
 * Holds the shared geometry for chroma subsampling codecs and picks which codec to use. The
 * constructor validates the photometric value and the YCbCrSubsampling factors from the options,
 * then derives the block grid that every subclass loops over through these protected final fields.
 * upsample and downsample convert one plane between one byte per block and one byte per pixel. The
 * static factories choose between raw or passthrough handling and grouped or interleaved block
 * layouts, based on photometric, compression and extra samples.
 */
package com.belvovio.viewer.internal.c.a.i.internal.subsampling;

import com.belvovio.viewer.internal.shaded.graphics.imaging.core.errors.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UShortArrayTag;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;

/**
 * The base class for the optimization codecs using for subsampling the chroma channels.
 */
public class SubsamplingBase
    extends  AllocatorFactory
{
    /**
     * Factors read as unsigned 16-bit values; each block covers horizontalSubsample ×
     * verticalSubsample pixels.
     */
    protected final int horizontalSubsample;
    protected final int verticalSubsample;

    protected final int imageWidth;
    protected final int imageHeight;
    /**
     * Block grid size, fixed at construction and used as loop bounds by every subclass.
     */
    protected final int blockColumns;
    protected final int blockRows;
    /**
     * Count of ExtraSamples entries. It widens blocks and pixels and selects the interleaved
     * layout in the factories.
     */
    protected final int extraSampleCount;

    /// <summary>
    /// Number of chroma bytes (Cb and Cr) stored per block.
    /// </summary>
    protected static final int HEADER_SIZE = 2;

    public SubsamplingBase( TiffImageOptions options )
    {
        this( options, (int)(options.getImageWidth() & 0xFFFFFFFFL), (int)(options.getImageLength() & 0xFFFFFFFFL));
    }

    public SubsamplingBase( TiffImageOptions options, int width, int height )
    {
        if ( options  == null )
            throw new ArgumentNullException( "options" );

        // 6 = YCbCr, 8 = CIE L*a*b
        if ( options.getPhotometric() != 6
                && options.getPhotometric() != 8 )
            throw new DecodeException("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");

        imageWidth  = width;
        imageHeight = height;
        horizontalSubsample = options.getYCbCrSubsampling()[0] & 0xFFFF;
        verticalSubsample = options.getYCbCrSubsampling()[1] & 0xFFFF;

        // Zero factors are rejected before the modulo checks below, which would otherwise divide
        // by zero.
        if (horizontalSubsample == 0 || verticalSubsample == 0)
            throw new DecodeException(StringHelper.format(
                "Invalid subsampling factors YCbCrSubsampleHoriz={0}, YCbCrSubsampleVert={1}. The factors must be greater than zero.",
                    new Object[]{ horizontalSubsample, verticalSubsample }));

        if (imageWidth % horizontalSubsample != 0)
            throw new DecodeException(StringHelper.format(
                "Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.",
                    new Object[]{ imageWidth, horizontalSubsample }));

        if (imageHeight % verticalSubsample != 0)
            throw new DecodeException(StringHelper.format(
                "Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.",
                    new Object[]{ imageHeight, verticalSubsample }));

        extraSampleCount = getExtraSampleCount( options );
        // Ceiling division; after the multiple checks it equals width / factor exactly. For
        // example, width 10 with factor 2 gives (10 + 1) / 2 = 5.
        blockColumns = (imageWidth + horizontalSubsample - 1) / horizontalSubsample;
        blockRows = (imageHeight + verticalSubsample - 1) / verticalSubsample;
    }

    /**
     * Replicates one byte per block into every pixel the block covers, producing width × height
     * bytes. For width 4 and 2×2 factors, the second block's byte fills indices 2, 3, 6 and 7.
     */
    public byte[] upsample( byte[] input )
    {
        int y = 0;
        int imageSize = imageWidth * imageHeight;
        if ( input  == null )
            throw new ArgumentNullException( "input" );
        // Needs at least one byte per block; bytes are consumed in block row order through y, and
        // any beyond the block count are ignored.
        if ( input.length < blockColumns * blockRows )
            throw new DecodeException( StringHelper.format( "Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{ input.length, blockColumns * blockRows } ) );
        byte[] output = new byte[imageSize];

        for ( int blocksY = 0; blocksY < blockRows; blocksY++ )
        {
            for ( int blocksX = 0; blocksX < blockColumns; blocksX++ )
            {
                byte value = input[y];

                for (int lumaY = 0; lumaY < verticalSubsample; lumaY++)
                {
                    for (int lumaX = 0; lumaX < horizontalSubsample; lumaX++)
                    {
                        int chromaXPos = lumaX + horizontalSubsample * blocksX;
                        int chromaYPos = lumaY + verticalSubsample * blocksY;
                        output[chromaXPos + imageWidth * chromaYPos] = value;
                    }
                }

                y++;
            }
        }

        return output;
    }

    /**
     * Averages each block of a width × height plane into one byte, in block row order. For
     * example, 2×2 values 1, 2, 3 and 5 give 11 / 4 = 2 after truncation.
     */
    public byte[] downsample( byte[] data )
    {
        int inputBufferLen = imageWidth * imageHeight;
        if ( data  == null )
            throw new ArgumentNullException( "data" );
        if ( data.length < inputBufferLen )
            throw new DecodeException( StringHelper.format( "Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{ data.length, inputBufferLen } ) );

        byte[] output = new byte[blockColumns * blockRows];
        int f = 0;

        for (int lumaY = 0; lumaY < blockRows; lumaY ++)
        {
            for (int lumaX = 0; lumaX < blockColumns; lumaX++)
            {
                short z = 0;
                short k = 0;

                for (int chromaBlockY = 0; chromaBlockY < verticalSubsample; chromaBlockY++)
                {
                    for (int chromaBlockX = 0; chromaBlockX < horizontalSubsample; chromaBlockX++)
                    {
                        int chromaXPos = chromaBlockX + horizontalSubsample * lumaX;
                        int chromaYPos = chromaBlockY + verticalSubsample * lumaY;

                        // Each byte is read as unsigned before summing, so 255 adds 255 rather
                        // than -1.
                        z += (short)(data[chromaXPos + imageWidth * chromaYPos] & 255);
                        k++;
                    }
                }

                if ( k == 0 )
                    k ++;

                z /= k;
                output[ f++ ] = (byte) z;
            }
        }

        return output;
    }

    /**
     * Equals the length of the arrays that downsample returns and upsample expects.
     */
    public int getBlockCount()
    {
        return blockColumns * blockRows;
    }

    public static RasterEncoder createEncoder( TiffImageOptions options )
    {
        return createEncoder(options, (int)(options.getImageWidth() & 0xFFFFFFFFL), (int)(options.getImageLength() & 0xFFFFFFFFL));
    }

    /**
     * Chooses the encoder for the given dimensions; the single-argument overload takes them from
     * the options.
     */
    public static RasterEncoder createEncoder( TiffImageOptions options, int width, int height )
    {
        // Only YCbCr data outside the JPEG compressions (6 and 7) is subsampled here
        if (options.getPhotometric() != 6
            || options.getCompression() == 7
            || options.getCompression() == 6)

           return new RawEncoder( options );

         // Extra samples select the interleaved layout, which carries them inside each block;
         // otherwise the grouped layout with only luma and chroma is used.
         return getExtraSampleCount( options ) > 0
             ? (RasterEncoder) new InterleavedChromaEncoder(options, width, height)
             : (RasterEncoder) new GroupedChromaEncoder(options,  width, height );
    }

    public static PixelDecoder createCodec(TiffImageOptions options, MemoryManager memoryManager)
    {
        return createCodec( options, (int)options.getImageWidth(), (int)options.getImageLength(), memoryManager );
    }

    /**
     * Chooses the decoder the same way createEncoder chooses its encoder, then attaches the memory
     * manager to whichever codec was built.
     */
    public static PixelDecoder createCodec(TiffImageOptions options, int width, int height, MemoryManager memoryManager)
    {
        PixelDecoder codec;

        // Only YCbCr data outside the JPEG compressions (6 and 7) is subsampled here
        if ( options.getPhotometric() != 6
            || options.getCompression() == 7
            || options.getCompression() == 6)
        {
            // PassthroughCodec still runs the base constructor, so the photometric and factor
            // checks apply on this branch too.
            codec = new PassthroughCodec(options);
        }
        else
        {
            codec = getExtraSampleCount( options ) > 0
                ? (PixelDecoder) new InterleavedChromaDecoder( options, width, height )
                : (PixelDecoder) new GroupedChromaDecoder( options, width, height );
        }

        ( (ContextAware)codec ).setMemoryManager( memoryManager );

        return codec;
    }

    /**
     * A missing tag, a tag that tryCast does not return as UShortArrayTag, or a null value array
     * all count as zero; otherwise the result is the number of values.
     */
    public static int getExtraSampleCount( TiffImageOptions options )
    {
        // 338 is the TIFF ExtraSamples tag
        UShortArrayTag tag = TypeHelper.tryCast( options.getTag( 338 ), UShortArrayTag.class );
        if (tag == null)
            return 0;

        int[] values = tag.getValues();
        return values != null
            ? values.length
            : 0;
    }
}
