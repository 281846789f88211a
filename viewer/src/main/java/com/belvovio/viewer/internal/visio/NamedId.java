/*
 * Holds an integer id and a name, set once by the constructor.
 */
package com.belvovio.viewer.internal.visio;

public class NamedId
{
	private int id;
	private String name;

	public NamedId(int id, String name)
	{
		this.id = id;
		this.name = name;
	}
}
