/*
 * Holds a string written as a type code followed by StringCodec.writeString output. getType adds
 * StringCodec.getEncodedSize of the same string to size(), so both the written bytes and the
 * computed total depend on that codec.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.core.imaging.psd.common.text.StringCodec;

public final class StringValue extends KeyedResource
{
	private String value;

	public StringValue(ClassId classId)
	{
		super(classId);
	}

	public StringValue(ClassId classId, String value)
	{
		super(classId);

		this.value = value;
	}

	/**
	 * Uses the one-argument constructor, which leaves the value null, then assigns it, giving the
	 * same result as the two-argument constructor.
	 */
	public static StringValue create(ClassId classId, String value)
	{
		StringValue stringValue = new StringValue(classId);
		stringValue.value = value;
		return stringValue;
	}

	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return this.size() + StringCodec.getEncodedSize(this.value);
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        // 'TEXT' type code
        writer.write(BitConverter.getBytes(1413830740));
        StringCodec.writeString(writer, this.value);
	}
}
