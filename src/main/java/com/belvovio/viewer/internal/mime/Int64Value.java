/*
 * A ContentLine of INT64_KIND that holds a long parsed from text and renders it back with
 * TypeConverter.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.common.lib.mime.runtime.exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;

class Int64Value extends ContentLine
{
	public Int64Value()
	{
		super(INT64_KIND);
		value = 0;
	}

	/**
	 * Text goes through setValue, so unparsable data makes this constructor throw FormatException.
	 */
	public Int64Value(HeaderList list, String data)
	{
		super(INT64_KIND, list);
		setValue(data);
	}

	/**
	 * Accepts an int, which widens to long, so only int-range values can be set this way.
	 */
	public Int64Value(int data)
	{
		super(INT64_KIND);
		value = data;
	}

	private long value;

	public long getNumber()
	{
		return value;
	}

	@Override
	protected void setValue(String value)
	{
		// The current value seeds the out array, and whatever tryParse leaves there is stored
		// before the exception on failure.
		long[] output = new long[] { this.value };
		boolean success = Int64.tryParse(value, output);
		this.value = output[0];
		if (!success)
			throw new FormatException(XorStrings.decode(new byte[] { }));
	}

	@Override
	protected String getValue()
	{
		return TypeConverter.toString(getNumber());
	}
}
