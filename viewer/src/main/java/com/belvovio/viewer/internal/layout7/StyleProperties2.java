/*
 * Mutable holder for a caption, a name, an index and a level, with a shallow copy made through
 * Object.clone.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleProperties2 implements Cloneable
{
	/** Creates a shallow copy of the current object. */
	final StyleProperties2 copy()
	{
		return (StyleProperties2)memberwiseClone();
	}

	final String getCaption()
	{
		// A null caption is replaced by and stored as an empty string, so this getter never
		// returns null.
		if (caption == null)
		{
			caption = "";
		}
		return caption;
	}

	final void setCaption(String a)
	{
		caption = a;
	}

	final int getIndex()
	{
		return index;
	}

	final void setIndex(int a)
	{
		index = a;
	}

	final String getName()
	{
		if (name == null)
		{
			name = "";
		}
		return name;
	}

	final void setName(String a)
	{
		name = a;
	}

	final int getLevel()
	{
		return level;
	}

	final void setLevel(int a)
	{
		level = a;
	}

	/**
	 * Because the class implements Cloneable, clone does not throw here; the checked exception is
	 * only rewrapped as an unchecked one.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
	

	private String name = "";

	/**
	 * Level starts at 1 and index at 0 until they are set.
	 */
	private int level = 1;

	private int index;

	private String caption = "";

}
