/*
 * Pairs a text string with its own character style and paragraph format, both created with the
 * object and never replaced. The constructors copy settings from the given style and format
 * objects into those instances. setText allows a carriage return only once, as the last character.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.text.ICharacterStyle;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.text.IParagraphFormat;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.text.IStyledParagraph;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class StyledParagraph implements IStyledParagraph
{
	private String text = StringFormatter.EMPTY;
	private ParagraphFormat paragraph = new ParagraphFormat();
	private TextStyle style = new TextStyle();

	public StyledParagraph()
	{
	}

	public StyledParagraph(String text, ICharacterStyle style, IParagraphFormat paragraph)
	{
		if (style == null)
		{
			throw new ArgumentNullException("style");
		}

		if (paragraph == null)
		{
			throw new ArgumentNullException("paragraph");
		}

		// The given objects are not stored; their settings are applied onto this object's own
		// style and format instances.
		this.getStyle().apply(style);
		this.getParagraph().apply(paragraph);

		this.setText(text);
	}

	public StyledParagraph(IStyledParagraph prototype, String text)
	{
		if (prototype == null)
		{
			throw new ArgumentNullException("prototype");
		}

		this.getParagraph().apply(prototype.getParagraph());
		this.getStyle().apply(prototype.getStyle());
		this.setText(text);
	}

	@Override
	public final String getText()
	{
		return text;
	}

	@Override
	public final void setText(String value)
	{
		// "ab\r" passes, but "a\rb" is rejected because its return is not at the end.
		if (StringFormatter.contains(value, "\r") && !StringFormatter.endsWith(value, "\r"))
		{
			throw new ArgumentException("Line break '\\r' character can be only in the end of text");
		}

		// More than two pieces after splitting on '\r' means more than one return; this check runs
		// after the end-position rule.
		if (StringFormatter.split(value, '\r').length > 2)
		{
			throw new ArgumentException("Line break '\\r' character can be only once.");
		}

		text = value;
	}

	@Override
	public final ICharacterStyle getStyle()
	{
		return this.style;
	}

	@Override
	public final IParagraphFormat getParagraph()
	{
		return this.paragraph;
	}
}
