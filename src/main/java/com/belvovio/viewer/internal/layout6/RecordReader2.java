/*
 * Base for readers that walk one byte array with a movable cursor and write their results into a
 * shared CacheSettings.
 */
package com.belvovio.viewer.internal.layout6;

abstract class RecordReader2 {
	private byte[] data;
	private int position;
	private CacheSettings context;

	protected RecordReader2(CacheSettings context, byte[] data) {
		setContext(context);
		setData(data);
	}

	final byte[] getData() {
		return data;
	}

	private void setData(byte[] value) {
		this.data = value;
	}

	final int getPosition() {
		return position;
	}

	final void setPosition(int value) {
		this.position = value;
	}

	final CacheSettings getContext() {
		return context;
	}

	private void setContext(CacheSettings value) {
		context = value;
	}

	/**
	 * Returns the offset after the parsed section, which DocumentReader passes to the next reader.
	 */
	abstract int parseAt(int start);
}
