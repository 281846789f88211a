/*
 * Links two child nodes, a PointsHolder as Bezier and a TextFrame as Data, and registers them as
 * bindings keyed "1" and "2". TextPropertySets keeps a list of these as its TextFrameSet, so one
 * entry reaches both a frame's points and its settings.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ShapePathSet extends DataNodeBase
{
	/**
	 * Stores the node reference as given, so changes made to that PointsHolder elsewhere show
	 * through here.
	 */
	private PointsHolder bezier;
	public final PointsHolder getBezier()
	{
		return bezier;
	}
	public final void setBezier(PointsHolder value )
	{
		bezier = value;
	}


	private TextFrame data;
	public final TextFrame getData()
	{
		return data;
	}
	public final void setData(TextFrame value )
	{
		data = value;
	}


	public ShapePathSet()
	{


		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getBezier(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								ShapePathSet.this.setBezier((PointsHolder)value);
							}
						},
						TypeHelper.typeOf(PointsHolder.class),"Bezier", "1")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getData(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// A plain cast: anything other than a TextFrame or null throws
								// ClassCastException before the field changes.
								ShapePathSet.this.setData((TextFrame)value);
							}
						},
						TypeHelper.typeOf(TextFrame.class),"Data", "2")
		);

	}
}
