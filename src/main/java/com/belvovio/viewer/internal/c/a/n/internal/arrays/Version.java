/*
 * A version number of major and minor parts plus optional build and revision parts, where -1 in
 * build or revision means the part is absent. Constructors reject negative parts, compareVersion
 * orders part by part, equals and hashCode use all four fields, and toString prints two, three or
 * four parts depending on which are present.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public final class Version implements DeepCloneable, Comparable
{
	private int major;
	private int minor;
	/**
	 * -1 means absent; constructors accept only non-negative values, so -1 remains only when the
	 * part is omitted.
	 */
	private int build = -1;
	private int revision = -1;

	public Version()
	{
		major = 0;
		minor = 0;
	}

	public Version(int major, int minor)
	{
		if (major < 0)
		{
			throw new ArgumentOutOfRangeException("major");
		}
		if (minor < 0)
		{
			throw new ArgumentOutOfRangeException("minor");
		}

		this.major = major;
		this.minor = minor;
	}

	public Version(int major, int minor, int build)
	{
		if (major < 0)
		{
			throw new ArgumentOutOfRangeException("major");
		}
		if (minor < 0)
		{
			throw new ArgumentOutOfRangeException("minor");
		}
		if (build < 0)
		{
			throw new ArgumentOutOfRangeException("build");
		}

		this.major = major;
		this.minor = minor;
		this.build = build;
	}

	public Version(int major, int minor, int build, int revision)
	{
		if (major < 0)
		{
			throw new ArgumentOutOfRangeException("major");
		}
		if (minor < 0)
		{
			throw new ArgumentOutOfRangeException("minor");
		}
		if (build < 0)
		{
			throw new ArgumentOutOfRangeException("build");
		}
		if (revision < 0)
		{
			throw new ArgumentOutOfRangeException("revision");
		}

		this.major = major;
		this.minor = minor;
		this.build = build;
		this.revision = revision;
	}

	public int compareVersion(Version value)
	{
		if (value == null)
		{
			// A null argument sorts below any version.
			return 1;
		}
		if (this.major != value.major)
		{
			return (this.major > value.major) ? 1 : -1;
		}
		if (this.minor != value.minor)
		{
			return (this.minor > value.minor) ? 1 : -1;
		}
		// An absent part (-1) sorts before any present one, so 1.2 is less than 1.2.0.
		if (this.build != value.build)
		{
			return (this.build > value.build) ? 1 : -1;
		}
		if (this.revision == value.revision)
		{
			return 0;
		}
		return (this.revision > value.revision) ? 1 : -1;
	}

	@Override
	public Object deepClone()
	{
		// Fields are copied directly without the constructors' checks, which keeps -1 for absent
		// parts.
		Version v = new Version();
		v.major = this.major;
		v.minor = this.minor;
		v.build = this.build;
		v.revision = this.revision;
		return v;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}

		Version version = (Version) obj;
		return this.major == version.major
				&& this.minor == version.minor
				&& this.build == version.build
				&& this.revision == version.revision;
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		result |= (major & 0xF) << 28;
		result |= (minor & 0xFF) << 20;
		result |= (build & 0xFF) << 12;
		result |= (revision & 0xFFF);
		return result;
	}

	public int getMajor()
	{
		return major;
	}

	public int getMinor()
	{
		return minor;
	}

	public String formatComponents(int fieldCount)
	{
		switch (fieldCount)
		{
			case 0:
				return StringUtils.EMPTY;
			case 1:
				return Integer.toString(this.major);
			case 2:
				return this.major + "." + this.minor;
			default:
				// Three or four parts need a build and four also need a revision; any count above
				// 4 or below 0 also ends in ArgumentException.
				if (this.build == -1)
				{
					throw new ArgumentException();
				}
				if (fieldCount == 3)
				{
					return StringUtils.concatValues(Integer.valueOf(this.major), ".", Integer.valueOf(this.minor), ".", Integer.valueOf(this.build));
				}
				if (this.revision == -1)
				{
					throw new ArgumentException();
				}
				if (fieldCount != 4)
				{
					throw new ArgumentException();
				}
				return StringUtils.concatValues(Integer.valueOf(this.major), ".", Integer.valueOf(this.minor), ".", Integer.valueOf(this.build), ".",
						Integer.valueOf(this.revision));
		}
	}

	@Override
	public String toString()
	{
		// Prints only the parts present: new Version(1, 2) gives "1.2" and new Version(1, 2, 3)
		// gives "1.2.3".
		if (this.build == -1)
		{
			return formatComponents(2);
		}
		if (this.revision == -1)
		{
			return formatComponents(3);
		}
		return formatComponents(4);
	}

	@Override
	public int compareTo(Object obj)
	{
		// A non-Version argument throws ClassCastException from the cast; null is passed on and
		// compares as less.
		return compareVersion((Version) obj);
	}
}
