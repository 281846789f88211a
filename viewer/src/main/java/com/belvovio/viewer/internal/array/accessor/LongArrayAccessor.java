/*
 * Reads and writes long[] slots with boxing; a null element passed to setElement throws
 * NullPointerException on unboxing.
 */
package com.belvovio.viewer.internal.array.accessor;

class LongArrayAccessor implements ArrayAccessor<Long>
{
	@Override
	public Long getElement( Object array, int index )
	{
		return ( ( long[] )array )[ index ];
	}

	@Override
	public void setElement( Object array, int index, Long element )
	{
		( ( long[] )array )[ index ] = element;
	}
}
