/*
 * Holds an int paired with a double, written as a type code, then the int, then the double, and
 * getType adds 4 and 8 for them to size(). When no int is given, it defaults to 592342629, the
 * same number that MeasureUnit registers as None.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;

public final class NumericPairValue extends KeyedResource
{
	private int intValue;
	private double doubleValue;

	public NumericPairValue(ClassId classId)
	{
		this(classId, 0, 592342629);
	}

	public NumericPairValue(ClassId classId, double doubleValue)
	{
		super(classId);

		this.doubleValue = doubleValue;
		this.intValue = 592342629;
	}

	public NumericPairValue(ClassId classId, double doubleValue, int intValue)
	{
		super(classId);

		this.doubleValue = doubleValue;
		this.intValue = intValue;
	}

	/**
	 * The type argument becomes the int and value becomes the double. The int comes first here,
	 * unlike the three-argument constructor, which takes the double before the int.
	 */
	public static NumericPairValue create(ClassId key, int type, double value)
	{
		NumericPairValue numericPair = new NumericPairValue(key);
		numericPair.intValue = type;
		numericPair.doubleValue = value;
		return numericPair;
	}

	public int getIntValue()
	{
		return this.intValue;
	}

	public void setIntValue(int intValue)
	{
		this.intValue = intValue;
	}

	public double getDoubleValue()
	{
		return this.doubleValue;
	}

	public void setDoubleValue(double doubleValue)
	{
		this.doubleValue = doubleValue;
	}

	@Override
	public int getType()
	{
		return this.size() + 4 + 8;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
		// 'UntF' type code
		writer.write(BitConverter.getBytes(1433302086));
		writer.write(BitConverter.getBytes(this.intValue));
		writer.write(BitConverter.getBytes(this.doubleValue));
	}
}
