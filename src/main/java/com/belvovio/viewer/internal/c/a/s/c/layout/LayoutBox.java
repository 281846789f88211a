package com.belvovio.viewer.internal.c.a.s.c.layout;

import com.belvovio.viewer.internal.c.a.s.c.textlayout.LineLayout;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.TextSegment;

/**
 * Base class of the layout boxes. It offers measurements of a segment taken
 * from the host line layout.
 */
public abstract class LayoutBox implements TextSegment
{
	/**
	 * Every measurement in this class and its subclasses reads from this host layout. It is fixed
	 * at construction and never replaced.
	 */
	protected final LineLayout layout;

	protected LayoutBox(LineLayout layout)
	{
		this.layout = layout;
	}

	/**
	 * Returns the ascender of the host layout.
	 * @return float
	 */
	@Override
	public float getLeading()
	{
		return layout.getAscender();
	}

	/**
	 * Returns the cap height of the host layout.
	 * @return float
	 */
	@Override
	public float getMaxSegmentWidth()
	{
		return layout.getCapHeight();
	}

	/**
	 * Returns the line gap of the host layout.
	 * @return float
	 */
	public float getLeadingSpace()
	{
		return layout.getLineGap();
	}

	/**
	 * Returns the line height of the host layout.
	 * @return float
	 */
	public float getTrailingSpace()
	{
		return layout.getLineHeight();
	}

	/**
	 * Returns the start indent of this box, computed by the layout from its width.
	 * @return float
	 */
	protected float getLeftOverflow()
	{
		return layout.getIndentStart(getWidth());
	}

	/**
	 * Returns the trailing width of this box, computed by the layout from its width.
	 * @return float
	 */
	protected float getRightOverflow()
	{
		return layout.getTrailingWidth(getWidth());
	}

	/**
	 * Returns the extra spacing that is added after this box; it is 0 for
	 * stretched styles.
	 * @return float
	 */
	protected float getExtraSpacing()
	{
		if (layout.getStyle().isStretched())
		{
			return 0;
		}

		// The extra spacing is the layout's nominal advance for the line height minus the line
		// height itself. For example, a nominal advance of 14 for a line height of 12 gives 2.
		return layout.getNominalAdvance(getTrailingSpace()) - getTrailingSpace();
	}
}
