package com.belvovio.viewer.internal.fax;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
* Result of a bits read.
*/
public class ReadResult extends TypedBase
{
	/** Status of the read; 0 on success. */
	public int status;

	/** the error name */
	public String error;

	/** The value read from the stream. */
	public int value;

	/** Extra value reported by the stream with the chunk. */
	public int length;
	
	/**
	 * target must not be null; the error string is shared, not copied.
	 */
	public void copyTo(ReadResult target)
	{
		target.status = this.status;
		target.error = this.error;
		target.value = this.value;
		target.length = this.length;
	}
	
	/**
	 * A new result with the same four fields.
	 */
	public ReadResult duplicate()
	{
		ReadResult result;
		
		result = new ReadResult();
		this.copyTo(result);
		
		return result;
	}
	
	/**
	 * Equal only when all four fields match, the error by DelegateUtils.areEqual.
	 */
	private boolean sameAs(ReadResult other)
	{
		return
			other.status == this.status &&
			DelegateUtils.areEqual(other.error, this.error) &&
			other.value == this.value &&
			other.length == this.length;
	}
	
	@Override
	public boolean equals(Object that)
	{
		// readBits reports status 0 on success and treats status 1 as end of stream.
		if (DelegateUtils.areSame(null, that))
		{
			return false;
		}
		
		if (DelegateUtils.areSame(this, that))
		{
			return true;
		}
		
		if (!(that instanceof ReadResult))
		{
			return false;
		}

		return sameAs((ReadResult)that);
	}
	
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
	
	@Override
	public Object Clone()
	{
		return this.duplicate();
	}
	
	@Override
	public void CloneTo(Object that)
	{
		this.copyTo((ReadResult)that);
	}
}
