/*
 * Turns a sequence of float chunks into consecutive strips that span the source rectangle's width,
 * each as many rows tall as the memory scope permits. hasNext keeps handing chunks to the nested
 * tile class until the cursor passes the strip's bottom, then publishes the strip; next merely
 * hands it back. The cursor, the current chunk and its read offset persist between calls, so the
 * remainder of a chunk flows into the next strip. A later strip writes into the previous strip's
 * array unless it is shorter, so each strip must be used before hasNext runs again.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.embedded.imaging.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.embedded.imaging.ps.internal.allocation.Allocation;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.embedded.imaging.ps.platform.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.embedded.imaging.ps.platform.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.buffer.ArrayHandle;

import java.util.Arrays;

/**
 * Copies row-major input chunks laid out over the target rectangle into
 * buffers covering the source rectangle, and returns these tiles one after
 * another from top to bottom.
 */
public class FloatTileIterator
	implements IGenericArray<ArrayHandle<Float>>, IGenericIterator
{
	private final IGenericIterator<ArrayHandle<Float>> upstream;
	private final MemoryScope allocator;
	private final Rectangle2 source = new Rectangle2();
	private final Rectangle2 target = new Rectangle2();
	/**
	 * Left edge one row below the source. Reaching it ends the iteration, and the cursor is also
	 * parked here when upstream runs out.
	 */
	private final Point2 end;
	private final Point2 cursor = new Point2();

	private ArrayHandle<Float> current;
	private Tile2 tile;
	private ArrayHandle<Float> input;
	/**
	 * Absolute index into input.array of the next unread element, kept across calls so that a
	 * chunk's remainder can start the next tile.
	 */
	private int inputOffset;

	public FloatTileIterator(Rectangle2 source, Rectangle2 target, IGenericIterator<ArrayHandle<Float>> upstream, MemoryScope allocator)
	{
		source.copyTo(this.source);
		target.copyTo(this.target);
		this.upstream = upstream;
		this.allocator = allocator;

		this.source.toPoint().copyTo(cursor);
		end = new Point2(this.source.getLeft(), this.source.getBottom());
	}

	public final ArrayHandle<Float> getCurrent()
	{
		return current;
	}

	@Override
	public final IGenericIterator<ArrayHandle<Float>> iterator()
	{
		return this;
	}

	@Override
	public final boolean hasNext()
	{
		if (Point2.isEqual(cursor, end))
		{
			return false;
		}

		if (input == null)
		{
			if (upstream.hasNext())
			{
				input = upstream.next();
				inputOffset = (int)input.offset;
				tile = allocateTile();
			}
			else
			{
				return false;
			}
		}

		do
		{
			int[] offset = new int[] { inputOffset };
			// Remaining elements of the chunk, measured from the chunk's own offset rather than
			// from zero.
			int length = (int)(input.length - (offset[0] - input.offset));
			tile.copyPixels(cursor, (float[])(input.array), offset, length).copyTo(cursor);

			inputOffset = offset[0];

			if (cursor.getY() >= tile.getSource().getBottom())
			{
				break;
			}
			else if (!upstream.hasNext())
			{
				end.copyTo(cursor);
				return false;
			}

			input = upstream.next();
			inputOffset = (int)input.offset;
		}
		while (true);

		current = new ArrayHandle<Float>(tile.getBuffer(), tile.getSource());

		if (tile.getSource().getBottom() < end.getY())
		{
			// The next tile starts right below this one and keeps its height, except that the last
			// tile gets only the rows left before end: 30-row tiles over 70 rows give heights of
			// 30, 30 and 10.
			int height = MathUtils.min(tile.getSource().getHeight(), end.getY() - tile.getSource().getBottom());
			float[] buffer = tile.getBuffer();

			if (height < tile.getSource().getHeight())
			{
				// Truncating makes a new, shorter array; otherwise the same array is refilled,
				// which overwrites the tile just published.
				buffer = Arrays.copyOf(buffer, height * tile.getSource().getWidth());
			}

			tile = new Tile2(new Rectangle2(tile.getSource().getX(), tile.getSource().getY() + tile.getSource().getHeight(), tile.getSource().getWidth(), height), target, buffer);
		}

		return true;
	}

	@Override
	public final void reset()
	{
		// Rewinds to the source corner and drops the chunk and tile, so the next hasNext pulls
		// again from the reset upstream and allocates anew.
		source.toPoint().copyTo(cursor);
		current = null;
		input = null;
		tile = null;
		inputOffset = 0;
		upstream.reset();
	}

	@Override
	public final void dispose()
	{
		allocator.releaseProcessor(this);
		upstream.dispose();
	}

	private Tile2 allocateTile()
	{
		Allocation allocation;

		// A limited scope sets the tile height to the rows its budget holds: 10000 bytes over
		// width 300 gives 33, then 8 rows of floats.
		if (allocator.isLimited())
		{
			// Four bytes per element.
			long size = allocator.bytesForProcessor(this) / source.getWidth() / 4L;

			if (size == 0)
			{
				throw new OutOfMemoryException();
			}

			allocation = ArrayAllocator.forKey(0).allocate(float.class, source.getWidth(), (int)MathUtils.min(size, source.getHeight()));
		}
		else
		{
			allocation = ArrayAllocator.forKey(0).allocate(float.class, source.getWidth(), source.getHeight());
		}

		return new Tile2(new Rectangle2(source.toPoint(), new Size2(allocation.getWidth(), allocation.getHeight())), target, (float[]) allocation.getBuffer());
	}

	/**
	 * A strip being filled: its rectangle in source coordinates, the target rectangle that lays
	 * out the input, and a row-major buffer whose rows are the strip's width long.
	 */
	private static class Tile2
	{
		private final Rectangle2 source = new Rectangle2();
		private final Rectangle2 target = new Rectangle2();
		private final float[] buffer;

		public Tile2(Rectangle2 source, Rectangle2 target, float[] buffer)
		{
			source.copyTo(this.source);
			target.copyTo(this.target);
			this.buffer = buffer;
		}

		public final Rectangle2 getSource()
		{
			return source;
		}

		public final float[] getBuffer()
		{
			return buffer;
		}

		public final Point2 copyPixels(Point2 point, float[] buffer, int[] offset, int length)
		{
			// Position just past the whole chunk, returned when the chunk ends before the tile
			// starts or when the point lies beyond the tile.
			var shifted = offsetPoint(point.copy(), length).copy();

			// Skip the input that lies before the first row of the tile.
			var leftTop = new Point2(source.getX(), MathUtils.max(point.getY(), source.getY()));
			int offsetLength = spanBetween(point.copy(), leftTop.copy());

			if (offsetLength > 0)
			{
				offset[0] += offsetLength;
				length -= offsetLength;

				if (length <= 0)
				{
					return shifted;
				}

				leftTop.copyTo(point);
			}

			// Number of input elements up to the right end of the tile's last row.
			var rightTop = new Point2(source.getRight(), source.getBottom() - 1);
			int widthLength = spanBetween(point.copy(), rightTop);

			if (widthLength <= 0)
			{
				return shifted;
			}

			if (source.getWidth() == target.getWidth())
			{
				int count = MathUtils.min(length, widthLength);

				System.arraycopy(buffer, offset[0], this.buffer, indexInSource(point.copy()), count);
				offset[0] += count;

				return offsetPoint(point.copy(), count);
			}

			int position = indexInSource(point.copy());
			int writeStep = target.getWidth();
			int readStep = source.getWidth();
			int copied = 0;

			int x = point.getX();
			// Each pass copies what the chunk holds of one tile row, then steps the source to the
			// tile's left edge on the next row. The final step is capped at what was left in the
			// chunk.
			while (length > 0 && widthLength > 0)
			{
				// part is what fits in this row of the tile; step is the distance in the chunk
				// from x to the tile's left edge one row down.
				int part = MathUtils.min(MathUtils.min(readStep - (x - source.getX()), length), widthLength);
				int step = writeStep - (x - source.getX());
				System.arraycopy(buffer, offset[0], this.buffer, position, part);
				copied += MathUtils.min(length, step);
				offset[0] += MathUtils.min(length, step);
				position += part;
				length -= step;
				widthLength -= step;
				x = source.getX();
			}

			return offsetPoint(point.copy(), copied);
		}

		/**
		 * Converts the point to a linear offset from the target's left edge, adds value, and
		 * splits the sum by the target width into a column and extra rows: left 0, width 8, point
		 * (6, 2) and value 3 give (1, 3).
		 */
		private Point2 offsetPoint(Point2 point, int value)
		{
			int offset = point.getX() - target.getLeft();
			offset += value;

			var result = new Point2(target.getLeft() + offset % target.getWidth(), point.getY() + offset / target.getWidth());

			// Past the tile's right edge, continue at the start of the next row.
			if (result.getX() >= source.getRight())
			{
				result = new Point2(source.getLeft(), result.getY() + 1);
			}

			return result;
		}

		private int indexInSource(Point2 point)
		{
			return (point.getY() - source.getTop()) * source.getWidth() + point.getX() - source.getLeft();
		}

		private int indexInTarget(Point2 point)
		{
			return (point.getY() - target.getTop()) * target.getWidth() + point.getX() - target.getLeft();
		}

		private int spanBetween(Point2 a, Point2 b)
		{
			return indexInTarget(b.copy()) - indexInTarget(a.copy());
		}
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next()
	{
		// Does not advance; it hands back the tile that the last true hasNext published.
		return getCurrent();
	}
}
