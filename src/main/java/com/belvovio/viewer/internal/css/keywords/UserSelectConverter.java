/*
 * Converts between user-select keywords and UserSelectValueSet constants. format maps the getValue
 * code to text, and tryParse matches normalized input against names, storing the constant in
 * result[0] on success.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.values.UserSelectValueSet;

class UserSelectConverter extends EnumConverter<UserSelectValueSet>
{
	/**
	 * Only none and all are recognized, at positions 0 and 1, which match the codes format uses.
	 */
	private final static StringIndex names = new StringIndex("none", "all");

	@Override
	public String format(UserSelectValueSet value)
	{
		switch (value.getValue())
		{
			case 0:
				return "none";

			case 1:
				return "all";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String value, UserSelectValueSet result[])
	{
		// cases follow the order of names
		switch (names.indexOf(StringHelper.normalize(value)))
		{
			case 0:
				result[0] = UserSelectValueSet.NONE;
				return true;

			case 1:
				result[0] = UserSelectValueSet.ALL;
				return true;

			default:
				// Other text returns false, leaving result[0] unchanged.
				return false;
		}

	}
}
