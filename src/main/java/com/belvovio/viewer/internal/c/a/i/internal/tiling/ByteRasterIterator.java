package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;

import java.util.Arrays;

/**
 * <summary>
 * Iterates over the segments of a source byte buffer and assembles them into tiles
 * covering the raster bounds.
 * </summary>
 */
public class ByteRasterIterator implements BufferIterable<ArraySegment<Byte>>, Enumerator {
	//region Fields 
	private final Rectangle2 bounds = new Rectangle2();
	private final Rectangle2 sourceBounds = new Rectangle2();
	private final Enumerator<ArraySegment<Byte>> source;
	private final MemoryManager memoryBudget;
	/**
	 * Row below the last one at the left edge; position reaches it only when the tiles have
	 * covered all of bounds.
	 */
	private final Point2 endPoint;

	private final Point2 position = new Point2();
	private ArraySegment<Byte> current;
	private ByteTileCursor cursor;
	private ArraySegment<Byte> currentSource;
	private int index;
	//endregion

	//region Properties 
	//region Public 

	/**
	 * <summary>
	 * Gets the element at the current position of the enumerator.
	 * </summary>
	 * <value>
	 * The element in the collection at the current position of the enumerator.
	 * </value>
	 */
	public final ArraySegment<Byte> getCurrent() {
		return current;
	}
	//endregion
	//endregion

	//region Constructors 
	/**
	 * <summary>
	 * Initializes a new instance of the <see cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.tiling.ByteRasterIterator"/> class for a buffer with a specific <paramref name="bounds"/>,
	 * taking a specific buffer <paramref name="source"/>
	 * and a <paramref name="memoryBudget"/>.
	 * </summary>
	 * <param name="bounds">The bounding rectangle of the buffer.</param>
	 * <param name="sourceBounds">The bounding rectangle of the source buffer.</param>
	 * <param name="source">The source providing the data.</param>
	 * <param name="memoryBudget">The memory budget.</param>
	 */
	public ByteRasterIterator(Rectangle2 bounds, Rectangle2 sourceBounds, Enumerator<ArraySegment<Byte>> source,
			MemoryManager memoryBudget) {
		bounds.copyTo(this.bounds);
		sourceBounds.copyTo(this.sourceBounds);
		this.source = source;
		this.memoryBudget = memoryBudget;

		this.bounds.getLocation().copyTo(this.position);
		endPoint = new Point2(bounds.getLeft(), bounds.getBottom());
	}
	//endregion

	//region Methods 
	//region Public 

	/**
	 * <summary>
	 * Returns an enumerator that iterates through a buffer.
	 * </summary>
	 * <returns>
	 * A buffer enumerator object that can be used to iterate through the buffer.
	 * </returns>
	 */
	@Override
	public final Enumerator<ArraySegment<Byte>> iterator() {
		return this;
	}

