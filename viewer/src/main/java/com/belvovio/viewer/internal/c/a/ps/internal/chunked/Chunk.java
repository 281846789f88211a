package com.belvovio.viewer.internal.c.a.ps.internal.chunked;

/**
 * Represents a chunk of data.
 */
public class Chunk {
	/**
	 * Used for as synchronization primitive.
	 */
	private final Object lock = new Object();

	/**
	 * The chunks data.
	 */
	private Object data;

	/**
	 * <c>true</c> if this chunk was updated; otherwise <c>false</c>.
	 */
	private boolean dirty;

	/**
	 * The global start index.
	 */
	private long startIndex;

	/**
	 * The global end index.
	 */
	private long endIndex;

	/**
	 * Gets the lock object.
	 *
	 * @return
	 *            The lock object.
	 */
	public Object getLock() {
		// This private object is distinct from the chunk itself. Element get and set synchronize
		// on it, while range copies lock the chunk object.
		return this.lock;
	}

	/**
	 * Gets the data.
	 *
	 * @param T
	 *            The type of the data.
	 * @return
	 *            The data.
	 */
	public final <T> T getData() {
		// Unchecked cast: the caller picks T, and a wrong choice fails only where the result is
		// used.
		return (T) this.data;
	}

	/**
	 * Sets the data.
	 *
	 * @param T
	 *            The type of the data.
	 * @param value
	 *            The value of the data.
	 */
	public final <T> void setData(T value) {
		// Setting null drops the page data; dispose and clearCache do this for every chunk.
		this.data = value;
	}

	/**
	 * Gets a value indicating whether this {@link Chunk} is dirty.
	 *
	 * @return
	 *            <c>true</c> if dirty; otherwise, <c>false</c>.
	 */
	public final boolean isDirty() {
		return this.dirty;
	}

	/**
	 * Sets a value indicating whether this {@link Chunk} is dirty.
	 *
	 * @param value
	 *            <c>true</c> if dirty; otherwise, <c>false</c>.
	 */
	public final void setDirty(boolean value) {
		// clearCache resets this to false while dropping each chunk's data.
		this.dirty = value;
	}

	/**
	 * Gets the global start index.
	 *
	 * @return
	 *            The start index within the array.
	 */
	public final long getStartIndex() {
		return this.startIndex;
	}

	/**
	 * Sets the global start index.
	 *
	 * @param value
	 *            The start index within the array.
	 */
	public final void setStartIndex(long value) {
		this.startIndex = value;
	}

	/**
	 * Gets the global end index.
	 *
	 * @return
	 *            The end index within the array.
	 */
	public final long getEndIndex() {
		return this.endIndex;
	}

	/**
	 * Sets the global end index.
	 *
	 * @param value
	 *            The end index within the array.
	 */
	public final void setEndIndex(long value) {
		this.endIndex = value;
	}
}
