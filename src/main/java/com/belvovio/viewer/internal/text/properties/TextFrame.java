/*
 * Collects the settings of one text frame: nullable Integer type and lineOrientation, nullable
 * Double row and column gutters, a CoordinateList range, and two child nodes, a LimitSettings and
 * a ParagraphSpacing. The constructor registers seven PropertyBinding children in field order;
 * four have empty keys and the rest are keyed "0", "6" and "11". Every writer uses a plain cast to
 * the field's reference type, so null is accepted and clears the field, while a value of the wrong
 * type throws ClassCastException. ShapePathSet holds one instance as its Data child.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.core.libs.imaging.engine.geometry.CoordinateList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TextFrame extends DataNodeBase
{
	/**
	 * Boxed rather than primitive, so null marks the type as unset; FontEntry's type, by contrast,
	 * is a primitive int that starts at 0.
	 */
	private Integer type = null;
	public final Integer getType()
	{
		return type;
	}
	public final void setType(Integer value )
	{
		type = value;
	}


	private Integer lineOrientation = null;
	public final Integer getLineOrientation()
	{
		return lineOrientation;
	}
	public final void setLineOrientation(Integer value )
	{
		lineOrientation = value;
	}


	/**
	 * Shared by reference with callers of the getter and setter, like the list in PointsHolder.
	 */
	private CoordinateList textOnPathTRange;
	public final CoordinateList getTextOnPathTRange()
	{
		return textOnPathTRange;
	}
	public final void setTextOnPathTRange(CoordinateList value )
	{
		textOnPathTRange = value;
	}


	/**
	 * Both gutters stay null, not 0.0, until a value is assigned.
	 */
	private Double rowGutter = null;
	public final Double getRowGutter()
	{
		return rowGutter;
	}
	public final void setRowGutter(Double value )
	{
		rowGutter = value;
	}


	private Double columnGutter = null;
	public final Double getColumnGutter()
	{
		return columnGutter;
	}
	public final void setColumnGutter(Double value )
	{
		columnGutter = value;
	}


	/**
	 * Each new TextFrame starts with null here, so code that walks into this child must check for
	 * null first.
	 */
	private LimitSettings firstBaselineAlignment;
	public final LimitSettings getFirstBaselineAlignment()
	{
		return firstBaselineAlignment;
	}
	public final void setFirstBaselineAlignment(LimitSettings value )
	{
		firstBaselineAlignment = value;
	}


	/**
	 * Holds a ParagraphSpacing node despite the name pathData; it is registered below under key
	 * "11".
	 */
	private ParagraphSpacing pathData;
	public final ParagraphSpacing getPathData()
	{
		return pathData;
	}
	public final void setPathData(ParagraphSpacing value )
	{
		pathData = value;
	}


	/**
	 * Bindings are added in field order, and that order is the order of children, whatever the
	 * keys say.
	 */
	public TextFrame()
	{


		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getType(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								TextFrame.this.setType((Integer)value);
							}
						},
						TypeHelper.typeOf(Integer.class),"Type", "0")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getLineOrientation(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								TextFrame.this.setLineOrientation((Integer)value);
							}
						},
						TypeHelper.typeOf(Integer.class),"LineOrientation", "")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getTextOnPathTRange(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								TextFrame.this.setTextOnPathTRange((CoordinateList)value);
							}
						},
						TypeHelper.typeOf(CoordinateList.class),"TextOnPathTRange", "6")
		);



		// A (Double) cast performs no numeric conversion: an Integer or Float value throws
		// ClassCastException here instead of being widened.
		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getRowGutter(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								TextFrame.this.setRowGutter((Double)value);
							}
						},
						TypeHelper.typeOf(Double.class),"RowGutter", "")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getColumnGutter(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								TextFrame.this.setColumnGutter((Double)value);
							}
						},
						TypeHelper.typeOf(Double.class),"ColumnGutter", "")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getFirstBaselineAlignment(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// The child node is stored by reference, so a LimitSettings shared
								// with another frame changes for both.
								TextFrame.this.setFirstBaselineAlignment((LimitSettings)value);
							}
						},
						TypeHelper.typeOf(LimitSettings.class),"FirstBaselineAlignment", "")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getPathData(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								TextFrame.this.setPathData((ParagraphSpacing)value);
							}
						},
						TypeHelper.typeOf(ParagraphSpacing.class),"PathData", "11")
		);

	}
}