	/**
	 * <summary>
	 * Advances the enumerator to the next element of the buffer.
	 * </summary>
	 * <returns>
	 * true if the enumerator was successfully advanced to the next element;
	 * false if the enumerator has passed the end of the buffer.
	 * </returns>
	 */
	@Override
	public final boolean hasNext() {
		// Tiles are built here, not in next(); each call fills and returns a fresh tile, so a
		// repeated call skips one.
		if (Point2.isEqual(this.position, this.endPoint)) {
			return false;
		}

		if (this.currentSource == null) {
			if (!source.hasNext()) {
				return false;
			}

			this.currentSource = source.next();
			// The remaining-length argument below is the segment length minus the items already
			// consumed past its offset.
			this.index = (int) this.currentSource.offset;
			cursor = createCursor();
		}

		while (true) {
			int[] indexPtr = new int[] {this.index};
			// A copy is passed, so copyRow cannot alter position; the returned point replaces it.
			this.cursor.copyRow(this.position.copy(), (byte[]) this.currentSource.array, indexPtr,
					(int) (this.currentSource.length - (indexPtr[0] - this.currentSource.offset)))
					.copyTo(this.position);
			this.index = indexPtr[0];

			// The segment ended before the tile's bottom row was reached, so the next segment
			// keeps filling this tile.
			if (this.position.getY() < this.cursor.getBounds().getBottom()) {
				if (!source.hasNext()) {
					// Jumping to the end point stops iteration for good and drops the incomplete
					// tile.
					endPoint.copyTo(this.position);
					return false;
				}
				this.currentSource = source.next();
				this.index = (int) this.currentSource.offset;
			} else {
				break;
			}
		}

		// The segment wraps the cursor's array, which the next tile reuses when not trimmed; read
		// it before advancing.
		this.current = new ArraySegment<Byte>(this.cursor.getBuffer(), this.cursor.getBounds());

		if (this.cursor.getBounds().getBottom() < this.endPoint.getY()) {
			// The next tile starts just below this one and is cut to the rows left, e.g. 30 rows
			// remaining with 50-row tiles gives a 30-row tile.
			int newTileHeight = MathHelper.Min(this.cursor.getBounds().getHeight(),
					this.endPoint.getY() - this.cursor.getBounds().getBottom());
			byte[] adjustedBuffer = this.cursor.getBuffer();
			if (newTileHeight < this.cursor.getBounds().getHeight()) {
				// Trim buffer.

				adjustedBuffer = Arrays.copyOf(this.cursor.getBuffer(),
						newTileHeight * this.cursor.getBounds().getWidth());
			}
			this.cursor = new ByteTileCursor(
					new Rectangle2(this.cursor.getBounds().getX(),
							this.cursor.getBounds().getY() + this.cursor.getBounds().getHeight(),
							this.cursor.getBounds().getWidth(), newTileHeight),
					this.sourceBounds, adjustedBuffer);
		}
		return true;
	}

	/**
	 * <summary>
	 * Sets the enumerator to its initial position, which is before
	 * the first element in the buffer.
	 * </summary>
	 */
	@Override
	public final void reset() {
		this.bounds.getLocation().copyTo(this.position);
		this.current = null;
		this.currentSource = null;
		this.cursor = null;
		this.index = 0;
		source.reset();
	}
	//endregion

	//region Protected 

	/**
	 * <summary>
	 * Handles freeing the locked memory.
	 * </summary>
	 */
	@Override
	public final void dispose() {
		memoryBudget.releaseProcessor(this);
		source.dispose();
	}
	//endregion

	//region Helper 

	/**
	 * <summary>
	 * Helper function for creating a new cursor using the maximum allowed memory.
	 * </summary>
	 * <returns>The new cursor.</returns>
	 */
	private ByteTileCursor createCursor() {
		Allocation allocation;

		boolean releaseResource = this.memoryBudget.releaseResources();

		if (releaseResource) {
			// Each byte costs one unit, so cost divided by width is the row count; 64,000 and
			// width 800 give 80 rows. Zero rows cannot hold a single row.
			long maxHeight = this.memoryBudget.getProcessorCost(this) / this.bounds.getWidth();
			if (maxHeight == 0) {
				throw new OutOfMemoryException();
			}

			AllocatorFactory alf = AllocatorFactory.createAllocator(0);

			int height = (int) MathHelper.Min(maxHeight, this.bounds.getHeight());
			int width = this.bounds.getWidth();
			allocation = alf.allocate(byte.class, width, height);
		} else {
			AllocatorFactory alf = AllocatorFactory.createAllocator(0);

			allocation = alf.allocate(byte.class, this.bounds.getWidth(), this.bounds.getHeight());
		}

		// Uses the allocated width and height as the tile size.
		return new ByteTileCursor(
				new Rectangle2(this.bounds.getLocation(), new Size2(allocation.getWidth(), allocation.getHeight())),
				this.sourceBounds, (byte[]) allocation.getData());
	}
	//endregion
	//endregion

	//region Nested Types 
	private static class ByteTileCursor {
		private final Rectangle2 bounds = new Rectangle2();
		private final Rectangle2 sourceBounds = new Rectangle2();
		private final byte[] buffer;

		//region Constructors 
		public ByteTileCursor(Rectangle2 bounds, Rectangle2 sourceBounds, byte[] buffer) {
			bounds.copyTo(this.bounds);
			sourceBounds.copyTo(this.sourceBounds);
			this.buffer = buffer;
		}
		//endregion

		//region Properties 
		//region Public 

		public final Rectangle2 getBounds() {
			return bounds;
		}

		public final byte[] getBuffer() {
			return buffer;
		}
		//endregion
		//endregion

