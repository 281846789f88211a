/*
 * A holder whose name starts as null; nothing here sets it.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 Holds name.
*/
public final class NameHolder implements StringToken
{
	private String name;

	NameHolder()
	{
	}
	
	public final String getName()
	{
		return name;
	}
}
