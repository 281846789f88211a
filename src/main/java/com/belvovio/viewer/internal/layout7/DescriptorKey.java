/*
 * Value key made of two ints, a tag string and an extra int. It has no setters and compares field
 * by field, so equal keys also hash equally.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class DescriptorKey
{
	public DescriptorKey()
	{
		this(0);
	}

	public DescriptorKey(int a)
	{
		// Defaults are minor 2, an empty tag and extra 0.
		this(a, 2, "", 0);
	}

	public DescriptorKey(int a, int b, String c)
	{
		this(a, b, c, 0);
	}

	public DescriptorKey(int a, int b, String c, int d)
	{
		major = a;
		minor = b;
		tag = c;
		extra = d;
	}

	protected final boolean sameAs(DescriptorKey a)
	{
		// Tags are compared by value through StringUtil.areEqual, not by reference.
		return major == a.major && minor == a.minor && StringUtil.areEqual(tag, a.tag) && extra == a.extra;
	}

	@Override
	public final boolean equals(Object a)
	{
		if (ArchiveUtil.referenceEquals(null, a))
		{
			return false;
		}
		if (ArchiveUtil.referenceEquals(this, a))
		{
			return true;
		}
		// Only objects of exactly this class can be equal to it.
		if (a.getClass() != getClass())
		{
			return false;
		}
		return sameAs((DescriptorKey)a);
	}

	@Override
	public final int hashCode()
	{
		int _g;
		// Folds major, minor, tag and extra in that order, multiplying by 397 between steps, and
		// counts a null tag as 0. Example: major 1, minor 2, empty tag, extra 0 gives (1*397)^2 =
		// 399, then 399*397 = 158403, then ^0, then *397 = 62885991, then ^0 = 62885991.
		return (_g = (_g = (_g = (_g = (_g = major) * 397) ^ minor) * 397) ^ (tag != null ? tag.hashCode() : 0)) * 397 ^ extra;
	}

	final int getMajor()
	{
		return major;
	}

	final int getMinor()
	{
		return minor;
	}

	final String getTag()
	{
		return tag;
	}

	final int getExtra()
	{
		return extra;
	}

	private int major;

	private int minor;

	private String tag;

	private int extra;

}
