/*
 * Holds five values: enabled, locked, hidden, level and count. FrameState gives value equality
 * over all five. As a Nestable, it is never empty, and next returns an independent clone so the
 * next level can change its copy without affecting this one.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class FrameState implements Nestable, Cloneable
{
	private int level = 0;
	private boolean enabled;
	private boolean locked;
	private boolean hidden;
	private int count;

	final boolean isEnabled()
	{
		return enabled;
	}
	final void setEnabled(boolean value)
	{
		this.enabled = value;
	}
	final boolean isLocked()
	{
		return locked;
	}
	final void setLocked(boolean value)
	{
		this.locked = value;
	}
	final int getLevel()
	{
		return this.level;
	}
	final void setLevel(int value)
	{
		this.level = value;
	}
	final boolean isHidden()
	{
		return hidden;
	}
	final void setHidden(boolean value)
	{
		this.hidden = value;
	}
	final int getCount()
	{
		return count;
	}
	final void setCount(int value)
	{
		this.count = value;
	}

	@Override
	public final boolean isEmpty8()
	{
		// Always returns false, whatever the fields hold.
		return false;
	}

	@Override
	public final Nestable next()
	{
		// The clone is field-by-field, and because every field is a primitive, changing the copy
		// never affects this instance.
		return (FrameState) this.memberwiseClone();
	}

	@Override
	public final boolean equals(Object obj)
	{
		// The exact-class check keeps subclasses and other types from ever being equal to a
		// FrameState.
		if (obj == null || this.getClass() != obj.getClass())
		return false;

		return hasSameState((FrameState) obj);
	}

	private boolean hasSameState(FrameState other)
	{
		return this.enabled == other.enabled
				&& (this.locked == other.locked)
				&& (this.hidden == other.hidden)
				&& this.level == other.level
				&& this.count == other.count;
	}

	@Override
	public final int hashCode()
	{
		// The hash is built from the same five fields that hasSameState compares, so equal states
		// always give equal hash codes. Each step multiplies by 397 and then XORs in the next
		// field.
		int hashCode = HashUtils.hashOf(this.enabled);

		hashCode = hashCode * 397 ^ HashUtils.hashOf(this.locked);
		hashCode = hashCode * 397 ^ this.level;
		hashCode = hashCode * 397 ^ HashUtils.hashOf(this.hidden);
		hashCode = hashCode * 397 ^ this.count;
		return hashCode;
	}

	private Object memberwiseClone()
	{
		try
		{
			// The class implements Cloneable, so the caught exception only wraps the checked
			// signature of clone.
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
