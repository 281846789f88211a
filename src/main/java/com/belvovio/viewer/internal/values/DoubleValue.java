/*
 * Holds one double, written as a type code followed by the double, and getType adds 8 for it to
 * size(). The value defaults to 0 and can be changed after construction.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;

public final class DoubleValue extends KeyedResource
{
	private double value;

	public DoubleValue(ClassId classId)
	{
		this(classId, 0);
	}

	public DoubleValue(ClassId classId, double value)
	{
		super(classId);

		this.value = value;
	}

	/**
	 * Goes through the one-argument constructor, which sets 0, then assigns the value, so the
	 * result matches new DoubleValue(classId, value).
	 */
	public static DoubleValue create(ClassId classId, double value)
	{
		DoubleValue doubleValue = new DoubleValue(classId);
		doubleValue.value = value;
		return doubleValue;
	}

	public double getValue()
	{
		return this.value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return this.size() + 8;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        // 'doub' type code
        writer.write(BitConverter.getBytes(1685026146));
        writer.write(BitConverter.getBytes(this.value));
	}
}
