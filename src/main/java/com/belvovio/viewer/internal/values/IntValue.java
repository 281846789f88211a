/*
 * Holds one int, written as a type code followed by the int, and getType adds 4 for it to size().
 * The value defaults to 0 and stays mutable.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;

public final class IntValue extends KeyedResource
{
	private int value;

	public IntValue(ClassId classId)
	{
		this(classId, 0);
	}

	public IntValue(ClassId classId, int value)
	{
		super(classId);

		this.value = value;
	}

	/**
	 * Gives the same result as new IntValue(classId, value): the one-argument constructor sets 0,
	 * and the field is then overwritten.
	 */
	public static IntValue create(ClassId classId, int value)
	{
		IntValue intValue = new IntValue(classId);
		intValue.value = value;
		return intValue;
	}

	public int getValue()
	{
		return this.value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return this.size() + 4;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        // 'long' type code
        writer.write(BitConverter.getBytes(1819242087));
        writer.write(BitConverter.getBytes(this.value));
	}
}
