package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents metadata for an ICC profile tag.
 */
class TagInfo extends Container2 {
	/** The tag signature. */
	public int tagSignature;
	
	/** The offset of the tag data. */
	public long offset;
	
	/** The size of the tag data. */
	public long size;
	
	/**
	 * Fields are public and start at zero; nothing checks offset or size against the profile data.
	 */
	public TagInfo() {}
	
	/**
	 * Returns a string that specifies the tag info attributes
	 * @return A string representing the tag signature, offset and size.
	 */
	@Override
	public String toString() {
{
		TextBuilder builder = new TextBuilder();
		// For an offset of 128 and a size of 20, the text ends with " Offset=128; Size=20]".
		builder.appendFormat("[TagSignature={0};",TypeHelper.boxInt(this.tagSignature));
		builder.appendFormat(" Offset={0};",TypeHelper.boxLong(this.offset));
		builder.appendFormat(" Size={0}]",TypeHelper.boxLong(this.size));
		return builder.toString();
	}
	}
	
	/** Copies this TagInfo into the specified buffer.
		@param buffer The specified TagInfo buffer */
	public void copyTo(TagInfo buffer)
	{
{
		TagInfo attr = buffer != null ? buffer : new TagInfo();

		attr.tagSignature = tagSignature;
		attr.offset = offset;
		attr.size = size;
	}
	}
	
	/** Creates a new TagInfo with the same settings as this instance.
		@return A TagInfo instance */
	public TagInfo copy()
	{
{
		// Always returns a new instance; all fields are primitives, so the copy shares no state
		// with this one.
		TagInfo attr = new TagInfo();
		copyTo(attr);
		return attr;
	}
	}
	
	/**
	 * clone and Clone both return a field-by-field copy made through copy().
	 */
	@Override
	public Object clone()
	{
{
		return copy();
	}
	}
	
	@Override
	public Object Clone()
	{
{
		return copy();
	}
	}
	
	/** Determines whether the specified object is equal to this one.
		@param obj The object to compare with this instance.
		@return True if obj is equal to this instance; otherwise, false. */
	@Override
	public boolean equals(Object obj)
	{
{
		// Equal only to another TagInfo with the same signature, offset and size.
		if (ObjectUtils.referenceEquals(null, obj)) return false;
		if (ObjectUtils.referenceEquals(this, obj)) return true;
		if (!(obj instanceof TagInfo)) return false;
		return equals((TagInfo)obj);
	}
	}
	
	private boolean equals(TagInfo other)
	{
{
		return other.tagSignature == this.tagSignature
			&& other.offset == this.offset
			&& other.size == this.size;
	}
	}
	
}
