/*
 * Plain holder for one attribute's type, name, label, value, formula, raw bytes and size; only
 * name has a setter, so the other fields are set directly within the package.
 */
package com.belvovio.viewer.internal.visio;

public class Attribute2
{
	int type;
	String name;
	String label;
	String value;
	String formula;
	byte[] data;
	int size;

	Attribute2()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getLabel()
	{
		return label;
	}

	public String getValue()
	{
		return value;
	}

	public String getFormula()
	{
		return formula;
	}

	public String getRawValue()
	{
		return value;
	}
}
