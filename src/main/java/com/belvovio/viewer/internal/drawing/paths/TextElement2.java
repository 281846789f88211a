/*
 * A text shape whose bounds come directly from its transform point and an explicit size. Its font
 * defaults to a shared Times New Roman instance.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.drawing.engine.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.core.drawing.engine.util.Marker;

@Marker
public class TextElement2 extends Shape2
{
	/**
	 * Kept separate from the text passed to the Shape2 constructor; the three-argument constructor
	 * doesn't set it, so it stays null until setText.
	 */
	private String text;
	private RenderState size = new RenderState();
	private TextFont font = TextElement2.DEFAULT_FONT;
	/**
	 * Created once when the class is initialized and shared by every element that keeps the
	 * default.
	 */
	private static final TextFont DEFAULT_FONT = FontCollection2.getInstance().createFont("Times New Roman", 12, 0);

	public RenderState getSize()
	{
		return size;
	}

	public void copySizeTo(RenderState value)
	{
		// Overwrites the stored size with value's dimensions instead of exporting it.
		value.copyTo(size);
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String value)
	{
		this.text = value;
	}

	public TextFont getFont()
	{
		return this.font;
	}

	public void setFont(TextFont value)
	{
		this.font = value;
	}
	
	public TextElement2(FloatPoint location, String text, RenderState size)
	{
        // Location and size are copied, so the element never shares the caller's objects.
        super(location.copy(), text);
        size.copyTo(this.size);
    }

	public TextElement2()
	{
	}
	
	@Override
	public void accept(NodeVisitor visitor)
	{
		if (isVisible())
		{
			visitor.visit(this);
		}
	}

	@Override
	public RectF getBounds()
	{
		// The bounds ignore text and font and use only the stored size.
		return new RectF(getTransform(), size);
	}
}
