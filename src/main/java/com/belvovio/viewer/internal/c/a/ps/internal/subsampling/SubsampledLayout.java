/*
 * Holds the block geometry shared by the packers and unpackers that move YCbCr samples between
 * pixel-interleaved rows and blocks with subsampled chroma. The constructor checks the photometric
 * value, the image size and the subsampling factors, then fixes the block grid that the
 * block-based subclasses loop over. The static factories choose an implementation from the
 * photometric value, the compression code and whether extra samples exist, using the passthrough
 * classes when nothing is rearranged. expandChroma and subsampleChroma convert one chroma plane
 * between a byte per pixel and a byte per block.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.subsampling;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.memory.allocation.AbstractImageLoader;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.fields.TiffShortField;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCast;

public class SubsampledLayout extends AbstractImageLoader
{
	/**
	 * Subsampling factors, read as unsigned 16-bit values and never zero once construction
	 * succeeds; a block spans subsampleHoriz x subsampleVert pixels.
	 */
	protected final int subsampleHoriz;
	protected final int subsampleVert;
	protected final int imageWidth;
	protected final int imageHeight;
	/**
	 * Block columns and rows; since the constructor demands exact divisibility, an 8x4 image at
	 * 2x2 gives 4 by 2 blocks.
	 */
	protected final int blocksAcross;
	protected final int blocksDown;
	protected final int extraSamples;
	// Cb and Cr bytes that follow the luma samples of each block.
	protected static final int HEADER_SIZE = 2;

	public SubsampledLayout(ImageData options)
    {
        // Masking the long width and length to 32 bits and casting turns values above
        // Integer.MAX_VALUE negative, so the size check below rejects them.
        this(options, (int)(options.getImageWidth() & 0xFFFFFFFFL), (int)(options.getImageLength() & 0xFFFFFFFFL));
	}

	public SubsampledLayout(ImageData options, int imageWidth, int imageHeight)
	{
		// A null options object is rejected before any getter runs; after that only photometric
		// values 6 and 8, and non-negative sizes, get through.
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}
        else if (options.getPhotometric() != 6 && options.getPhotometric() != 8)
        {
            throw new ImageException("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");
        }
        else if (imageWidth < 0 || imageHeight < 0)
        {
            throw new ImageException(StringFormatter.format("Invalid image size {0}x{1}.", new Object[]{imageWidth, imageHeight}));
        }

		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		// Masking to 16 bits keeps the factors non-negative, leaving zero as the only bad value,
		// which must be refused before it is used as a divisor below.
		this.subsampleHoriz = options.getYCbCrSubsampling()[0] & 0xFFFF;
		this.subsampleVert = options.getYCbCrSubsampling()[1] & 0xFFFF;

		if (this.subsampleHoriz == 0 || this.subsampleVert == 0)
		{
			throw new ImageException(StringFormatter.format("Invalid YCbCrSubsampling factors {0},{1}. The factors must be positive.", new Object[]{this.subsampleHoriz, this.subsampleVert}));
		}
		else if (this.imageWidth % this.subsampleHoriz != 0)
		{
			// Widths with a remainder are refused, e.g. width 6 with factor 4 leaves 2 and throws,
			// so every block covers only real pixels.
			throw new ImageException(StringFormatter.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.", new Object[]{this.imageWidth, this.subsampleHoriz}));
		}
        else if (this.imageHeight % this.subsampleVert != 0)
        {
            throw new ImageException(StringFormatter.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.", new Object[]{this.imageHeight, this.subsampleVert}));
        }

		this.extraSamples = SubsampledLayout.getExtraSampleCount(options);
		// Ceiling division; with the divisibility checks above it equals the plain quotient, e.g.
		// (8 + 2 - 1) / 2 = 4.
		this.blocksAcross = (this.imageWidth + this.subsampleHoriz - 1) / this.subsampleHoriz;
		this.blocksDown = (this.imageHeight + this.subsampleVert - 1) / this.subsampleVert;
	}

	/**
	 * Spreads one chroma byte per block, read in block order, over every pixel of that block in a
	 * width x height plane; source needs at least getBlockCount() bytes.
	 */
	public byte[] expandChroma(byte[] source)
	{
		int inOff = 0;
		int outOff = 0;
		byte[] result = new byte[imageWidth * imageHeight];

		for (int yBlock = 0; yBlock < blocksDown; yBlock++)
		{
			for (int xBlock = 0; xBlock < blocksAcross; xBlock++)
			{
				byte cc = source[inOff];
				for (int yPixel = 0; yPixel < subsampleVert; yPixel++)
				{
					for (int xPixel = 0; xPixel < subsampleHoriz; xPixel++)
					{
						int xcc = subsampleHoriz * xBlock + xPixel;
						int ycc = subsampleVert * yBlock + yPixel;
						// Row-major pixel index: with width 4 and 2x2 blocks, block (1,0) pixel
						// (1,1) lands at 3 + 4 * 1 = 7.
						outOff = xcc + imageWidth * ycc;
						result[outOff] = cc;
					}
				}
				inOff++;
			}
		}

		return result;
	}

	/**
	 * Reverse of expandChroma: averages each block's bytes from a width x height plane into one
	 * byte per block, written in block order.
	 */
	public byte[] subsampleChroma(byte[] source)
	{
		int inOff = 0;
		int outOff = 0;

		int requiredLength = imageWidth * imageHeight;
		if (source == null)
		{
			throw new ArgumentNullException("data");
		}
        else if (source.length < requiredLength)
        {
            throw new ImageException(StringFormatter.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{source.length, requiredLength}));
        }

		byte[] result = new byte[blocksAcross * blocksDown];

		for (int yBlock = 0; yBlock < blocksDown; yBlock++)
		{
			for (int xBlock = 0; xBlock < blocksAcross; xBlock++)
			{
				short sum = 0;
				short count = 0;
				for (int yPixel = 0; yPixel < subsampleVert; yPixel++)
				{
					for (int xPixel = 0; xPixel < subsampleHoriz; xPixel++)
					{
						int xcc = subsampleHoriz * xBlock + xPixel;
						int ycc = subsampleVert * yBlock + yPixel;
						inOff = xcc + imageWidth * ycc;
						sum += source[inOff] & 0xFF;
						count++;
					}
				}
				if (count == 0)
				{
					count = 1;
				}

				// Integer division truncates: bytes 10, 11, 11, 11 sum to 43 and give 43 / 4 = 10.
				result[outOff++] = (byte)(sum / count);
			}
		}

		return result;
	}

	public int getBlockCount()
	{
		return blocksAcross * blocksDown;
	}

	public static Packer createPacker(ImageData options)
	{
        return createPacker(options, (int)(options.getImageWidth() & 0xFFFFFFFFL), (int)(options.getImageLength() & 0xFFFFFFFFL));
	}

	public static Packer createPacker(ImageData options, int imageWidth, int imageHeight)
	{
		Packer packer;

        // Any photometric other than 6, or compression code 6 or 7, gets the identity packer,
        // which is built from options alone and so ignores the width and height passed here.
        if (options.getPhotometric() != 6 || options.getCompression() == 7 || options.getCompression() == 6)
        {
            return new PassthroughPacker(options);
        }
        else if (SubsampledLayout.getExtraSampleCount(options) > 0)
        {
            packer = new YCbCrExtraPacker(options, imageWidth, imageHeight);
        }
        else
        {
            packer = new YCbCrPacker(options, imageWidth, imageHeight);
        }
		return packer;
	}

	public static Unpacker createUnpacker(ImageData options, MemoryScope memoryScope)
	{
        return createUnpacker(options, (int)options.getImageWidth(), (int)options.getImageLength(), memoryScope);
	}

	public static Unpacker createUnpacker(ImageData options, int imageWidth, int imageHeight, MemoryScope memoryScope)
	{
		Unpacker unpacker;

        // Same selection rule as createPacker, so both sides built from one options object agree
        // on the block layout.
        if (options.getPhotometric() != 6 || options.getCompression() == 7 || options.getCompression() == 6)
        {
            unpacker = new PassthroughUnpacker(options);
        }
        else if (SubsampledLayout.getExtraSampleCount(options) > 0)
        {
            unpacker = new YCbCrExtraUnpacker(options, imageWidth, imageHeight);
        }
        else
        {
            unpacker = new YCbCrUnpacker(options, imageWidth, imageHeight);
        }
		((LoadContext)unpacker).setMemoryScope(memoryScope);
		// Returned unpackers already carry the given memory scope, set through the LoadContext
		// cast above; their unpack methods allocate output via getAllocator().
		return unpacker;
	}

	/**
	 * Returns the number of values in the tag with id 338, or 0 when the cast to TiffShortField
	 * yields null or its value array is null.
	 */
	public static int getExtraSampleCount(ImageData options)
	{
		TiffShortField tag = TypeCast.tryCast(options.getTag(338), TiffShortField.class);
        if (tag == null)
        {
            return 0;
        }

		int[] values = tag.getValues();
		return values != null ? values.length : 0;
	}
}
