/*
 * Reads and writes float[] slots with boxing; a null element passed to setElement throws
 * NullPointerException on unboxing.
 */
package com.belvovio.viewer.internal.array.accessor;

class FloatArrayAccessor implements ArrayAccessor<Float>
{
	@Override
	public Float getElement( Object array, int index )
	{
		return ( ( float[] )array )[ index ];
	}

	@Override
	public void setElement( Object array, int index, Float element )
	{
		( ( float[] )array )[ index ] = element;
	}
}
