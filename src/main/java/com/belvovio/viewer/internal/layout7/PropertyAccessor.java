/*
 * Gives typed access to entries of an ObjectList stored under fixed integer keys, boxing booleans
 * and ints on the way in and unboxing them on the way out. The percent is stored as an int in
 * tenths: setPercent(12.34) stores 123, and getPercent then returns 12.3.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class PropertyAccessor
{
	private ObjectList items;

	static DrColor2 defaultValue = DrColor2.DEFAULT;

	PropertyAccessor(ObjectList items)
	{
		this.items = items;
	}

	final boolean isDisplayed()
	{
		return (Boolean) getProperty(948);
	}

	final void setDisplayed(boolean value)
	{
		setProperty(948, Boolean.valueOf(value));
	}

	final boolean isLocked()
	{
		return (Boolean) getProperty(947);
	}

	final void setLocked(boolean value)
	{
		setProperty(947, Boolean.valueOf(value));
	}

	final void markVisible(boolean visible)
	{
		setProperty(946, Boolean.valueOf(visible));
	}

	final int getLevel()
	{
		return (Integer) getProperty(916);
	}

	final void setLevel(int value)
	{
		setProperty(916, Integer.valueOf(value));
	}

	final double getPercent()
	{
		int value = (Integer) getProperty(915);
		return value / 10.0D;
	}

	final void setPercent(double value)
	{
		// Passes clamp=true to ArchiveUtil.clamp, while setPercentUnclamped passes false for the
		// same range of 0 to 100.
		setPercentValue(value, true);
	}

	final void setPercentUnclamped(double value)
	{
		setPercentValue(value, false);
	}

	private void setPercentValue(double percent, boolean clamp)
	{
		double clamped = ArchiveUtil.clamp(percent, 0.0, 0.0, 100.0, 100.0, clamp, "percent");
		// The cast truncates, so digits past the first decimal are dropped.
		setProperty(915, Integer.valueOf((int) (clamped * 10.0D)));
	}

	private Object getProperty(int key)
	{
		return this.items.getItemAt(key);
	}

	private void setProperty(int key, Object value)
	{
		this.items.set(key, value);
	}

}
