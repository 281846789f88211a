/*
 * Mutable holder of a shape's visibility, text, enabled and italic flags, a ShapeFlags settings
 * object and a drawing-container marker, each with plain accessors.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeStyleState extends SeriesFormat
{
	/**
	 * New instances start visible, with non-null text, not enabled, not italic and with no marker.
	 */
	private boolean visible = true;
	private String text = "";
	private boolean enabled;
	/**
	 * Created once with the object and never replaced, so callers change settings by mutating the
	 * returned instance.
	 */
	private ShapeFlags settings = new ShapeFlags();
	private boolean italic;
	private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer marker;


	public final boolean isVisible()
	{
		return visible;
	}


	public final void setVisible(boolean value)
	{
		visible = value;
	}


	public final String getText()
	{
		return text;
	}


	public final void setText(String value)
	{
		text = value;
	}


	public final boolean isEnabled()
	{
		return enabled;
	}


	public final void setEnabled(boolean value)
	{
		enabled = value;
	}


	public final ShapeFlags getSettings()
	{
		return settings;
	}


	public final boolean isItalic()
	{
		return italic;
	}


	public final void setItalic(boolean value)
	{
		italic = value;
	}


	public final com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getMarker()
	{
		return marker;
	}


	public final void setMarker(com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer value)
	{
		marker = value;
	}
}
