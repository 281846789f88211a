/*
 * Mutable holder for text drawing properties: a font name, a label, a pen, spacing, a count, a
 * list of points and four named points. It also holds an int state, which the constructor sets and
 * two predicates test. Each setter stores the given reference directly, so a list passed to
 * setItems stays shared with the caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text6;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Pen;

import java.util.List;

public class TextState
{
	private String fontName;
	private String label;
	private Pen font;
	private boolean enabled;
	private int spacing;
	private int count;
	private List<PointF2> items;
	/**
	 * Only 0 and 1 have meaning here, through isStateZero and isStateOne; for any other value both
	 * return false.
	 */
	private int state;
	private PointF2 leading;
	private PointF2 trailing;
	private PointF2 before;
	private PointF2 after;


	/**
	 * Every other field starts at its Java default: null, false or 0.
	 */
	public TextState(int state)
	{
		setState(state);
	}
	
	public String getFontName()
	{
		return fontName;
	}

	public void setFontName(String value)
	{
		fontName = value;
	}
	
	public String getLabel()
	{
		return label;
	}

	public void setLabel(String value)
	{
		label = value;
	}

	public Pen getFont()
	{
		return font;
	}

	public void setFont(Pen value)
	{
		font = value;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	public int getSpacing()
	{
		return spacing;
	}

	public void setSpacing(int value)
	{
		spacing = value;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int value)
	{
		count = value;
	}

	public List<PointF2> getItems()
	{
		return items;
	}

	public void setItems(List<PointF2> value)
	{
		items = value;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int value)
	{
		state = value;
	}

	public PointF2 getLeading()
	{
		return leading;
	}

	public void setLeading(PointF2 value)
	{
		leading = value;
	}

	public PointF2 getTrailing()
	{
		return trailing;
	}

	public void setTrailing(PointF2 value)
	{
		trailing = value;
	}

	public PointF2 getBefore()
	{
		return before;
	}

	public void setBefore(PointF2 value)
	{
		before = value;
	}

	public PointF2 getAfter()
	{
		return after;
	}

	public void setAfter(PointF2 value)
	{
		after = value;
	}

	public boolean isStateOne()
	{
		return state == 1;
	}

	public boolean isStateZero()
	{
		return state == 0;
	}
}
