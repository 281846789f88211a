/*
 * Holds a start and a length as two final 64-bit values, compared with unsigned-long equality and
 * hashed from both fields. Copying always builds a new instance from the two fields, and the text
 * form wraps both values in nested tags.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UnsignedLongs;

public class ByteRange extends CloneBase
{
	/**
	 * Both fields are final, so an instance made here stays at start 0 and length 0.
	 */
	public ByteRange()
	{
		start = 0;
		length = 0;
	}

	private final long start;

	public final long getStart()
	{
		return start;
	}

	private final long length;

	public final long getLength()
	{
		return length;
	}

	public ByteRange(long start, long length)
	{
		this.start = start;
		this.length = length;
	}

	public final boolean equalsRange(ByteRange obj)
	{
		// Both fields must match; obj must be non-null because its getters are called directly.
		return (UnsignedLongs.equalLongs(getStart(), obj.getStart())) && (UnsignedLongs.equalLongs(getLength(), obj.getLength()));
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		// After the null and type checks, the argument is cast and copied, and the copy is passed
		// to equalsRange.
		return TypeCast.isInstance(obj, ByteRange.class) && equalsRange(TypeCast.<ByteRange>castChecked(obj, ByteRange.class).copy());
	}

	@Override
	public int hashCode()
	{
		// The start hash is multiplied by 397 and XORed with the length hash, so equal ranges
		// always hash alike.
		return (UnsignedLongs.hashLong(getStart()) * 397) ^ (UnsignedLongs.hashLong(getLength()));
	}

	@Override
	public String toString()
	{
		MessageBuilder res = new MessageBuilder();

		{
			// Each value sits on its own indented line between an opening and a closing tag named
			// after it.
			res.append(StringUtils.format(CultureInfo2.getInvariant(),"\r\n<{0}>\r\n\t{1}\r\n</{0}>", "Start", getStart()));
			res.append(StringUtils.format(CultureInfo2.getInvariant(),"\r\n<{0}>\r\n\t{1}\r\n</{0}>", "Length", getLength()));
			return StringUtils.format(CultureInfo2.getInvariant(), "<FileChunkReference>{0}\r\n</FileChunkReference>", res.join("\r\n", "\r\n\t"));
		}
	}

	/**
	 * The two clone methods both come through here, so every clone is a fresh instance with the
	 * same start and length.
	 */
	public ByteRange copy()
	{
		return new ByteRange(start, length);
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	@Override
	public Object Clone()
	{
		return copy();
	}
}
