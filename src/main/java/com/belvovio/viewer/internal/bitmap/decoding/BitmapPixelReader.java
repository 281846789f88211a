package com.belvovio.viewer.internal.bitmap.decoding;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;

/**
 * Base class wrapping their own read bitmap patterns (not colors or alpha)
 *
 */
public class BitmapPixelReader extends DisposableObject2
{
	private final BitmapHeader descriptor;
	private final OffsetStream streamContainer;
	private final Palette secondaryStream;
	private IndexedPalette bufferedStream;

	protected BitmapPixelReader(BitmapHeader descriptor, OffsetStream streamContainer, Palette secondaryStream)
	{
		// Only the stream is required; the descriptor is not checked and the palette may be null.
		if (streamContainer == null)
			throw new ArgumentNullException("streamContainer");

		this.descriptor = descriptor;
		this.streamContainer = streamContainer;
		this.secondaryStream = secondaryStream;
		if (secondaryStream != null)
		{
			// The indexed palette is built once here; releaseResources returns null when no
			// palette was given.
			this.bufferedStream = new IndexedPalette(secondaryStream);
		}
	}

	/// <summary>
	/// Gets whether the stream is compressed or false if it is raw.
	/// </summary>
	public final boolean isTiled()
	{
		return descriptor.isRleCompressed();
	}

	/// <summary>
	/// Gets the underlying secondary <see cref="T:Aspose.Imaging.Palette"/>.
	/// </summary>
	protected Palette getSecondaryStream()
	{
		return this.secondaryStream;
	}

	/**
	 * Gets the indexed palette built from the secondary palette, or null if there is none.
	 */
	protected Palette releaseResources()
	{
		return this.bufferedStream;
	}

	/**
	 * <p>
	 * Gets the header.
	 * </p>
	 * <value>The header.</value>
	 *
	 */
	protected BitmapHeader getDescriptor()
	{
		return descriptor;
	}

	/**
	 * <p>
	 * Gets the stream.
	 * </p>
	 * <value>The stream container.</value>
	 *
	 */
	protected OffsetStream getStreamContainer()
	{
		return streamContainer;
	}

	/// <summary>
	/// Prepares the state to access specified rectangle
	/// </summary>
	public BitmapState toByteRange(Rectangle2 rect)
	{
		BitmapState state = new BitmapState();

		// 5 * 7 = 35
		// 35 / 8 = 4
		// 35 % 8 = 3
		int leftBitIndex = rect.getLeft() * descriptor.getBitsPerPixel();
		state.imageSize = leftBitIndex / BITS_PER_BYTE; // first byte index
		state.height = leftBitIndex % BITS_PER_BYTE; // bit offset in first byte

		int rightExcl = rect.getRight();
		int lastBitIndex = rightExcl * descriptor.getBitsPerPixel();
		// Rounds the end up to a whole byte: right 10 at 7 bits per pixel is 70 bits, so
		// (70-1)/8+1 = 9.
		long lastByteExcl = (lastBitIndex - 1) / BITS_PER_BYTE + 1; // last byte index +
		// 1
		int srcStride = descriptor.getStride();
		// The byte count is taken before the full-width case widens the span to the stride.
		state.bitCount = (int) (lastByteExcl - state.imageSize); // number of bytes
		// A rectangle that reaches the image width takes the whole stride, row padding included;
		// otherwise topDown is true only when the span ends on a byte boundary.
		if (rightExcl == descriptor.getWidth())
		{
			lastByteExcl = srcStride;
			state.topDown = true;
		}
		else
		{
			state.topDown = lastBitIndex % BITS_PER_BYTE == 0;
		}
		state.width = (int) (lastByteExcl - state.imageSize);
		// From here imageSize is an absolute stream position: pixel data offset plus first byte,
		// plus the start of the top row below.
		state.imageSize += descriptor.getOffset();

		// Non-negative height means rows are stored bottom-up, so the top row sits at height-1-top
		// and later rows step back one stride. The long cast keeps row times stride from
		// overflowing int.
		if (descriptor.getHeight() >= 0)
		{
			state.imageSize += (long) (descriptor.getHeight() - 1 - rect.getTop()) * srcStride;
			state.dataOffset = -srcStride;
		}
		else
		{
			state.imageSize += (long) rect.getTop() * srcStride;
			state.dataOffset = srcStride;
		}

		return state;
	}

	/**
	 * The number of bits per byte.
	 */
	public static final int BITS_PER_BYTE = 8;
}
