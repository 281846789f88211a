/*
 * Converts between column-fill keywords and ColumnFillValueSet constants. format maps the getValue
 * code to text, and tryParse normalizes the input, finds it in names and stores the constant in
 * result[0].
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.values.ColumnFillValueSet;

class ColumnFillConverter extends EnumConverter<ColumnFillValueSet>
{
	/**
	 * Positions here match the format codes: balance is 0 and auto is 1 on both sides.
	 */
	private final static StringIndex names = new StringIndex("balance", "auto");

	@Override
	public String format(ColumnFillValueSet value)
	{
		switch (value.getValue())
		{
			case 0:
				return "balance";

			case 1:
				return "auto";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String value, ColumnFillValueSet result[])
	{
		// cases follow the order of names
		switch (names.indexOf(StringHelper.normalize(value)))
		{
			case 0:
				result[0] = ColumnFillValueSet.BALANCE;
				return true;

			case 1:
				result[0] = ColumnFillValueSet.AUTO;
				return true;

			default:
				// Unmatched text returns false, and result[0] is not written.
				return false;
		}

	}
}
