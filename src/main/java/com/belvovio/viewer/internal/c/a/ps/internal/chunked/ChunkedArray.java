package com.belvovio.viewer.internal.c.a.ps.internal.chunked;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.shaded.core.ps.internal.swapping.SwappingBufferCache;
import com.belvovio.viewer.internal.shaded.core.ps.internal.swapping.SwappingCacheFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.diagnostics.Diagnostics;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.ArrayHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.DirectRange;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.FallbackRange;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.ObjectSegment;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.Segment;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.SegmentPair;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeId;
import com.belvovio.viewer.internal.c.a.ps.collections.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.collections.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.collections.IGenericIterator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Array allocating arrays on-demand and caches them in memory. */
public class ChunkedArray<T> implements Disposable
{
	/**
	 * Page manager.
	 */
	public final SwappingBufferCache pageManager;

	/**
	 * Chunks.
	 */
	private Chunk[] chunks;

	/**
	 * Number of items per chunk.
	 */
	public final int chunkSize;

	/**
	 * Array size.
	 */
	private long length;

	/**
	 * Initializes a new instance of the {@link ChunkedArray} class.
	 *
	 * @param size
	 *            Size of the array.
	 * @param renderOptions
	 *            The render options.
	 * @param componentType
	 *            Type of an item.
	 * @param defaultValue
	 *            The default value.
	 * @throws ArgumentOutOfRangeException
	 *             Thrown if size is less than zero or if maximum buffer size is
	 *             less than the size of a single item.
	 */
	public ChunkedArray(long size, RenderOptions renderOptions, Class<?> componentType, Object defaultValue) {
		// Zero size is allowed and yields no chunks.
		if (size < 0)
			throw new ArgumentOutOfRangeException("arraySize", "array size is less than zero.");

		// A null options argument falls back to defaults instead of failing.
		if (renderOptions == null)
			renderOptions = RenderOptions.createDefault();

		int typeSize = TypeId.getTypeSize(componentType);

		// The buffer size is in bytes. It must hold at least one item, or itemsPerChunk would be
		// zero for a non-empty array.
		if (renderOptions.getBufferSize() < typeSize)
			throw new ArgumentOutOfRangeException("MaxBufferSize",
					"Maximum buffer size is less than item size.");

		this.length = size;

		// Example: a 4096-byte buffer with 4-byte items gives 1024 items per chunk.
		int itemsPerChunk = renderOptions.getBufferSize() / typeSize;
		// The chunk size is capped by the array length, so a 100-item array gets one 100-item
		// chunk rather than a full buffer. Size 0 keeps a full buffer so setLength can grow it.
		if (itemsPerChunk > this.length && this.length > 0)
			itemsPerChunk = (int) this.length;
		this.chunkSize = itemsPerChunk;

		int chunkCount = 0;
		// The count rounds up: 2500 items at 1024 per chunk give 2 + 1 = 3 chunks; size 0 gives none.
		if (this.chunkSize > 0)
			chunkCount = (int) ((size / this.chunkSize) + MathUtils.sign(size % this.chunkSize));

		this.chunks = new Chunk[chunkCount];
		for (int i = 0; i < this.chunks.length; i++)
			this.chunks[i] = new Chunk();

		// The page manager receives this same chunk array, so pages it loads appear in these
		// chunks.
		this.pageManager = SwappingCacheFactory.create(componentType, renderOptions,
				this.chunks, this.chunkSize);
		// The default value is kept as the page manager's tag. The typed get methods return it for
		// pages with no data, and getData returns it.
		this.pageManager.setTag(defaultValue);
	}

	/**
	 * Returns the number of elements in the {@link ChunkedArray}.
	 *
	 * @return The number of elements in the {@link ChunkedArray}.
	 */
	public final long getLength()
	{
		return this.length;
	}

	/**
	 * Gets the data.
	 *
	 * @return The data.
	 */
	public final Object getData() {
		return pageManager.getTag();
	}

	/**
	 * Releases resources.
	 */
	@Override
	public final void dispose() {
		// The page manager is disposed first; then every chunk drops its data.
		pageManager.dispose();
		for (Chunk buffer : chunks)
			buffer.setData(null);
	}

	/**
	 * Removes the data from cache.
	 */
	public final void clearCache() {
		// The reset comes before the chunks are cleared. Afterwards every chunk has no data and is
		// not dirty.
		pageManager.reset();
		for (Chunk buffer : chunks) {
			buffer.setData(null);
			buffer.setDirty(false);
		}

		if (pageManager.getDirty())
			Diagnostics.fail();
	}

