/*
 * Reads one real value in one of two ways, chosen by precision, and keeps it for getValue().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public class NumericAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.cgm.GradientStopComparator
{
	private double value;
	private int precision;
	
	public NumericAttribute(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream stream, ImageParameters parameters, int precision)
	{
		super(stream, parameters, false);
		// Must be stored before read() runs, because read() branches on it. The superclass gets
		// false, and the read is started here once precision is set.
		this.precision = precision;
		this.read();
	}
	
	@Override
	public void read()
	{
		// Precision 0 uses RealValueReader; any other value, positive or negative, goes through
		// FloatAttribute.
		if (precision == 0)
		{
			RealValueReader reader = new RealValueReader(this.stream, parameters);
			value = reader.getValue();
		}
		else
		{
			FloatAttribute floatAttr = new FloatAttribute(this.stream, parameters);
			value = floatAttr.getValue();
		}
	}
	
	@Override
	public int size()
	{
		throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4();
	}
	
	public double getValue()
	{
		return value;
	}
}
