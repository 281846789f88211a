package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;

/**
 * Contains the state values for a compression stream.
 *
 */
public class CompressionState extends DeepCloneable {
	// Members
	/**
	 * The compression method.
	 *
	 */
	protected byte compressionMethod;
	/**
	 * The compression level.
	 *
	 */
	protected byte compressionLevel;
	/**
	 * The window size.
	 *
	 */
	protected int windowSize;
	/**
	 * The flush mode to use.
	 *
	 */
	protected int flushMode;

	/**
	 * Copy all parameters from the current instance into the passed object.
	 * 
	 * @param target
	 *            The object to copy all values into.
	 */
	public void copyTo(CompressionState target) {
		// Copies every field, so a field added to the class must also be copied here and compared
		// in hasSameValues and hashCode. target must not be null.
		target.compressionMethod = this.compressionMethod;
		target.compressionLevel = this.compressionLevel;
		target.windowSize = this.windowSize;
		target.flushMode = this.flushMode;
	}

	/**
	 * Creates a shallow copy of the object.
	 * 
	 * @return A shallow copy of this object.
	 */
	public CompressionState copy() {
		CompressionState result = new CompressionState();
		this.copyTo(result);
		return result;
	}

	/**
	 * Compares the same four fields that copyTo copies and hashCode reads, which keeps equal
	 * objects at equal hash codes.
	 */
	private boolean hasSameValues(CompressionState other) {
		return other.compressionMethod == this.compressionMethod && other.compressionLevel == this.compressionLevel
				&& other.windowSize == this.windowSize && other.flushMode == this.flushMode;
	}

	/**
	 * Determines whether the current instance is equal to the passed object.
	 * 
	 * @param obj
	 *            Object to compare to.
	 * @return true if the values of the two objects are equal, false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (!(obj instanceof CompressionState))
			return false;

		return hasSameValues((CompressionState) obj);
	}

	/**
	 * Computes a hash code from the state values.
	 * 
	 * @return The hash code of the object.
	 */
	@Override
	public int hashCode() {
		// ^ binds tighter than |, so this is (flushMode ^ compressionMethod) | (windowSize ^
		// compressionLevel). For 0, 8, 15 and 6 it gives 8 | 9 = 9.
		return flushMode ^ compressionMethod | windowSize ^ compressionLevel;
	}

	@Override
	public Object Clone() {
		return copy();
	}

	/**
	 * dst must be a CompressionState, or the cast throws ClassCastException.
	 */
	@Override
	public void CloneTo(Object dst) {
		copyTo((CompressionState) dst);
	}

}
