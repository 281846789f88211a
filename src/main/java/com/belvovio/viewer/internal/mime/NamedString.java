/*
 * A ContentLine of STRING_KIND that stores its text as given. Eight shared constants are built at
 * class load from strings returned by XorStrings.decode.
 */
package com.belvovio.viewer.internal.mime;

class NamedString extends ContentLine
{
	/**
	 * These instances are static and shared. setValue can still change their text, and every
	 * holder of the constant would see that change.
	 */
	public static final NamedString NAME_A = new NamedString(XorStrings.decode(new byte[] { }));
	public static final NamedString NAME_B = new NamedString(XorStrings.decode(new byte[] { }));
	public static final NamedString NAME_C = new NamedString(XorStrings.decode(new byte[] { }));
	public static final NamedString NAME_D = new NamedString(XorStrings.decode(new byte[] { }));
	public static final NamedString NAME_E = new NamedString(XorStrings.decode(new byte[] { }));
	public static final NamedString NAME_F = new NamedString(XorStrings.decode(new byte[] { }));
	public static final NamedString NAME_G = new NamedString(XorStrings.decode(new byte[] { }));
	public static final NamedString NAME_H = new NamedString(XorStrings.decode(new byte[] { }));
	
	/**
	 * Leaves text null until setValue is called.
	 */
	public NamedString()
	{
		super(STRING_KIND);
	}

	/**
	 * Unlike BooleanValue and Int64Value, the text constructors assign the field directly, so an
	 * override of setValue is not invoked here.
	 */
	public NamedString(String text)
	{
		super(STRING_KIND);
		this.text = text;
	}

	public NamedString(HeaderList list, String text)
	{
		super(STRING_KIND, list);
		this.text = text;
	}

	private String text;

	@Override
	protected void setValue(String value)
	{
		text = value;
	}

	@Override
	protected String getValue()
	{
		return text;
	}
}