	/**
	 * Locates the chunk.
	 *
	 * @param index
	 *            The array index.
	 * @param chunkIndex
	 *            The output chunk index.
	 * @param offset
	 *            The output offset within the chunk.
	 */
	final void locate(long index, int[] chunkIndex, int[] offset) {
		// This is the same split the typed get and set methods use, with results passed back
		// through one-element arrays. A chunkSize of 0 gives chunk 0, offset 0.
		if (this.chunkSize == 0) {
			chunkIndex[0] = 0;
			offset[0] = 0;
			return;
		}
		chunkIndex[0] = (int) (index / this.chunkSize);
		offset[0] = (int) (index % this.chunkSize);
	}

	/**
	 * Sets the array size.
	 *
	 * @param value
	 *            The value.
	 */
	public final void setLength(long value) {
		// Chunk size stays as set at construction; only the chunk count changes. Example: an array
		// built with 100 items has chunkSize 100, so growing it to 1000 gives 10 chunks.
		this.length = value;

		long chunkCount = value / this.chunkSize + MathUtils.sign(value % this.chunkSize);
		if (chunkCount == this.chunks.length)
			return;

		// New chunks are created only for added slots, and existing chunks keep their data.
		// Shrinking truncates the chunk array and leaves the loop empty.
		int index = this.chunks.length;
		this.chunks = Arrays.copyOf(this.chunks, (int) chunkCount);
		for (int i = index; i < chunkCount; i++)
			this.chunks[i] = new Chunk();

		// copyOf made a new array, so the page manager must be pointed at it or it would keep the
		// old one.
		this.pageManager.setBuffers(this.chunks);
	}

	void checkIndex(long itemIndex) {
		// The index is checked against the current length, which setLength may have changed.
		if (itemIndex < 0 || itemIndex >= this.length)
			throw new ArgumentOutOfRangeException("itemIndex", "item index is out of range.");
	}

	/**
	 * Copies the data between chunked arrays.
	 *
	 * @param source
	 *            Source array.
	 * @param sourceIndex
	 *            First source index.
	 * @param destination
	 *            Destination array.
	 * @param destinationIndex
	 *            First destination index.
	 * @param length
	 *            Items to copy.
	 */
	public static void copyRange(ChunkedArray<?> source, long sourceIndex, ChunkedArray<?> destination, long destinationIndex, long length) {
		// The source is read through fallback ranges, so pages with no data read as cleared items.
		// The destination is written through direct ranges, which fetch each page for writing.
		IGenericArray<Segment> src = source.segments(sourceIndex, length, true);
		IGenericArray<Segment> dst = destination.segments(destinationIndex, length, false);

		copyBetween(src, dst);
	}

	/**
	 * Copies items of this chunked array into the given array.
	 *
	 * @param sourceIndex
	 *            First source index.
	 * @param destination
	 *            Destination array.
	 * @param destinationIndex
	 *            First destination index.
	 * @param length
	 *            Items to copy.
	 */
	public final void copyFrom(long sourceIndex, Object destination, long destinationIndex, long length) {
		// The plain array is wrapped as one segment, and the pairing loop splits it along this
		// array's page boundaries.
		copyBetween(this.segments(sourceIndex, length, true), wrap(destination, destinationIndex, length));
	}

	/**
	 * Copies items of the given array into this chunked array.
	 *
	 * @param destinationIndex
	 *            First destination index.
	 * @param source
	 *            Source.
	 * @param sourceIndex
	 *            First source index.
	 * @param length
	 *            Items to copy.
	 */
	public final void copyTo(long destinationIndex, Object source, long sourceIndex, long length) {
		// The roles are swapped relative to copyFrom: the plain array is read and this array's
		// pages are written.
		copyBetween(wrap(source, sourceIndex, length), this.segments(destinationIndex, length, false));
	}

	/**
	 * Getting the segments for the given range.
	 *
	 * @param offset
	 *            The rang offset.
	 * @param value
	 *            The rang length.
	 * @param forRead
	 *            If set to <c>true</c> get the segments for reading otherwise
	 *            for writing.
	 * @return The segments.
	 */
	public final IGenericArray<Segment> segments(long offset, long value, boolean forRead) {
		// iterator() returns this same object without resetting it, so one instance serves a
		// single pass unless reset is called.
		return new SegmentIterator(this, offset, value, forRead);
	}

