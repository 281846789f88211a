/*
 * Holds a chain status integer and a text description; the int constructor derives the description
 * with describe from the ChainStatusFlags names. Copying, clone and CloneTo all go through copyTo,
 * and equals and hashCode both use status and description together. The description is only
 * derived at construction, so setStatus and setDescription can leave the two fields out of step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chainstatus;

import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class ChainStatus extends TypedBase
{
	private int status;
	private String description;

	public ChainStatus()
	{
	}

	public ChainStatus(int status)
	{
		this.status = status;
		// For example, 4 gives the name registered for 4, while 5 (two flags set) and 0 both give
		// an empty description.
		this.description = describe(status);
	}

	public int getStatus()
	{
		return this.status;
	}

	public void setStatus(int value)
	{
		this.status = value;
	}

	public void setDescription(String value)
	{
		this.description = value;
	}

	/**
	 * Only single-flag values get a name; every other value maps to an empty string.
	 */
	public static String describe(int status)
	{
		// The cases are exactly the nonzero constants of ChainStatusFlags, so a new constant needs
		// a case here to get a name.
		switch (status)
		{
			case 1:
			case 2:
			case 4:
			case 8:
			case 16:
			case 32:
			case 64:
			case 128:
			case 256:
			case 512:
			case 1024:
			case 2048:
			case 4096:
			case 8192:
			case 16384:
			case 32768:
			case 65536:
			case 131072:
			case 262144:
			case 524288:
			case 16777216:
			case 33554432:
				return Strings.format(EnumUtil.toString(ChainStatusFlags.class, status), new Object[0]);
			default:
				return Strings.EMPTY;
		}
	}

	public void copyTo(ChainStatus target)
	{
		target.status = this.status;
		target.description = this.description;
	}

	public ChainStatus copy()
	{
		ChainStatus res = new ChainStatus();
		copyTo(res);
		return res;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean isSameAs(ChainStatus other)
	{
		return other.status == this.status && DelegateUtils.areEqual(other.description, this.description);
	}

	@Override
	public boolean equals(Object obj)
	{
		// With assertions disabled, a null argument falls through to the next check and returns
		// false.
		assert (obj != null);
		if (DelegateUtils.areSame(null, obj))
			return false;
		if (DelegateUtils.areSame(this, obj))
			return true;
		if (!(obj instanceof ChainStatus))
			return false;
		return isSameAs((ChainStatus)obj);
	}

	@Override
	public int hashCode()
	{
		// A null description contributes 0, so a fresh no-argument instance hashes to 0.
		return 31 * status + ((description != null) ? description.hashCode() : 0);
	}

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object arg0)
    {
        copyTo((ChainStatus)arg0);
    }
}
