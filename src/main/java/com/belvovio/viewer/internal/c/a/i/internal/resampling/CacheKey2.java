package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import java.util.Arrays;

/**
 * A key compared by its bytes, offset, length, name and flags.
 */
public class CacheKey2
{
	/**
	 * Bytes to hash.
	 */
	public byte[] bytes;
	
	public int offset;
	
	public int length;

	public String name;

	/**
	 * Custom set of flags.
	 */
	public int flags;

	/**
	 * Hashcode overriden.
	 * 
	 * @return Hash code.
	 */
	@Override
	public int hashCode()
	{
		// name must be non-null, because name.hashCode() is called directly. Arrays.hashCode gives
		// 0 for null bytes.
		int hash = Arrays.hashCode(this.bytes);
		hash = hash & this.offset & this.length & this.name.hashCode();
		hash = hash ^ this.flags;
		
		return hash;
	}
	
	/**
	 * Compares all fields with those of another key.
	 * 
	 * @param other Another instance of the class.
	 * @return <b>true</b> in case of objects are equal;
	 */
	private boolean matches(CacheKey2 other)
	{
		// Fields are compared in declaration order, and the first mismatch returns false.
		if (!TypeNames.areEqual(other.bytes, this.bytes))
		{
			return false;
		}
		if (other.offset != this.offset)
		{
			return false;
		}
		if (other.length != this.length)
		{
			return false;
		}
		if (!TypeNames.areEqual(other.name, this.name))
		{
			return false;
		}
		if (other.flags != this.flags)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks by identity, then by type, then calls {@link #matches} to match by data.
	 * 
	 * @param o Another object of the class.
	 * @return <b>true</b> in case of object are equal;
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		// instanceof also accepts subclasses, and null gives false.
		if (!(o instanceof CacheKey2))
	    {
			return false;
		}
	    return this.matches((CacheKey2)o);
	}
}
