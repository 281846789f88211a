package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.util2.ElementSizes;

import java.util.Arrays;

/**
 * <summary>
 * Iterates over the segments of a source buffer and assembles them into tiles
 * covering the raster bounds.
 * </summary>
 */
public class GenericRasterIterator<T> implements BufferIterable<ArraySegment<T>>, Enumerator {
	//region Fields 
	Class elementType;
	private final Rectangle2 bounds = new Rectangle2();
	private final Rectangle2 sourceBounds = new Rectangle2();
	private final Enumerator<ArraySegment<T>> source;
	private final MemoryManager memoryBudget;
	/**
	 * Set to (left, bottom). advance wraps x back to the tile's left edge, so position equals this
	 * only once every row of bounds is covered.
	 */
	private final Point2 endPoint;
	private final Point2 position = new Point2();
	private ArraySegment<T> current;
	private GenericTileCursor<T> cursor;
	/**
	 * Null until the first hasNext call, which fetches the first segment and creates the cursor.
	 */
	private ArraySegment<T> currentSource;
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
	public final ArraySegment<T> getCurrent() {
		return current;
	}
	//endregion
	//endregion

	//region Constructors 
	/**
	 * <summary>
	 * Initializes a new instance of the <see cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.tiling.GenericRasterIterator"/> class for a buffer with a specific <paramref name="bounds"/>,
	 * taking a specific buffer <paramref name="source"/>
	 * and a <paramref name="memoryBudget"/>.
	 * </summary>
	 * <param name="type">The element type of the buffers.</param>
	 * <param name="bounds">The bounding rectangle of the buffer.</param>
	 * <param name="sourceBounds">The bounding rectangle of the source buffer.</param>
	 * <param name="source">The source providing the data.</param>
	 * <param name="memoryBudget">The memory budget.</param>
	 */
	public GenericRasterIterator(Class type, Rectangle2 bounds, Rectangle2 sourceBounds,
			Enumerator<ArraySegment<T>> source, MemoryManager memoryBudget) {
		this.elementType = type;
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
	public final Enumerator<ArraySegment<T>> iterator() {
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
	@SuppressWarnings("unchecked")
	public final boolean hasNext() {
		// Each call fills a new tile and moves on, while next() only returns current; calling
		// hasNext twice in a row skips a tile.
		if (Point2.isEqual(this.position, this.endPoint)) {
			return false;
		}

		if (this.currentSource == null) {
			if (!source.hasNext()) {
				return false;
			}

			this.currentSource = source.next();
			// index is absolute in the segment's array. The length passed below is what remains of
			// the segment; for example offset 100, length 50 and index 120 leave 30.
			this.index = (int) this.currentSource.offset;
			cursor = createCursor();
		}

		while (true) {
			int[] indexPtr = new int[] {this.index};
			// copyRow may overwrite the point it receives; position is replaced by the returned
			// point either way.
			this.cursor.copyRow(this.position, (T[]) this.currentSource.array, indexPtr,
					(int) (this.currentSource.length - (indexPtr[0] - this.currentSource.offset)))
					.copyTo(this.position);
			this.index = indexPtr[0];

			// A position still inside the tile means this segment ran out first, so the next
			// segment continues filling the same tile.
			if (this.position.getY() < this.cursor.getBounds().getBottom()) {
				if (!source.hasNext()) {
					// Forcing position to the end makes every later call return false; the partly
					// filled tile is never exposed.
					endPoint.copyTo(this.position);
					return false;
				}
				this.currentSource = source.next();
				this.index = (int) this.currentSource.offset;
			} else {
				break;
			}
		}

		// current shares the cursor's array, and the next cursor reuses that array unless it is
		// trimmed, so current must be consumed before hasNext is called again.
		this.current = new ArraySegment<T>(this.cursor.getBuffer(), this.cursor.getBounds());

		if (this.cursor.getBounds().getBottom() < this.endPoint.getY()) {
			// Example: bounds height 100 with 40-row tiles gives tiles of 40, 40 and 20 rows; the
			// last gets a copy trimmed to 20 * width elements.
			int newTileHeight = MathHelper.Min(this.cursor.getBounds().getHeight(),
					this.endPoint.getY() - this.cursor.getBounds().getBottom());
			T[] adjustedBuffer = this.cursor.getBuffer();
			if (newTileHeight < this.cursor.getBounds().getHeight()) {
				// Trim buffer.

				adjustedBuffer = Arrays.copyOf(this.cursor.getBuffer(),
						newTileHeight * this.cursor.getBounds().getWidth());
			}
			this.cursor = new GenericTileCursor<T>(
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
	@SuppressWarnings("unchecked")
	private GenericTileCursor<T> createCursor() {
		Allocation allocation;

		boolean releaseResource = this.memoryBudget.releaseResources();

		if (releaseResource) {
			// Example: a cost of 1,000,000, width 1000 and 4-byte elements allow 250 rows. Zero
			// means not even one row fits, hence OutOfMemoryException.
			long maxHeight = this.memoryBudget.getProcessorCost(this) / this.bounds.getWidth()
					/ ElementSizes.sizeOf(elementType);
			if (maxHeight == 0) {
				throw new OutOfMemoryException();
			}

			int height = (int) MathHelper.Min(maxHeight, this.bounds.getHeight());
			int width = this.bounds.getWidth();
			AllocatorFactory alf = AllocatorFactory.createAllocator(0);
			allocation = alf.allocate(elementType, width, height);
		} else {
			AllocatorFactory alf = AllocatorFactory.createAllocator(0);
			// Without a budget limit the single tile covers the whole bounds.
			allocation = alf.allocate(elementType, this.bounds.getWidth(), this.bounds.getHeight());
		}

		// The tile size is taken from the allocation, not from the requested width and height.
		return new GenericTileCursor<T>(new Rectangle2(this.bounds.getLocation(),
				new Size2(allocation.getWidth(), allocation.getHeight())), this.sourceBounds, (T[]) allocation.getData());
	}
	//endregion
	//endregion

	//region Nested Types 
	private static class GenericTileCursor<T> {
		private final Rectangle2 bounds = new Rectangle2();
		private final Rectangle2 sourceBounds = new Rectangle2();
		private final T[] buffer;

		//region Constructors 
		public GenericTileCursor(Rectangle2 bounds, Rectangle2 sourceBounds, T[] buffer) {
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

		public final T[] getBuffer() {
			return buffer;
		}
		//endregion
		//endregion

		//region Methods 
		//region Public 

		public final Point2 copyRow(Point2 startPoint, T[] source, int[] index, int length) {
			// Result used when nothing is copied: the point length items further along the source.
			Point2 nextPoint = advance(startPoint, length);

			// Skip the space before the area overlapping the tile.
			Point2 overlappingStartPoint = new Point2(this.bounds.getX(),
					MathHelper.Max(startPoint.getY(), this.bounds.getY()));
			// dist counts source items before the tile's first row; they are consumed without
			// being copied.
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

			// Source items from the start point to the right edge of the tile's last row.
			int sourceLength = distance(startPoint, new Point2(this.bounds.getRight(), this.bounds.getBottom() - 1));
			// No content to copy
			if (sourceLength <= 0) {
				return nextPoint;
			}

			// Are bounds identical => direct mapping
			if (this.bounds.getWidth() == this.sourceBounds.getWidth()) {
				int toCopy = MathHelper.Min(length, sourceLength);
				Array2.copy(source, index[0], this.buffer, indexOf(startPoint), toCopy);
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
				Array2.copy(source, index[0], this.buffer, expectedIndex, part);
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
			// Example: source left 0, width 10, point (3, 2), length 15 give advancedX 18 and (8,
			// 3); with a tile right edge of 5 it becomes (left, 4).
			int advancedX = point.getX() - this.sourceBounds.getLeft() + length;
			Point2 nextPoint = new Point2(this.sourceBounds.getLeft() + advancedX % this.sourceBounds.getWidth(),
					point.getY() + advancedX / this.sourceBounds.getWidth());
			if (nextPoint.getX() >= this.bounds.getRight()) {
				nextPoint = new Point2(this.bounds.getLeft(), nextPoint.getY() + 1);
			}
			return nextPoint;
		}

		private int indexOf(Point2 point) {
			// Row-major index within the tile buffer.
			return (point.getY() - this.bounds.getTop()) * this.bounds.getWidth() + point.getX() - this.bounds.getLeft();
		}

		private int indexOfSource(Point2 point) {
			return (point.getY() - this.sourceBounds.getTop()) * this.sourceBounds.getWidth() + point.getX()
					- this.sourceBounds.getLeft();
		}

		private int distance(Point2 start, Point2 end) {
			// Number of source items between two points in row-major order; negative when end
			// comes before start.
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
		// Returns the tile built by the last hasNext call; it does not advance.
		return this.getCurrent();
	}
	//endregion
}
