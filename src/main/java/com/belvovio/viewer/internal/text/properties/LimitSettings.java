/*
 * Carries an int flag and a double min, both primitives, and exposes them to tree code as
 * PropertyBinding children that are each registered with an empty key string. TextFrame holds one
 * instance as its FirstBaselineAlignment child.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LimitSettings extends DataNodeBase
{
	/**
	 * Both fields are primitive, so they start at 0 and 0.0 and can never hold null.
	 */
	private int flag;
	public final int getFlag()
	{
		return flag;
	}
	public final void setFlag(int value )
	{
		flag = value;
	}


	private double min;
	public final double getMin()
	{
		return min;
	}
	public final void setMin(double value )
	{
		min = value;
	}


	public LimitSettings()
	{


		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getFlag(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// Converted through unboxAs rather than cast, because the target
								// field is a primitive int.
								LimitSettings.this.setFlag(TypeHelper.unboxAs(value, int.class).intValue());
							}
						},
						TypeHelper.typeOf(int.class),"Flag", "")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getMin(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// The same conversion, using double.class, with doubleValue()
								// supplying the primitive value.
								LimitSettings.this.setMin(TypeHelper.unboxAs(value, double.class).doubleValue());
							}
						},
						TypeHelper.typeOf(double.class),"Min", "")
		);

	}
}
