package com.belvovio.viewer.internal.c.a.pd.internal.errors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;

public class MemoryLimitException extends OutOfMemoryException {
	private long size = 1;

	//region Constructor

	/**
	 * Initializes a new instance of the {@link MemoryLimitException} class.
	 *
	 * @param message Error message
	 */
	public MemoryLimitException(String message) {
		super(message);
	}

	/**
	 * Initializes a new instance of the {@link MemoryLimitException} class.
	 *
	 * @param message Error message
	 * @param inner Inner exception
	 */
	public MemoryLimitException(String message, Throwable inner) {
		super(message, inner);
	}

	/**
	 * Initializes a new instance of the {@link MemoryLimitException} class.
	 *
	 * @param message    Error message
	 * @param allocation Allocation size
	 */
	public MemoryLimitException(String message, long allocation) {
		super(message);

		this.size = allocation;
	}

	/**
	 * Initializes a new instance of the {@link MemoryLimitException} class.
	 *
	 * @param message    Error message
	 * @param inner      Inner exception
	 * @param allocation Allocation size
	 */
	public MemoryLimitException(String message, Throwable inner, int allocation) {
		super(message, inner);

		this.size = allocation;
	}

	//endregion

	//region Properties

	/**
	 * Gets the requested allocation size.
	 * 
	 * @return Memory allocation size
	 */
	public long getSize() {
		return size;
	}

	public void setSize(long value) {
		size = value;
	}

	//endregion
}
