/*
 * Builds a 32-bit mask from text by mapping each character through two lookup tables and OR-ing in
 * the complement of the looked-up value. finish then inverts the mask and hands it to
 * CodePageSelector to pick a code page. update covers at most the first 1000 characters of a line,
 * and the copy and clone members duplicate the running mask.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

class Crc32State extends CloneableBase
{
	private long crc;

	public Crc32State()
	{
	}

	public void update(String line)
	{
		if (line == null)
			return;

		// Null is ignored; a line of 2500 characters contributes only its first 1000.
		updateRange(line, 0, MathUtils.min(1000, line.length()));
	}

	public void updateRange(String text, int index, int count)
	{
		// Starting at count + 1 and pre-decrementing runs the body exactly count times, over
		// text[index] to text[index + count - 1]; a count of 0 does nothing.
		for (int i = count + 1; --i != 0; index++)
		{
			// Each char indexes the map table directly, and its byte result, 0 to 255, indexes
			// emptyLongs.
			long ch = EncodingTables.emptyLongs[EncodingTables.getMapDataAlt()[text.charAt(index)] & 0xFF];
			// Bits are only OR-ed in here, so each update can add bits to the mask but never
			// remove them.
			crc |= ~(ch & 0xFFFFFFFFL);
		}
	}

	public int finish(int[] excluded, boolean reduced)
	{
		long mask = crc & 0xFFFFFFFFL;
		// Masking to 32 bits first means the inversion leaves the upper 32 bits of rawValue all
		// set before the optional SUPPORTED_MASK narrowing.
		long rawValue = ~mask;

		if (reduced)
			rawValue &= CodePageSelector.SUPPORTED_MASK;

		return CodePageSelector.selectCodePage(new long[] { rawValue }, excluded);
	}

	public void copyTo(Crc32State target)
	{
		target.crc = crc;
	}

	public Crc32State copy()
	{
		Crc32State target = new Crc32State();
		copyTo(target);
		return target;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		copyTo((Crc32State) target);
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsCrc(Crc32State other)
	{
		if (other.crc != crc)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (crc ^ (crc >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;
		if (ObjectHelper.referenceEquals(null, obj))
			return false;
		if (ObjectHelper.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof Crc32State))
			return false;
		return equalsCrc((Crc32State) obj);
	}
}
