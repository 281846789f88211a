/*
 * Represents a display box that is a border. It draws nothing itself: it asks its parent, when
 * that parent is a BoxParent, to draw a border over this box's area with the given length value.
 * It also reports itself as a border through isBorder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.style.DisplayStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Display item for a border.
 */
public class Border extends DisplayBox
{
	public Border(LayoutElement node, DisplayStyle styles,
			EdgeSide border, boolean canGrow, boolean canOverlap,
			DocumentSource boxContext)
	{
		super(node, styles, border, canGrow, canOverlap, boxContext);
	}

	@Override
	public void renderBorder(LengthValue rc)
	{
		// The null check covers a parent that asType does not resolve to a BoxParent, and in that
		// case nothing is drawn.
		BoxParent parent = TypeHelper.asType(getParent(), BoxParent.class);
		if (parent != null)
		{
			parent.drawBorder(getArea(), rc);
		}
	}

	/**
	 * Whether this box is a border.
	 */
	@Override
	public boolean isBorder()
	{
		return true;
	}

	/**
	 * Returns a string representation of this instance.
	 */
	@Override
	public String toString()
	{
		// The result wraps the base description, giving "Border[" + super.toString() + "]".
		TextBuilder builder = new TextBuilder("Border[");
		builder.append(super.toString());
		builder.append("]");
		return builder.toString();
	}
}
