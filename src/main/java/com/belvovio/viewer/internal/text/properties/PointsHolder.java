/*
 * Wraps a single CoordinateList as the "Points" binding keyed "0". ShapePathSet uses it as its
 * Bezier child, which gives the list a node of its own in the tree.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.core.libs.imaging.engine.geometry.CoordinateList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PointsHolder extends DataNodeBase
{
	/**
	 * The getter and setter share the list reference itself, so edits made through one are seen
	 * through the other.
	 */
	private CoordinateList points;
	public final CoordinateList getPoints()
	{
		return points;
	}
	public final void setPoints(CoordinateList value )
	{
		points = value;
	}


	public PointsHolder()
	{


		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getPoints(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// A plain cast: null clears the field, and any non-CoordinateList
								// value throws ClassCastException.
								PointsHolder.this.setPoints((CoordinateList)value);
							}
						},
						TypeHelper.typeOf(CoordinateList.class),"Points", "0")
		);

	}
}
