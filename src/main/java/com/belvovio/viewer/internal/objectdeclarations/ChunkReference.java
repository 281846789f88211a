/*
 * Joins a start part and an end part into one chunk reference. The combined length is the sum of
 * their lengths, and the byte form is the start's bytes followed by the end's. Equality and
 * hashing depend on these two parts only, and the text form wraps them in Stp and Cb tags.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.formats.note.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UnsignedLongs;

public abstract class ChunkReference implements Serializable2
{
	private StpFormat start;

	/**
	 * Assigns through the private setters; the parts cannot be replaced after construction.
	 */
	protected ChunkReference(StpFormat start, EndFormat end)
	{
		setStart(start);
		setEnd(end);
	}

	public StpFormat getStart()
	{
		return start;
	}

	private void setStart(StpFormat value)
	{
		start = value;
	}

	private EndFormat end;

	public EndFormat getEnd()
	{
		return end;
	}

	private void setEnd(EndFormat value)
	{
		end = value;
	}

	public boolean getIsStartAndEndZero()
	{
		// True only when the start position and the end offset are both 0 under unsigned
		// comparison.
		return (UnsignedLongs.equalLongs(getStart().getPosition(), 0)) && (UnsignedLongs.equalLongs(getEnd().getOffset(), 0));
	}

	public boolean getIsStartNonZeroAndEndZero()
	{
		// True when the start position is non-zero and the end offset is 0.
		return (!UnsignedLongs.equalLongs(getStart().getPosition(), 0)) && (UnsignedLongs.equalLongs(getEnd().getOffset(), 0));
	}

	@Override
	public long getLength()
	{
		// The two part lengths are each truncated, added, and the sum truncated again.
		return TypeCast.truncate(TypeCast.truncate(getStart().getLength(), 10) + TypeCast.truncate(getEnd().getLength(), 10), 10);
	}

	@Override
	public byte[] toBytes()
	{

		// The list capacity comes from getLength, so it matches the total byte count.
		List<Byte> bytes = new List<Byte>(TypeCast.toIntBits(getLength(), 10));

		// The start's bytes must come before the end's bytes.
		bytes.addRange(SystemArray.toGenericList(SystemArray.<Byte>wrapVector(getStart().toBytes())));

		bytes.addRange(SystemArray.toGenericList(SystemArray.<Byte>wrapVector(getEnd().toBytes())));

		return Enumerables.toByteArray(bytes);
	}

	public boolean equalsReference(ChunkReference obj)
	{
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		return ObjectUtils.equals(getStart(), obj.getStart()) && ObjectUtils.equals(getEnd(), obj.getEnd());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		// Any ChunkReference subclass is accepted, so the result rests on the start and end parts
		// alone.
		return TypeCast.isInstance(obj, ChunkReference.class) && equalsReference((ChunkReference)obj);
	}

	@Override
	public int hashCode()
	{
		// A null part counts as 0; the start hash is multiplied by 397 and XORed with the end
		// hash.
		return ((((getStart() != null) ? getStart().hashCode() : 0) * 397) ^ ((getEnd() != null) ? getEnd().hashCode() : 0));
	}

	@Override
	public String toString()
	{
		MessageBuilder res = new MessageBuilder();

		{
			// The start part is written under the tag Stp and the end part under Cb, each on its
			// own indented line.
			String stpTag = StringUtils.format(CultureInfo2.getInvariant(),"\r\n<{0}>\r\n\t{1}\r\n</{0}>", "Stp", getStart());

			res.append(stpTag);

			String cbTag = StringUtils.format(CultureInfo2.getInvariant(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", "Cb", getEnd());

			res.append(cbTag);

			String result = StringUtils.format(CultureInfo2.getInvariant(),"<FileChunkReference>{0}\r\n</FileChunkReference>", res.join("\r\n", "\r\n\t"));
			return result;
		}
	}
}
