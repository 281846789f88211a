/*
 * Keeps a styled source whose text never reads as null: a null is replaced by "" on first read and
 * kept.
 */
package com.belvovio.viewer.internal.layout7;

class TextHolder extends StyledSource
{
	private String text;

	TextHolder()
	{
	}
	TextHolder(SourceContext context)
	{
		super(context);
	}

	final String getText()
	{
		if (this.text == null)
			this.text = "";
		return this.text;
	}
	final void setText(String value)
	{
		this.text = value;
	}
}
