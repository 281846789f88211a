/*
 * Serializes PathFigure2 nodes as "PathFigure" elements whose only stored property is the IsClosed
 * flag, written as a boolean attribute.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;

public class PathFigureNodeCodec extends NodeSerializer2
{
	@Override
	protected String getElementName()
	{
		return "PathFigure";
	}
	
	@Override
	public boolean canSerialize(ApsNode instance)
	{
		return (instance instanceof PathFigure2);
	}
	
	@Override
	protected void writeProperties(ApsNode instance, NodeSerializer context)
	{
		PathFigure2 figure = TypeHelper.<PathFigure2>cast(instance, PathFigure2.class);
		context.getWriter().writeBoolAttribute("IsClosed", figure.isClosed());
	}
	
	@Override
	protected ApsNode createNode(AttributeReader context)
	{
		// Always returns a new figure: if IsClosed is absent, setClosed is not called and the
		// figure keeps the closed state its constructor gave it.
		PathFigure2 figure = new PathFigure2();

		boolean IsClosed_res = false;
		boolean[] IsClosed_out = new boolean[] { IsClosed_res };
		boolean IsClosed_ret = context.readBoolean("IsClosed", IsClosed_out);
		IsClosed_res = IsClosed_out[0];
		if (IsClosed_ret) figure.setClosed(IsClosed_res);

		return figure;
	}
}
