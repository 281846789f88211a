/*
 * Holds a mutable key string and value string, each with a getter and setter. Both are null after
 * the no-argument constructor, and no setter checks its input.
 */
package com.belvovio.viewer.internal.shapes3;

class KeyValueHolder
{
	private String key;
	public final String getKey()
	{
		return key;
	}
	public final void setKey(String value)
	{
		key = value;
	}

	private String value;
	public final String getValue()
	{
		return value;
	}
	public final void setValue(String value)
	{
		this.value = value;
	}

	public KeyValueHolder()
	{
	}
}