	/**
	 * Copies the data from the source segments into the destination segments.
	 *
	 * @param source
	 *            Source.
	 * @param destination
	 *            Destination.
	 */
	private static void copyBetween(IGenericArray<Segment> source, IGenericArray<Segment> destination) {
		Iterator<SegmentPair> enumerator = new PairIterator(source, destination).iterator();
		try {
			while (enumerator.hasNext()) {
				SegmentPair segment = (SegmentPair) enumerator.next();
				// The source lock is taken before the destination lock. Each segment locks the
				// object from getArray: the page chunk from getBuffer, or the plain array.
				// getItems runs inside both locks.
				synchronized (segment.first.getArray()) {
					synchronized (segment.second.getArray()) {
						// The offsets and count are narrowed to int. A page offset is below
						// chunkSize, and the count fits both sides because the pair was trimmed to
						// the smaller length.
						Array2.copy(segment.first.getItems(), (int) segment.first.offset,
								segment.second.getItems(), (int) segment.second.offset,
								(int) segment.count);
					}
				}
			}
		} finally {
			// The iterator is disposed even if a copy throws, and disposal passes on to both
			// segment iterators.
			if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
				((Disposable) enumerator).dispose();
		}
	}

	/**
	 * Wraps the array to segment collection.
	 *
	 * @param value
	 *            The given value.
	 * @param offset
	 *            The offset.
	 * @param length
	 *            The length.
	 * @return The segments.
	 */
	private static IGenericArray<Segment> wrap(Object value, long offset, long length) {
		// The segment length is the requested copy length, not the array's length, so copying
		// stops after length items.
		EntryIterable<Segment> result = new EntryIterable<>();
		result.add(new ObjectSegment(value, offset, length));

		return result;
	}

	/**
	 * Pairs of source and destination segments.
	 */
	private static class PairIterator implements IGenericArray<SegmentPair>, IGenericIterator {
		/**
		 * The additional source.
		 */
		private final IGenericIterator<Segment> additionalSource;

		/**
		 * The main source.
		 */
		private final IGenericIterator<Segment> mainSource;

		/**
		 * The segment pair.
		 */
		private SegmentPair segmentPair;

		/**
		 * The additional values.
		 */
		private Segment additionalValues;

		/**
		 * The main values.
		 */
		private Segment mainValues;

		/**
		 * The enumeration is done.
		 */
		private boolean stop = false;

		/**
		 * Initializes a new instance of the {@link PairIterator} class.
		 *
		 * @param mainValues
		 *            The main source.
		 * @param additionalValues
		 *            The additional source.
		 */
		public PairIterator(IGenericArray<Segment> mainValues, IGenericArray<Segment> additionalValues) {
			// mainValues is the source and additionalValues the destination. The first segment of
			// each pair comes from the main side.
			this.additionalSource = additionalValues.iterator();
			this.mainSource = mainValues.iterator();
		}

		/**
		 * Gets the current element in the collection.
		 *
		 * @return The current element in the collection.
		 * @throws NoSuchElementException
		 *             Thrown
		 */
		public final SegmentPair current() {
			if (this.stop)
				throw new NoSuchElementException();

			return this.segmentPair;
		}

		@Override
		public IGenericIterator<SegmentPair> iterator() {
			return this;
		}

		/**
		 * Moves to the next element.
		 *
		 * @return <c>true</c> if the enumerator was successfully advanced to the
		 *         next element; <c>false</c> if the enumerator has passed the end of
		 *         the collection.
		 */
		@Override
		public final boolean hasNext() {
			// Only the first call pulls an initial segment from each side. Later calls continue
			// with the leftovers from the previous skip.
			if (this.segmentPair == null) {
				if (!this.mainSource.hasNext() || !this.additionalSource.hasNext()) {
					this.stop = true;
					return false;
				}

				this.mainValues = this.mainSource.next();
				this.additionalValues = this.additionalSource.next();
			}

			if (this.mainValues == null || this.additionalValues == null) {
				this.stop = true;
				return false;
			}

			// ensure length
			if (this.mainValues.length <= 0) {
				if (!this.mainSource.hasNext()) {
					this.mainValues = null;
					this.stop = true;
					return false;
				}

				this.mainValues = this.mainSource.next();
			}

			if (this.additionalValues.length <= 0) {
				if (!this.additionalSource.hasNext()) {
					this.additionalValues = null;
					this.stop = true;
					return false;
				}

				this.additionalValues = this.additionalSource.next();
			}

			// fix size
			long count = MathUtils.min(this.mainValues.length,
					this.additionalValues.length);
			// Example: a 300-item source page against a 1000-item plain array gives a pair of 300,
			// and the array keeps 700 for the next pair.
			this.segmentPair = new SegmentPair(this.mainValues.take(count), this.additionalValues.take(count), count);

			// The leftovers carry into the next call; a zero-length leftover is replaced by the
			// checks above.
			this.mainValues = this.mainValues.skip(count);
			this.additionalValues = this.additionalValues.skip(count);

			return true;
		}

