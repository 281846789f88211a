/*
 * Carries a width, a height and an optional byte buffer for one block of pixels. Equality and
 * hashing go by all three, and clone copies the buffer rather than sharing it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import java.util.Arrays;

public class PixelBlock {
	private int width;
	private int height;
	private byte[] data;

	public PixelBlock() {

	}

	/**
	 * Leaves data null until setData is called.
	 */
	public PixelBlock(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Keeps the given array itself, so the caller's later writes show up in this block.
	 */
	public PixelBlock(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Copies the byte array so the clone's data can change without touching the original. Null
	 * data stays null.
	 */
	@Override
	public Object clone() {
		PixelBlock set = new PixelBlock();
		set.width = this.width;
		set.height = this.height;
		if (this.data != null) {
			set.data = Arrays.copyOf(this.data, this.data.length);
		}
		return set;
	}

	/**
	 * Arrays.hashCode gives 0 for null data, so blocks without data hash by size alone.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(this.data);
		result = prime * result + this.height;
		result = prime * result + this.width;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PixelBlock other = (PixelBlock) obj;
		// Two null buffers count as equal, but a null buffer and an empty one do not.
		if (!Arrays.equals(this.data, other.data))
			return false;

		if (this.height != other.height) {
			return false;
		}
		if (this.width != other.width) {
			return false;
		}
		return true;
	}
}
