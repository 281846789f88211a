package com.belvovio.viewer.internal.c.a.ps.internal.chunked;

import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

/**
 * Chunked array of primitive doubles; each page is a double[] of chunkSize items.
 */
public class DoubleArray extends ChunkedArray<Double>
{
	/** 
	 Initializes a new instance of the {@link DoubleArray} class.
	 
	 @param size Size of the array.
	 @param renderOptions The render options.
	 @param defaultValue The default value.
	 @throws ArgumentOutOfRangeException
	 Thrown if size is less than zero or if maximum buffer size is less than the size of a single item.
	*/
	public DoubleArray(long size, RenderOptions renderOptions, Double defaultValue) {
		super(size, renderOptions, Double.TYPE, defaultValue);
	}

	/** 
	 Retrieves the double at the given index.
	 
	 @param index The index.
	 @return The double.
	 @throws ArgumentOutOfRangeException Thrown if index is out of range.
	*/
	public final double get(long index) {
		checkIndex(index);

		int chunkIndex = (int) (index / chunkSize);
		int offset = (int) (index % chunkSize);
		Chunk buffer = pageManager.getBuffer(chunkIndex);

		synchronized (buffer.getLock()) {
			pageManager.ensureLoaded(buffer, chunkIndex);

			double[] dataArray = (double[]) buffer.getData();
			// A page with no data reads as the default value from the tag. The cast unboxes it, so
			// a null default throws NullPointerException.
			return dataArray != null ? dataArray[offset] : (double) pageManager.getTag();
		}
	}

	/** Sets the double at the given index. 
	 *
	 * @param index The index.
	 * @param value The double.
	 * @throws ArgumentOutOfRangeException Thrown if index is out of range. 
	 */
	public final void set(long index, double value) {
		checkIndex(index);

		int chunkIndex = (int) (index / chunkSize);
		int offset = (int) (index % chunkSize);
		Chunk buffer = pageManager.getBuffer(chunkIndex);

		synchronized (buffer.getLock()) {
			// fetchBuffer must leave a page array in place, because the next line stores into it
			// without a null check.
			pageManager.fetchBuffer(buffer, chunkIndex);
			((double[]) buffer.getData())[offset] = value;
		}
	}
}
