/*
 * Reads and writes double[] slots with boxing; a null element passed to setElement throws
 * NullPointerException on unboxing.
 */
package com.belvovio.viewer.internal.array.accessor;

class DoubleArrayAccessor implements ArrayAccessor<Double>
{
	@Override
	public Double getElement( Object array, int index )
	{
		return ( ( double[] )array )[ index ];
	}

	@Override
	public void setElement( Object array, int index, Double element )
	{
		( ( double[] )array )[ index ] = element;
	}
}
