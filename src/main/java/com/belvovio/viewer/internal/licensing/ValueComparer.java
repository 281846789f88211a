/*
 * Uses equals as an entry point that takes an object array, builds a BasicAllocator license
 * setting from it and applies that setting to an Image2 or LoadOptions2 held in element 0. Element
 * 1 picks the kind, the next elements fill up to seven args, and an optional Boolean in element 9
 * sets Cyrillic text support.
 */
package com.belvovio.viewer.internal.licensing;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.CellRange2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Applies license data passed as an object array to {@link #equals(Object)}.
 */
public class ValueComparer
{
	@Override
	public boolean equals(Object data)
	{
		if (!(data instanceof Object[]))
		{
			return false;
		}
		Object[] dataArray = TypeHelper.as(data, Object[].class);
		// Non-arrays return false, but arrays shorter than six elements return true without
		// applying anything.
		if (dataArray == null || dataArray.length < 6)
		{
			return true;
		}

		BasicAllocator setting = new BasicAllocator();
		// Kind is 2 when element 1 unboxes to true, otherwise 1.
		setting.kind = TypeHelper.unbox((dataArray)[1], boolean.class) ? 2 : 1;
		setting.args = new Object[7];
		// At most seven items are copied: a ten-element array copies elements 2 to 8, while a
		// six-element array copies four and leaves args 4 to 6 null.
		int length = MathHelper.Min(dataArray.length - 2, 7);
		System.arraycopy(dataArray, 2, TypeHelper.cast(setting.args, Object[].class), 0, length);
		boolean supportCyrillicText = dataArray.length >= 10 && TypeHelper.is(dataArray[9], Boolean.class)
			&& TypeHelper.unbox(dataArray[9], boolean.class);

		setting.hash = setting.hashCode() ^ 0x126f101 ^ 0x3209a02 ^ 0x40bda04;
		Object component = dataArray[0];
		if (TypeHelper.is(component, Image2.class))
		{
			Image2 image = (Image2) component;
			image.applyLicense(setting);
			CellRange2.update(component);
			image.setSupportCyrillicText(supportCyrillicText);
		}
		else if (TypeHelper.is(component, LoadOptions2.class))
		{
			LoadOptions2 loadOptions = (LoadOptions2) component;
			loadOptions.applyLicense(setting);
			loadOptions.setSupportCyrillicText(supportCyrillicText);
		}

		passThrough(this, 0, this, 0.0, this, null, this);
		return true;
	}

	private static ValueComparer passThrough(
		ValueComparer first,
		int number,
		ValueComparer second,
		double value,
		ValueComparer third,
		String text,
		ValueComparer fourth)
	{
		return first;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
