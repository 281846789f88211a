package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;

/**
 * Represents record with int-length variation of raw style data.
 */
public class ShortRange extends VariantRecord {
	/**
	 * Initializes new class instance from the raw style data.
	 * @param data Raw style data.
	 */
	public ShortRange(StyleBase data) {
		super(data);
	}

	/**
	 * <inheritdoc />
	 */
	@Override
	public short getFlags()
	{
		return super.getFlags();
	}
	@Override
	public void setFlags(short value)
	{
		// Only zero passes. Flags copied in by the StyleBase constructor skip this check.
		if (value != 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}
		super.setFlags(value);
	}
}
