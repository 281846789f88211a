/*
 * Attribute pairing a name and a string value with an integer code, all set only in the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Attribute;

public class TextAttribute2 extends Attribute {
	// Fields
	private String name;
	private String value;
	private int code;

	// Constructors
	public TextAttribute2(String name, String value, int code)
	{
		super(0, 21);
		this.name = name;
		this.code = code;
		this.value = value;
	}

	// Properties
	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getCode() {
		return code;
	}
}
