/*
 * Reads a point as two consecutive real values, x then y, and converts it to a PointF. Its byte
 * size depends only on the parameters, so sizeOf can compute it without a stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public class PointAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.cgm.GradientStopComparator
{
	private RealValueReader x;
	private RealValueReader y;

	public PointAttribute(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream stream, ImageParameters parameters)
	{
		super(stream, parameters);
	}

	private PointAttribute(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream stream, ImageParameters parameters, boolean autoRead)
	{
		super(stream, parameters, autoRead);
	}

	@Override
	public void read()
	{
		// x must be read before y because both consume the same stream in order.
		x = new RealValueReader(this.stream, parameters);
		y = new RealValueReader(this.stream, parameters);
	}

	@Override
	public int size()
	{
		return RealValueReader.sizeOf(parameters) * 2;
	}

	/**
	 * Builds a throwaway instance with a null stream and autoRead false, so only the parameters
	 * are consulted. For example, if RealValueReader.sizeOf gives 4, a point takes 8.
	 */
	public static int sizeOf(ImageParameters parameters)
	{
		return new PointAttribute(null, parameters, false).size();
	}

	public RealValueReader getX()
	{
		return x;
	}

	public RealValueReader getY()
	{
		return y;
	}
	
	public com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF toPointF()
	{
		// Narrows both coordinates to float. x and y are null until read() has run.
		return new com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF((float)this.getX().getValue(), (float)this.getY().getValue());
	}
}
