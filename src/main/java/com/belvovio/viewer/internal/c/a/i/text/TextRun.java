/*
 * Carries a run of text with its font and string format over a rectangle, which the constructor
 * converts with toRectangle and passes to the base class. The run reports segments only when its
 * text is non-empty and the base also reports them. Equality and hashing combine the base state
 * with the text, font and format, and any of these may be null.
 */
package com.belvovio.viewer.internal.c.a.i.text;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.ParseContext;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class TextRun extends QuadrilateralBase
{

	private String text;
	private Font2 style;
	private StringFormat2 format;

	public TextRun()
	{
	}

	public TextRun(String text, RectangleF2 bounds, Font2 style, StringFormat2 format)
	{
		// The float bounds are converted before they reach the base, so a null bounds fails here
		// with a NullPointerException before any field is set.
		super(bounds.toRectangle());
		this.text = text;
		this.style = style;
		this.format = format;
	}

	public String getText()
	{
		return text;
	}

	public Font2 getStyle()
	{
		return style;
	}

	public StringFormat2 getFormat()
	{
		return format;
	}

	@Override
	public RectangleF2 getBounds()
	{
		throw new NotImplementedException();
	}

	@Override
	public ParseContext[] getSegments()
	{
		throw new NotImplementedException();
	}

	@Override
	public boolean hasSegments()
	{
		return !StringHelper.isNullOrEmpty(text) && super.hasSegments();
	}

	@Override
	public void render(Matrix2 matrix)
	{
		throw new NotImplementedException();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof TextRun))
		{
			return false;
		}

		if (!super.equals(obj))
		{
			return false;
		}

		TextRun textRun = (TextRun) obj;
		return TypeNames.areEqual(text, textRun.text) && TypeNames.areEqual(style, textRun.style) &&
				TypeNames.areEqual(format, textRun.format);
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		// Each step multiplies by 397 and then xors, because * binds tighter than ^, and a null
		// field adds 0. With a base hash of 1 and a text hash of 5, 397 ^ 5 gives 392.
		result = 397 * result ^ (text != null ? text.hashCode() : 0);
		result = 397 * result ^ (style != null ? style.hashCode() : 0);
		result = 397 * result ^ (format != null ? format.hashCode() : 0);
		return result;
	}

}
