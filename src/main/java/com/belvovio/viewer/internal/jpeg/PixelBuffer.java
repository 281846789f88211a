/*
 * Carries a row count and two optional sample arrays, one of packed bytes and one of 16-bit
 * samples. Copying, cloning and equality all work on these same three fields, and copies share the
 * array references rather than duplicating the arrays.
 */
package com.belvovio.viewer.internal.jpeg;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

public class PixelBuffer extends TypedBase {
	private int rowCount;
	private byte packedBytes[];
	private short[] samples;

	public final int getRowCount() {
		return this.rowCount;
	}

	public final void setRowCount(int value) {
		this.rowCount = value;
	}

	public final byte[] getPackedBytes() {
		return this.packedBytes;
	}

	public final void setPackedBytes(byte[] value) {
		this.packedBytes = value;
	}

	public final short[] getSamples() {
		return this.samples;
	}

	public final void setSamples(short[] value) {
		this.samples = value;
	}

	/**
	 * Assigns the three fields onto the target by plain reference assignment, so later writes
	 * through either buffer's arrays are visible through both.
	 */
	public void copyTo(PixelBuffer target) {
		if (target == null) {
			target = new PixelBuffer();
		}
		PixelBuffer copy = target;
		copy.rowCount = this.rowCount;
		copy.packedBytes = this.packedBytes;
		copy.samples = this.samples;
	}

	/**
	 * Builds a fresh buffer and fills it through copyTo, so the result shares both arrays with
	 * this buffer.
	 */
	public PixelBuffer copy() {
		PixelBuffer copy = new PixelBuffer();
		copyTo(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean isEqualTo(PixelBuffer other) {
		return other.rowCount == this.rowCount &&
				ObjectUtils.areEqual(other.packedBytes, this.packedBytes) &&
				ObjectUtils.areEqual(other.samples, this.samples);
	}

	/**
	 * Null and non-PixelBuffer arguments give false and the same instance gives true. Anything
	 * else is compared on the row count and both arrays through isEqualTo.
	 */
	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.areIdentical(null, obj))
			return false;
		if (ObjectUtils.areIdentical(this, obj))
			return true;
		if (!(obj instanceof PixelBuffer))
			return false;
		return isEqualTo((PixelBuffer) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}
}
