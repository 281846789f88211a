/*
 * Holds three independent points for the start, end and middle handles. Each is null until it is
 * set and can be replaced at any time.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;

class HandleSet extends HandleBase
{
	private PointF2 startHandle;

	PointF2 getStartHandle()
	{
		return startHandle;
	}

	void setStartHandle(PointF2 value)
	{
		startHandle = value;
	}

	private PointF2 endHandle;

	PointF2 getEndHandle()
	{
		return endHandle;
	}

	void setEndHandle(PointF2 value)
	{
		endHandle = value;
	}

	private PointF2 midHandle;

	PointF2 getMidHandle()
	{
		return midHandle;
	}

	void setMidHandle(PointF2 value)
	{
		midHandle = value;
	}

	public HandleSet()
	{
	}
}
