/*
 * Holds a non-null array of doubles with an int kind, written as a type code, the kind, the
 * element count and then each value in order. getType adds 4 for the kind, 4 for the count and 8
 * per element to size(), so an empty array adds only 8.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.core.imaging.psd.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;

public final class DoubleArrayValue extends KeyedResource
{
	private int kind;
	private double[] values;

	public DoubleArrayValue(ClassId keyClassId, int kind, double[] values)
	{
		super(keyClassId);

		// Rejecting null here lets getType read values.length without its own check.
		if (values == null)
		{
			throw new ArgumentNullException("value");
		}

		this.kind = kind;
		this.values = values;
	}

	public final int getKind()
	{
		return this.kind;
	}

	public final int getCount()
	{
		return getValues() == null ? 0 : getValues().length;
	}

	public final double[] getValues()
	{
		return this.values;
	}

	@Override
	public int getType()
	{
		// Example: three values give size() + 4 + 4 + 24, that is size() + 32.
		return this.size() + 4 + 4 + 8 * this.values.length;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
		// 'UnFl' type code
		writer.write(BitConverter.getBytes(1433290348));
		writer.write(BitConverter.getBytes(getKind()));
		writer.write(BitConverter.getBytes(getCount()));
		if (this.values != null)
		{
			for (double value : this.values)
			{
				writer.write(BitConverter.getBytes(value));
			}
		}
	}
}
