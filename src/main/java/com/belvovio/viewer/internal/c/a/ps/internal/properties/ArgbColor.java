/*
 * Holds a color as a color-space type code plus a list of Double components, and converts those
 * components to and from an 8-bit Color2. setRgba writes items 0 to 3 as fractions of 255 and
 * getRgba reads them back, so values must already hold at least four entries before either call.
 * The constructor registers Type and Values as PropertyEntry items, so the inherited name lookup
 * reads the live fields, and getProperties builds a separate map of the same two fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.EnumerableOps;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/*
 * Color made of a color space type and its component values
 *
 *  Key = Type  |  Value = int
 *  Key = Values|  Value = Array of double
 */
public class ArgbColor extends PropertyContainer implements ColorSpec
{
	/*
	 * Color space type of the color
	 */
	private int type;

	@Override
	public final int getType()
	{
		return type;
	}

	@Override
	public final void setType(int value)
	{
		type = value;
	}

	private EntryIterable<Double> values;

	@Override
	public final EntryIterable<Double> getValues()
	{
		return values;
	}

	@Override
	public final void setValues(EntryIterable<Double> value)
	{
		values = value;
	}

	/**
	 * Each component is multiplied by 255 and rounded to an int; a stored 0.50196 gives 127.9998,
	 * which rounds to 128.
	 */
	@Override
	public final Color2 getRgba()
	{
		// components in a, r, g, b order, scaled from 0..1 to 0..255
		double a = getValues().get_Item(0) * 255;
		double r = getValues().get_Item(1) * 255;
		double g = getValues().get_Item(2) * 255;
		double b = getValues().get_Item(3) * 255;

		return Color2.fromRgba(TypeHelper.toInt32(MathUtils.round(a)), TypeHelper.toInt32(MathUtils.round(r)), TypeHelper.toInt32(MathUtils.round(g)), TypeHelper.toInt32(MathUtils.round(b)));
	}

	/**
	 * Components are divided by 255 and kept to five decimals, so R 128 is stored as 0.50196,
	 * which getRgba turns back into 128; the existing list is written in place, not replaced.
	 */
	@Override
	public final void setRgba(Color2 value)
	{
		double a = MathUtils.roundToDigits(value.getA() / 255.0, 5);
		double r = MathUtils.roundToDigits(value.getR() / 255.0, 5);
		double g = MathUtils.roundToDigits(value.getG() / 255.0, 5);
		double b = MathUtils.roundToDigits(value.getB() / 255.0, 5);

		getValues().set_Item(0, a);
		getValues().set_Item(1, r);
		getValues().set_Item(2, g);
		getValues().set_Item(3, b);
	}

	public ArgbColor()
	{
		super();
		// The getter and setter close over the field, so a lookup by the name Type sees the
		// current value.
		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return type;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				// The cast unboxes into an int, so a null value throws a NullPointerException.
				type = (Integer) value;
			}
		}, TypeHelper.typeOf(Integer.class), "Type", "0"));
		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return values;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				values = (EntryIterable<Double>) value;
			}
		}, ParameterizedTypeImpl.make(EntryIterable.class, new Class[] { Double.class }, null), "Values", "1"));
	}

	@Override
	public final Dictionary2<String, Object> getProperties()
	{
		Dictionary2<String, Object> list = new Dictionary2<String, Object>();
		list.addItem("Type", getType());
		// The identity select only retypes the Double components as Objects before they are
		// wrapped in a new EntryIterable.
		list.addItem("Values", new EntryIterable(EnumerableOps.<Double, Object> select(getValues(), new ResultFunctions.Func1<Double, Object>()
		{
			@Override
			public Double execute(Double value)
			{
				return value;
			}
		})));
		return list;
	}
}
