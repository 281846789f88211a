/*
 * Holds an image's pixel bytes, mask bytes, a compressed flag and its size, all set once by the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

public class RawImageData {

	/**
	 * The fields are final, but the arrays are kept by reference, so their contents can still
	 * change through getData and getMask.
	 */
	private final byte[] data;
	private final byte[] mask;
	private final boolean compressed;
	private final int width;
	private final int height;

	public RawImageData(byte[] data, byte[] mask, boolean compressed, int width, int height) {
		this.data = data;
		this.mask = mask;
		this.compressed = compressed;
		this.width = width;
		this.height = height;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getMask() {
		return mask;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
