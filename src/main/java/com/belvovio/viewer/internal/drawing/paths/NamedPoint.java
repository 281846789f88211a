/*
 * A visitable node that marks a named location; names starting with an underscore count as hidden.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.drawing.engine.util.Marker;

@Marker
public class NamedPoint extends Node2
{
	/**
	 * Starts as its own copy of the zero point and is then overwritten, so the caller's location
	 * object is never shared.
	 */
	private FloatPoint location = FloatPoint.zero.copy();
	private final String name;

	public NamedPoint(FloatPoint location, String name)
	{
		location.copyTo(this.location);
		this.name = name;
	}

	@Override
	public void accept(NodeVisitor visitor)
	{
		if (isVisible())
		{
			visitor.visit(this);
		}
	}

	public FloatPoint getLocation()
	{
		return location;
	}

	public void copyLocationTo(FloatPoint value)
	{
		// Overwrites the stored location with value's coordinates instead of exporting it.
		value.copyTo(location);
	}
	
	public String getName()
	{
		return name;
	}
	
	public boolean isHidden()
	{
		return StringHelper.startsWith(name, "_");
	}
}
