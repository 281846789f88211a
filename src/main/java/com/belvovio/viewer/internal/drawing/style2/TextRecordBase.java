/*
 * Shared state of text records: reference point, decoded text, raw bytes, flags, optional bounds
 * and optional spacing. Subclasses fill it and callers read it through getters, which return the
 * stored objects themselves.
 */
package com.belvovio.viewer.internal.drawing.style2;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class TextRecordBase {
	Point location;
	String text = null;
	byte[] data = null;

	int flags;
	Rectangle bounds;
	int[] spacing;

	/**
	 * Copies count bytes starting at offset; count 0 gives an empty array, and a range past the
	 * end throws ArrayIndexOutOfBoundsException, not ViewerException.
	 */
	public static byte[] copyBytes(byte[] bytes, int offset, int count) throws ViewerException {
		byte[] arr = new byte[count];
		for (int i = 0; i < count; i++)
			arr[i] = bytes[offset++];

		return arr;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public Point getLocation() {
		return this.location;
	}

	public String getText() {
		return text;
	}

	public Rectangle getBounds() {
		return this.bounds;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Null unless the record was given spacing.
	 */
	public int[] getSpacing() {
		return spacing;
	}
}
