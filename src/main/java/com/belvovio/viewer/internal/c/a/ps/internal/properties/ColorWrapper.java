/*
 * Pairs a TextHolder stream tag with an ArgbColor and implements ColorSpec by forwarding every
 * color call to that nested ArgbColor. The color field must be set, by setColor or through its
 * registered entry, before any ColorSpec method is used. Both fields are also registered as
 * PropertyEntry items under StreamTag and Color.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextHolder;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

public class ColorWrapper extends PropertyContainer implements ColorSpec
{
	private TextHolder streamTag;

	public final TextHolder getStreamTag()
	{
		return streamTag;
	}

	public final void setStreamTag(TextHolder value)
	{
		streamTag = value;
	}

	private ArgbColor color;

	public final ArgbColor getColor()
	{
		return color;
	}

	public final void setColor(ArgbColor value)
	{
		color = value;
	}

	/**
	 * Reads, conversions and writes all go to the same nested ArgbColor, so replacing it with
	 * setColor switches every later call to the new instance.
	 */
	@Override
	public final Color2 getRgba()
	{
		return getColor().getRgba();
	}

	@Override
	public final void setRgba(Color2 value)
	{
		getColor().setRgba(value);
	}

	@Override
	public final int getType()
	{
		return getColor().getType();
	}

	@Override
	public final void setType(int value)
	{
		getColor().setType(value);
	}

	@Override
	public final EntryIterable<Double> getValues()
	{
		return getColor().getValues();
	}

	@Override
	public final void setValues(EntryIterable<Double> value)
	{
		getColor().setValues(value);
	}

	public ColorWrapper()
	{
		super();

		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return streamTag;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				streamTag = (TextHolder) value;
			}
		}, TypeHelper.typeOf(TextHolder.class), "StreamTag", "99"));
		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return color;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				color = (ArgbColor) value;
			}
		}, TypeHelper.typeOf(ArgbColor.class), "Color", "0"));
	}

	/**
	 * Only the nested color's Type and Values appear in this map; the stream tag is left out.
	 */
	@Override
	public final Dictionary2<String, Object> getProperties()
	{
		return getColor().getProperties();
	}
}
