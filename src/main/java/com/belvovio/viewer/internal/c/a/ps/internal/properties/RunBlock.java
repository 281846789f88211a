/*
 * Pairs a value of type T, named RunData, with an Integer length and registers both as
 * PropertyEntry items; the Class argument supplies the entry type for T.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class RunBlock<T> extends PropertyContainer
{
	private T value;

	public final T getValue()
	{
		return value;
	}

	public final void setValue(T value)
	{
		this.value = value;
	}

	/**
	 * Length is a boxed Integer, so it is null until set, and the Length entry setter accepts
	 * null.
	 */
	private Integer length;

	public final Integer getLength()
	{
		return length;
	}

	public final void setLength(Integer value)
	{
		length = value;
	}

	public RunBlock(Class<T> type)
	{
		super();

		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return value;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				// Qualified with RunBlock.this because the setter's parameter named value shadows
				// the field.
				RunBlock.this.value = (T) value;
			}
		}, TypeHelper.typeOf(type), "RunData", "0"));
		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return length;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				length = (Integer) value;
			}
		}, TypeHelper.typeOf(Integer.class), "Length", "1"));
	}
}
