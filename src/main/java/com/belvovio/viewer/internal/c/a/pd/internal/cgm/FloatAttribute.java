/*
 * Reads one real number whose binary encoding is chosen by the NumberRepresentation mode in the
 * shared parameters, and keeps it for getValue().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public class FloatAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.cgm.GradientStopComparator
{
	private double value;
	
	public FloatAttribute(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream stream, ImageParameters parameters)
	{
		super(stream, parameters);
	}
	
	@Override
	public void read()
	{
		// Fixed-point modes use readFixedReal and floating-point modes use readFloatingPoint, each
		// with a 32 or 64 bit width. A mode outside these four leaves value unchanged, which is
		// 0.0 if nothing was read.
		if (NumberRepresentation.FIXED_POINT_32BIT == parameters.getMode())
		{
			value = com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader.readFixedReal(this.stream, 32);
		}
		else if (NumberRepresentation.FIXED_POINT_64BIT == parameters.getMode())
		{
			value = com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader.readFixedReal(this.stream, 64);
		}
		else if (NumberRepresentation.FLOATING_POINT_32BIT == parameters.getMode())
		{
			value = com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader.readFloatingPoint(this.stream, 32);
		}
		else if (NumberRepresentation.FLOATING_POINT_64BIT == parameters.getMode())
		{
			value = com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader.readFloatingPoint(this.stream, 64);
		}
	}
	
	@Override
	public int size()
	{
		// No size is offered for this type, so callers must not ask for one; this always throws.
		throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4();
	}
	
	public double getValue()
	{
		return value;
	}
}
