/*
 * A string-keyed bag of values of any type, where lookups of absent keys fail.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 Represents a collection of arbitrary properties.
*/
public final class PropertyBag
{
	private final Dictionary2<String, Object> values = new Dictionary2<String, Object>();

	public final <TValue> void setValue(String key, TValue value)
	{
		values.set_Item(key, value);
	}

	/**
	 * The stored value is cast without a check, so a wrong type only fails where the caller
	 * assigns it. A key stored with a null value still counts as present and returns null.
	 */
	public final <TValue> TValue getValue(String key)
	{
		if (!values.containsKey(key))
			throw new ImageFormatException(StringUtil.format("{0} not found", key));
		return (TValue)values.get_Item(key);
	}

	public final boolean hasValue(String key)
	{
		return values.containsKey(key);
	}
}
