package com.belvovio.viewer.internal.metafile.records6;

import com.belvovio.viewer.internal.core.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 *  Represents a header of an entries table.
 */
public final class EntryTableRecord extends ParseException2 {
	/**
	 * The version stays 0 until setVersion(1), and no other value is accepted. The count is not
	 * checked against the entries or data arrays.
	 */
	private int count;
	private int version;
	private LabelSize[] entries;
	private byte[] data;

	/**
	 * Gets number of entries.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Sets number of entries.
	 */
	public void setCount(int value) {
		count = value;
	}

	/**
	 * Gets version of the entry table.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Sets version of the entry table. Only version 1 is accepted.
	 */
	public void setVersion(int value) {
		if (value != 1)
			throw new ArgumentOutOfRangeException("value");
		version = value;
	}

	public LabelSize[] getEntries() {
		return entries;
	}

	public void setEntries(LabelSize[] value) {
		// The arrays are stored by reference, not copied.
		entries = value;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] value) {
		data = value;
	}
}
