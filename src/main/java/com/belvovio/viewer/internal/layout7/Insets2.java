/*
 * Holds two integer values, top and left, and converts them to and from an 8-byte array with left
 * in bytes 0 to 3 and top in bytes 4 to 7, so fromBytes reverses toBytes. Equality needs the same
 * class and both values equal, and toString shows the raw bytes next to each value after a fixed
 * scaling and rounding.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteFormatter;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class Insets2
{
	private int top;
	private int left;

	Insets2(int top, int left)
	{
		this.top = top;
		this.left = left;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (ArchiveUtil.referenceEquals(null, obj))
			return false;

		if (ArchiveUtil.referenceEquals(this, obj))
			return true;

		if ((obj.getClass() != this.getClass()))
			return false;

		return sameValues((Insets2)obj);
	}

	@Override
	public final int hashCode()
	{
		// Top is multiplied by 397 before the XOR, so swapped values usually hash differently: top
		// 1 and left 2 give 397 XOR 2 = 399, while top 2 and left 1 give 794 XOR 1 = 795.
		return (this.top * 397) ^ this.left;
	}

	@Override
	public final String toString()
	{
		String hex = ByteFormatter.format(this.toBytes());
		int pt0 = DoubleComparer.roundToInt(this.top * 0.028346456587314606);
		int pt1 = DoubleComparer.roundToInt(this.left * 0.028346456587314606);
		return StringUtil.format(
				"Raw: {0}, (T:{1}hm ({3}pt), L:{2}hm ({4}pt))", hex, this.top, this.left, pt0, pt1);
	}

	static Insets2 fromBytes(byte[] raw)
	{
		// The array needs at least 8 bytes, and the offsets match those that toBytes writes.
		return new Insets2(ArchiveUtil.toInt32(raw, 4), ArchiveUtil.toInt32(raw, 0));
	}

	final byte[] toBytes()
	{
		byte[] raw = new byte[8];

		byte[] temp;

		// The top value goes into the upper four bytes.
		temp = ArchiveUtil.getBytes(this.top);
		System.arraycopy(temp, 0, raw, 4, 4);

		temp = ArchiveUtil.getBytes(this.left);
		System.arraycopy(temp, 0, raw, 0, 4);

		return raw;
	}

	private boolean sameValues(Insets2 pd)
	{
		return (this.top == pd.top) && (this.left == pd.left);
	}
}