		/**
		 * Starts the iteration from the beginning.
		 */
		@Override
		public final void reset() {
			this.mainSource.reset();
			this.additionalSource.reset();
			// Clearing the pair makes the next hasNext pull fresh segments from both sides.
			this.segmentPair = null;
		}

		/**
		 * Releases managed resources.
		 */
		@Override
		public final void dispose() {
			this.mainSource.dispose();
			this.additionalSource.dispose();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			// This returns the pair prepared by hasNext, so hasNext must come before each next.
			// Once the end is reached it throws NoSuchElementException.
			return current();
		}
	}

	/**
	 * Segment iterator.
	 */
	private static class SegmentIterator implements IGenericArray<Segment>, IGenericIterator {
		/**
		 * First chunk to be included.
		 */
		private int startChunk = 0;

		/**
		 * Position in first chunk.
		 */
		private int startOffset = 0;

		/**
		 * Total number of items.
		 */
		private final long length;

		/**
		 * <c>true</c> if enumerator iterator for reading; otherwise <c>false</c>.
		 */
		private final boolean forRead;

		/**
		 * Array instance.
		 */
		private final ArrayHolder holder;

		/**
		 * Current segment references.
		 */
		private Segment current;

		/**
		 * Remaining items.
		 */
		private long remaining;

		/**
		 * Current chunk index.
		 */
		private int chunkIndex;

		/**
		 * Offset within the current chunk.
		 */
		private int offset;

		/**
		 * Initializes a new instance of the {@link SegmentIterator} class.
		 *
		 * @param data
		 *            Array context.
		 * @param startIndex
		 *            Starting index.
		 * @param length
		 *            Segment length.
		 * @param forRead
		 *            If set to <c>true</c> create for reading of data otherwise
		 *            writing.
		 */
		public SegmentIterator(ChunkedArray<?> data, long startIndex, long length, boolean forRead) {
			int[] startChunk_ = new int[] { this.startChunk };
			int[] startOffset_ = new int[] { this.startOffset };
			// The start chunk and offset found here are fixed and reused by every reset.
			data.locate(startIndex, startChunk_, startOffset_);
			this.startChunk = startChunk_[0];
			this.startOffset = startOffset_[0];

			this.length = length;
			this.forRead = forRead;
			// Each iterator gets its own holder, so its scratch buffer is not shared with other
			// iterators.
			this.holder = new ArrayHolder(data);

			this.reset();
		}

		/**
		 * Gets the current element in the collection.
		 *
		 * @return The element in the collection at the current position of the
		 *         enumerator.
		 * @throws NoSuchElementException
		 *             Thrown
		 */
		public final Segment current() {
			if (this.current == null)
				throw new NoSuchElementException();

			return this.current;
		}

		@Override
		public final IGenericIterator<Segment> iterator() {
			return this;
		}

		/**
		 * Advances the enumerator to the next element of the collection.
		 *
		 * @return <c>true</c> if the enumerator was successfully advanced to the
		 *         next element; <c>false</c> if the enumerator has passed the end of
		 *         the collection.
		 */
		@Override
		public final boolean hasNext() {
			// A length of zero or less yields no segments.
			if (this.remaining <= 0) {
				this.current = null;
				return false;
			}

			// Only the first segment can start mid-page; later ones start at offset 0. Example:
			// chunkSize 1024, start 1000 and length 100 give segments of 24 and 76.
			int count = (int) MathUtils.min(this.remaining, this.holder.array.chunkSize - this.offset);
			// Reads accept a page with no data; writes need the page array itself.
			if (this.forRead)
				this.current = new FallbackRange(this.holder, this.chunkIndex, this.offset, count);
			else
				this.current = new DirectRange(this.holder, this.chunkIndex, this.offset, count);

			this.chunkIndex++;

			this.offset = 0;
			this.remaining -= count;
			return true;
		}

		/**
		 * Sets the enumerator to its initial position, which is before the first element
		 * in the collection.
		 */
		@Override
		public final void reset() {
			this.remaining = this.length;
			this.chunkIndex = this.startChunk;
			this.offset = this.startOffset;
			this.current = null;
		}

		/**
		 * Dispose the resources.
		 */
		@Override
		public final void dispose() {
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			// This returns the segment built by hasNext. Without a preceding successful hasNext,
			// it throws NoSuchElementException.
			return current();
		}
	}
}
