package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.compat.dotnet.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.compat.dotnet.ms.lang.Struct;

/**
 * A value type holding a start index and a length. Neither field is checked, so negative values
 * are kept as given.
 */
public class CharacterRange 
		extends Struct<CharacterRange>
{
	private int first;
	private int length;

	public CharacterRange()
	{
	}
	
	public CharacterRange(int First, int Length)
	{
		this.first = First;
		this.length = Length;
	}

	public int getFirst()
	{
		return first;
	}

	public void setFirst(int value)
	{
		this.first = value;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int value)
	{
		this.length = value;
	}

	@Override
	public void CloneTo(CharacterRange that)
	{
		that.first = this.first;
		that.length = this.length;
	}

	@Override
	public CharacterRange Clone()
	{
		CharacterRange response = new CharacterRange();
		this.CloneTo(response);
		return response;
	}

	@Override
	public Object clone()
	{
		return this.Clone();
	}

	private boolean EqualsByValue(CharacterRange that)
	{
		return that.first == this.first
			&& that.length == this.length;
	}

	@Override
	public boolean equals(Object obj)
	{
		// With assertions enabled, a null argument fails here. Otherwise the next check returns
		// false.
		assert obj != null;
		if (ObjectExtensions.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectExtensions.referenceEquals(this, obj))
		{
			return true;
		}				
		if (!(obj instanceof CharacterRange))
		{
			return false;
		}
		return this.EqualsByValue((CharacterRange)obj);
	}

	/**
	 * 
	 * @param obj1 A System.Drawing.CharacterRange object to compare.
	 * @param obj2 A System.Drawing.CharacterRange object to compare.
	 * @return true if the specified object is a System.Drawing.CharacterRange structure
	 *  having the same property values as this System.Drawing.CharacterRange
	 *  structure, false otherwise.
	*/
	public static boolean equals(CharacterRange obj1, CharacterRange obj2)
	{
		// obj1 must not be null, or this call throws.
		return obj1.equals(obj2);
	}

	/**
	 * Returns a hash code for this System.Drawing.CharacterRange structure, suitable
	 * for use in hashing algorithms and data structures like a hash table.
	 * @return A hash code for this System.Drawing.CharacterRange structure.
	*/
	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals. For example, first 2 and length 5 give 31*2+5 = 67,
		// and so do 1 and 36. The long result is cut to int.
		long response = 31l * first 
			+ length;
		return (int)response;
	}	
}
