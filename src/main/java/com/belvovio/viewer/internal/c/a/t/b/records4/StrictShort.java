package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;

/**
 * Represents short-length style configuration.
 */
public class StrictShort extends VariantRecord {
	// <summary>
	//             Initializes new class instance from the raw style data.
	//             </summary>
	public StrictShort(StyleBase data) {
		super(data);
	}

	// <summary>
	//             Gets or sets flags, which must be 0.
	//             </summary>
	@Override
	public short getFlags()
	{
		return super.getFlags();
	}
	@Override
	public void setFlags(short value)
	{
		// Only zero is accepted. The StyleBase copy constructor sets the flags field directly, so
		// this check does not run there.
		if (value != 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}
		super.setFlags(value);
	}
}
