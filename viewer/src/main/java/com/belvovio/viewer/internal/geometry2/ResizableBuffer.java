/*
 * Byte buffer whose resize allocates a new array of the requested size and copies over the smaller
 * of the old length and the new size. Length follows the last size passed to resize, not setData.
 * Capacity is stored but resize does not read it.
 */
package com.belvovio.viewer.internal.geometry2;

public class ResizableBuffer {
	private byte[] data;
	private long length;
	private long capacity;

	public final byte[] getData() {
		return this.data;
	}

	public final void setData(byte[] value) {
		this.data = value;
	}

	public final long getLength() {
		return this.length;
	}

	private void updateLength(long value) {
		this.length = value;
	}

	public final void setCapacity(long value) {
		this.capacity = value;
	}

	public final void resize(long newSize) {
		byte[] oldData = this.getData();
		// Returns early when the size is unchanged, so a first resize to 0 leaves data null.
		if (newSize == this.getLength()) {
			return;
		}
		// Only the low 32 bits of newSize are used, cast to int, as the new array length.
		this.setData(new byte[(int) (newSize & 0xffffffffL)]);

		if (oldData != null) {
			// Growing from 10 to 16 copies 10 bytes and leaves the rest zero; shrinking to 4
			// copies the first 4.
			if ((long) (newSize & 0xffffffffL) > (long) (this.getLength() & 0xffffffffL)) {
				System.arraycopy(oldData, 0, this.getData(), 0, (int) (this.getLength() & 0xffffffffL));
			} else {
				System.arraycopy(oldData, 0, this.getData(), 0, (int) (newSize & 0xffffffffL));
			}
		}

		this.updateLength(newSize);
	}
}
