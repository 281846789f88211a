/*
 * Holds one mutable boolean, written as a type code followed by a single byte: 1 for true and 0
 * for false. getType adds that one byte to size(), and the value defaults to false.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;

public final class BooleanValue extends KeyedResource
{
	private boolean value;

	public BooleanValue(ClassId classId)
	{
		this(classId, false);
	}

	public BooleanValue(ClassId classId, boolean value)
	{
		super(classId);

		this.value = value;
	}

	/**
	 * Builds through the one-argument constructor, which sets false, then overwrites the field, so
	 * the result equals new BooleanValue(classId, value).
	 */
	public static BooleanValue create(ClassId classId, boolean value)
	{
		BooleanValue booleanValue = new BooleanValue(classId);
		booleanValue.value = value;
		return booleanValue;
	}

	public boolean getValue()
	{
		return this.value;
	}

	public void setValue(boolean value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return this.size() + 1;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        // 'bool' type code
        writer.write(BitConverter.getBytes(1651470188));
        writer.writeByte(this.value ? (byte)1 : (byte)0);
	}
}