		//region Methods 
		//region Public 

		public final Point2 copyRow(Point2 startPoint, byte[] source, int[] index, int length) {
			Point2 nextPoint = advance(startPoint, length);

			// Skip the space before the area overlapping the tile.
			Point2 overlappingStartPoint = new Point2(this.bounds.getX(),
					MathHelper.Max(startPoint.getY(), this.bounds.getY()));
			// Items above the tile's top row are skipped by moving the index past them.
			int dist = distance(startPoint, overlappingStartPoint);
			if (dist > 0) {
				index[0] += dist;
				length -= dist;
				if (length <= 0) {
					return nextPoint;
				}

				// Adjust
				overlappingStartPoint.copyTo(startPoint);
			}

			// Count of source items up to the right edge of the tile's final row.
			int sourceLength = distance(startPoint, new Point2(this.bounds.getRight(), this.bounds.getBottom() - 1));
			// No content to copy
			if (sourceLength <= 0) {
				return nextPoint;
			}

			// Are bounds identical => direct mapping
			if (this.bounds.getWidth() == this.sourceBounds.getWidth()) {
				int toCopy = MathHelper.Min(length, sourceLength);
				System.arraycopy(source, index[0], this.buffer, indexOf(startPoint), toCopy);
				index[0] += toCopy;
				return advance(startPoint, toCopy);
			}

			// Bounds differ => copy row-wise
			int expectedIndex = indexOf(startPoint);
			int sourceRowWidth = this.sourceBounds.getWidth();
			int sourceColumnWidth = this.bounds.getWidth();
			int copiedSourceLength = 0;
			int x = startPoint.getX();
			// Each pass copies what the chunk holds of one tile row, then steps the source to the
			// tile's left edge on the next row. The final step is capped at what was left in the
			// chunk.
			while (length > 0 && sourceLength > 0) {
				int part = MathHelper.Min(MathHelper.Min(sourceColumnWidth - (x - this.bounds.getX()), length), sourceLength);
				int step = sourceRowWidth - (x - this.bounds.getX());
				System.arraycopy(source, index[0], this.buffer, expectedIndex, part);
				copiedSourceLength += MathHelper.Min(length, step);
				index[0] += MathHelper.Min(length, step);
				expectedIndex += part;
				length -= step;
				sourceLength -= step;
				x = this.bounds.getX();
			}
			return advance(startPoint, copiedSourceLength);
		}
		//endregion
		//endregion

		//region Helper 

		/**
		 * <summary>
		 * Helper function to advance a point within the bounds of the tile cursor,
		 * adjusting the resulting point when it moves outside of the tile bounds.
		 * </summary>
		 * <param name="point">The point.</param>
		 * <param name="length">The length by which to advance the point.</param>
		 * <returns>The new point.</returns>
		 */
		private Point2 advance(Point2 point, int length) {
			// Converts a linear advance over source rows into a point, wrapping to the tile's left
			// edge on the next row when x reaches the tile's right edge.
			int advancedX = point.getX() - this.sourceBounds.getLeft() + length;
			Point2 nextPoint = new Point2(this.sourceBounds.getLeft() + advancedX % this.sourceBounds.getWidth(),
					point.getY() + advancedX / this.sourceBounds.getWidth());
			if (nextPoint.getX() >= this.bounds.getRight()) {
				nextPoint = new Point2(this.bounds.getLeft(), nextPoint.getY() + 1);
			}
			return nextPoint;
		}

		/**
		 * Offset of a point in the tile buffer, counted row by row.
		 */
		private int indexOf(Point2 point) {
			return (point.getY() - this.bounds.getTop()) * this.bounds.getWidth() + point.getX() - this.bounds.getLeft();
		}

		private int indexOfSource(Point2 point) {
			return (point.getY() - this.sourceBounds.getTop()) * this.sourceBounds.getWidth() + point.getX()
					- this.sourceBounds.getLeft();
		}

		/**
		 * Row-major item count between two points in sourceBounds.
		 */
		private int distance(Point2 start, Point2 end) {
			return indexOfSource(end) - indexOfSource(start);
		}
		//endregion
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		// Returns current without advancing; hasNext does the work.
		return this.getCurrent();
	}
	//endregion
}
