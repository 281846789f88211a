/*
 * Reads and writes int[] slots with boxing; a null element passed to setElement throws
 * NullPointerException on unboxing.
 */
package com.belvovio.viewer.internal.array.accessor;

class IntArrayAccessor implements ArrayAccessor<Integer>
{
	@Override
	public Integer getElement( Object array, int index )
	{
		return ( ( int[] )array )[ index ];
	}

	@Override
	public void setElement( Object array, int index, Integer element )
	{
		( ( int[] )array )[ index ] = element;
	}
}
