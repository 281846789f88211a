/*
 * Holds either a TextElement3 source or a GraphicsPath (kept in the field named font) together
 * with two PointF2 values. Both constructors pass 5 to the base class and set only one of the two
 * references, leaving the other null. Incoming points go through copyTo with the object's own
 * PointF2 instances, and the getters hand out those held instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class GraphicsState extends GraphicsStateBase
{
	private TextElement3 source;
	private GraphicsPath font;

	/**
	 * Allocated here and never reassigned; the constructors and setStateBuffer pass it to copyTo
	 * instead of replacing it, so a reference obtained from getStateBuffer stays the one this
	 * object holds.
	 */
	private PointF2 stateBuffer = new PointF2();

	public GraphicsState(TextElement3 source, PointF2 sourceOffset)
	{
		super(5);
		this.source = source;
		sourceOffset.copyTo(this.stateBuffer);
	}

	public GraphicsState(GraphicsPath font, PointF2 sourceOffset)
	{
		super(5);
		this.setFont(font);
		sourceOffset.copyTo(this.stateBuffer);
	}

	public TextElement3 getSource()
	{
		return this.source;
	}

	public void setSource(TextElement3 source)
	{
		this.source = source;
	}

	public GraphicsPath getFont()
	{
		return font;
	}

	public void setFont(GraphicsPath font)
	{
		this.font = font;
	}

	/**
	 * Returns the held instance itself, so changes the caller makes to it alter this state.
	 */
	public PointF2 getStateBuffer()
	{
		return this.stateBuffer;
	}

	public void setStateBuffer(PointF2 value)
	{
		value.copyTo(this.stateBuffer);
	}

	/**
	 * Handled like stateBuffer: allocated once and filled through copyTo by setLastState.
	 */
	private PointF2 lastState = new PointF2();

	public PointF2 getLastState()
	{
		return this.lastState;
	}

	public void setLastState(PointF2 value)
	{
		value.copyTo(this.lastState);
	}
}
