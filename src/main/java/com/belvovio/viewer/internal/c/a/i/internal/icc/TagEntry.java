/*
 * Describes one row of the profile's tag table: a signature plus the offset and byte size of the
 * tag's data. IccProfile.readProfile fills one for each 12-byte entry, and IccProfile.loadTagData
 * uses it to seek to the data. The class also offers copying, equality and cloning.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class TagEntry extends DeepCloneable
{

	/*
	 * Tag signature
	 */
	int signature;

	/*
	 * Unsigned Int32-number giving an offset to the data of this tag, the number of bytes is given from the beginning of this profile
	 */
	long offset;

	/*
	 * The number of bytes in the data block
	 */
	long size;

	public TagEntry()
	{
	}

	/**
	 * The signature is the unsigned 32-bit word cast to int, so values with the top bit set come
	 * back negative. IccProfile.getTag compares it with the int it is given.
	 */
	public int getSignature()
	{
		return signature;
	}

	public void setSignature(int value)
	{
		signature = value;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long value)
	{
		offset = value;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long value)
	{
		size = value;
	}

	public String toString()
	{
		TextBuilder sb = new TextBuilder();
		sb.appendFormat("[TagSignature={0};", TagSignature.getName(TagSignature.class, signature));
		sb.appendFormat(" Offset={0};", offset);
		sb.appendFormat(" Size={0}]", size);
		return sb.toString();
	}

	public void copyTo(TagEntry target)
	{
		target.signature = this.signature;
		target.offset = this.offset;
		target.size = this.size;
	}

	public TagEntry duplicate()
	{
		TagEntry result = new TagEntry();
		copyTo(result);
		return result;
	}

	private boolean isEqualTo(TagEntry other)
	{
		return other.signature == this.signature &&
			other.offset == this.offset &&
			other.size == this.size;
	}

	public boolean equals(Object obj)
	{
		return (obj == this ? true : (!(obj instanceof TagEntry) ? false : isEqualTo((TagEntry)obj)));
	}

	public int hashCode()
	{
		// Uses exactly the fields that isEqualTo compares, so equal entries give equal hashes.
		return (int)(this.offset ^ this.size) | this.signature;
	}

	public static boolean areEqual(TagEntry a, TagEntry b)
	{
		return a.equals(b);
	}

	public Object Clone()
	{
		return duplicate();
	}

	public void CloneTo(Object target)
	{
		// target must be a TagEntry, or the cast throws.
		copyTo((TagEntry)target);
	}
}
