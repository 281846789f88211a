/*
 * Holds a 128-bit identifier as four fields of 32, 16, 16 and 64 bits, and gives it value
 * semantics. equals compares all four fields, hashCode folds them into one int, and toString
 * prints five groups by splitting data4 into its top 16 and low 48 bits. copy, Clone and CloneTo
 * all go through copyTo, which overwrites every field of the target.
 */
package com.belvovio.viewer.internal.ext.lib.cad.core.guid;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.ext.lib.cad.core.utils.ShortFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class  Guid2
	extends TypedBase
{
	private  int data1;
	private  short data2;
	private  short data3;
	/**
	 * Bits 63 to 48 become the fourth printed group and bits 47 to 0 the fifth.
	 */
	private  long data4;


	public Guid2()
	{
		super();
	}


	/**
	 * this() runs first, so the base constructor finishes before the four fields are assigned.
	 */
	public Guid2(int data1, short data2, short data3, long data4)
	{
		this();
		this.data1 = data1;
		this.data2 = data2;
		this.data3 = data3;
		this.data4 = data4;
	}

	@Override
	public String toString()
	{
		// data4 holds the upper 16 bits (4th group) and the lower 48 bits (5th group)
		short val1 = (short)(int)(this.data4 >> 48);
		// The mask keeps 48 bits, so val2 is never negative. For example, data4 0x123456789ABCDEF0
		// gives val1 0x1234 and val2 0x56789ABCDEF0.
		long val2 = this.data4 & 0xffffffffffffL;
		return Strings.format("{{{0}-{1}-{2}-{3}-{4}}}", new Object[] {
				IntFormatter.format(this.data1, "X8"),
				ShortFormatter.format(this.data2, "X4"),
				ShortFormatter.format(this.data3, "X4"),
				ShortFormatter.format(val1, "X4"),
				CadHandleFactory.format(val2, "X12")});
	}

	/**
	 * Overwrites all four fields of target; a null target throws NullPointerException.
	 */
	public void copyTo(Guid2 target)
	{
		target.data1 = this.data1;
		target.data2 = this.data2;
		target.data3 = this.data3;
		target.data4 = this.data4;
	}

	/**
	 * Builds the result through the no-argument constructor and copyTo, just as Clone does.
	 */
	public Guid2 copy()
	{
		Guid2 result = new Guid2();
		copyTo(result);
		return result;
	}

	@Override
	public int hashCode()
	{
		  int hash = 0;
		hash ^= this.data1;
		// data2 is sign-extended when widened, so a negative value also sets the upper 16 bits.
		hash ^= this.data2;
		hash ^= this.data3 << 16;
		// Only the low 32 bits of data4 take part, so ids that differ only in data4's upper half
		// hash alike; equals still tells them apart.
		hash ^= (int)this.data4;

		// hashCode is defined by value.
		return hash;
	}

	private boolean isSameValue(Guid2 obj)
	{
		if (this.data1 != obj.data1)		return false;
		if (this.data2 != obj.data2)		return false;
		if (this.data3 != obj.data3)		return false;
		if (this.data4 != obj.data4)		return false;

		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (DelegateUtils.areSame(null, obj)) return false;
		if (DelegateUtils.areSame(this, obj)) return true;
		// instanceof also admits subclasses, and only the Guid2 fields are then compared.
		if (!(obj instanceof Guid2)) return false;

		return isSameValue((Guid2)obj);
	}

	@Override
	public Object Clone()
	{
		Guid2 result = new Guid2();
		copyTo(result);
		return result;
	}

	/**
	 * A target that is not a Guid2 throws ClassCastException from the cast.
	 */
	@Override
	public void CloneTo(Object target)
	{
		copyTo((Guid2)target);
	}

}
