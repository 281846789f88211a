/*
 * Reads and writes short[] slots with boxing; a null element passed to setElement throws
 * NullPointerException on unboxing.
 */
package com.belvovio.viewer.internal.array.accessor;

class ShortArrayAccessor implements ArrayAccessor<Short>
{
	@Override
	public Short getElement( Object array, int index )
	{
		return ( ( short[] )array )[ index ];
	}

	@Override
	public void setElement( Object array, int index, Short element )
	{
		( ( short[] )array )[ index ] = element;
	}
}
