/*
 * Holds a name and an int value, both fixed at construction and only readable afterwards.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedValue2
{
	private String name;
	private int value;

	NamedValue2(String name, int value)
	{
		this.name = name;
		this.value = value;
	}

	final String getName()
	{
		return this.name;
	}

	final int getValue()
	{
		return this.value;
	}
}
