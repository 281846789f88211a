package com.belvovio.viewer.internal.mime;

/**
 * The class represents an RTF tokenizer token.
 */
class RtfToken
{
	private RtfToken parent = null;
	private int type = 0;
	private String text = null;
	private boolean flag = false;
	private int value = 0;

	/**
	 * Gets the type of the token.
	 *
	 */
	public final int getType()
	{
		return type;
	}

	/**
	 * Sets the type of the token.
	 *
	 */
	public final void setType(int value)
	{
		type = value;
	}

	/**
	 * Gets the text representation of the token.
	 *
	 */
	public final String getText()
	{
		return text;
	}

	/**
	 * Sets the text of the token.
	 *
	 */
	public final void setText(String value)
	{
		text = value;
	}

	/**
	 * Gets the flag.
	 *
	 */
	public final boolean isFlag()
	{
		return flag;
	}

	/**
	 * Sets the flag.
	 *
	 */
	public final void setFlag(boolean value)
	{
		flag = value;
	}

	/**
	 * Gets the value.
	 *
	 */
	public final int getValue()
	{
		return value;
	}

	/**
	 * Sets the value.
	 *
	 */

	public final void setValue(int value)
	{
		this.value = value;
	}
}
