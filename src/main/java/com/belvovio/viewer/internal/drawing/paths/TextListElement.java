/*
 * A multi-line text shape whose bounds use an explicit size when one is set and otherwise measure
 * each line with its font. The constructor moves the location 1.75 to the left, and the measured
 * width adds 3.5, which is twice that shift.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.drawing.engine.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.core.drawing.engine.util.Marker;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

@Marker
public class TextListElement extends Shape2
{

	/**
	 * Only stored and returned; getBounds counts lines with lines.size() instead.
	 */
	private int lineCount;
	/**
	 * Stored by reference from the constructor or setter, so later changes to the caller's list
	 * show up in measured bounds. It is null after the no-argument constructor.
	 */
	private ObjectList<String> lines;
	private TextFont font = TextListElement.DEFAULT_FONT;
	/**
	 * The element's own copy of RenderState.DEFAULT, so setSize can overwrite it in place without
	 * touching the shared default.
	 */
	private RenderState size = RenderState.DEFAULT.copy();
	private static final TextFont DEFAULT_FONT = FontCollection2.getInstance().createFont("Times New Roman", 12, 0);

	public TextListElement(FloatPoint location, String text, ObjectList<String> lines, int lineCount)
	{
		// Shifts x left by 1.75, so location (10, 5) becomes (8.25, 5).
		super(new FloatPoint((location.getX() - 1.75F), location.getY()), text);
		this.lines = lines;
		this.lineCount = lineCount;
	}

	public TextListElement()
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

	public TextFont getFont()
	{
		return this.font;
	}

	public void setFont(TextFont value)
	{
		this.font = value;
	}

	public ObjectList<String> getLines()
	{
		return lines;
	}

	public void setLines(ObjectList<String> lines)
	{
		this.lines = lines;
	}

	public int getLineCount()
	{
		return lineCount;
	}

	public void setLineCount(int lineCount)
	{
		this.lineCount = lineCount;
	}

	// Uses the explicit size when set, otherwise measures the widest and tallest line
	@Override
	public RectF getBounds()
	{
		// Any non-empty size wins, and the lines are not measured.
		if (!size.isEmpty())
		{
			return new RectF(getTransform(), size);
		}
		else
		{
			// Width and height start at the font size, so short lines or an empty list still get
			// at least that box; lines must be non-null here.
			float length = font.getSize();
			float height = font.getSize();
			int lineCount = this.lines.size();
			for (int i = 0; i < lineCount; i++)
			{
				String line = this.lines.get_Item(i);
				RenderState lineSize = this.font.measureSize(line);
				if (lineSize.getWidth() > length)
				{
					length = lineSize.getWidth();
				}

				if (lineSize.getHeight() > height)
				{
					height = lineSize.getHeight();
				}
			}

			// With font size 12 and lines measuring 30 by 14 and 50 by 14, length is 50 and height
			// 14, so the size is 53.5 by 14.
			return new RectF(getTransform(), new RenderState((length + 3.5F), height));
		}
	}

	public RenderState getSize()
	{
		return size;
	}

	public void setSize(RenderState size)
	{
		// Copies into the element's own size object; the argument is not kept.
		size.copyTo(this.size);
	}
}
