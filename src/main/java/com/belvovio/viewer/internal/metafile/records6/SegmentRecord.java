package com.belvovio.viewer.internal.metafile.records6;

import com.belvovio.viewer.internal.core.vendor.imaging.formats.metafile.DrawingResource;

/**
 * Represents a segment record.
 */
public final class SegmentRecord extends ParseException2 {
	/**
	 * Offset, length and flags are plain ints stored as given; no relation between them is
	 * checked.
	 */
	private int offset;
	private int length;
	private int flags;

	/**
	 * Position in the file where segment starts.
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Position in the file where segment starts.
	 */
	public void setOffset(int value) {
		offset = value;
	}

	/**
	 * Length of segment in bytes.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Length of segment in bytes.
	 */
	public void setLength(int value) {
		length = value;
	}

	/**
	 * Bit field segment type values.
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * Bit field segment type values.
	 */
	public void setFlags(int value) {
		flags = value;
	}

	@Override
	public DrawingResource deepClone() {
		// All fields are ints, so there is no reference state to copy beyond the inherited clone.
		return super.deepClone();
	}
}
