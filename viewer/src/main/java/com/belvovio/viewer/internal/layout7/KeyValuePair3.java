/*
 * Pairs a string key, fixed at construction, with a string value that setValue can replace later.
 */
package com.belvovio.viewer.internal.layout7;

final class KeyValuePair3
{
	KeyValuePair3(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	private String key;

	final String getKey()
	{
		return key;
	}
	private String value;

	final String getValue()
	{
		return value;
	}

	final void setValue(String value)
	{
		this.value = value;
	}
}
