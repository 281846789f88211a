/*
 * Reads and writes boolean[] slots with boxing; a null element passed to setElement throws
 * NullPointerException on unboxing.
 */
package com.belvovio.viewer.internal.array.accessor;

class BooleanArrayAccessor implements ArrayAccessor<Boolean>
{
	@Override
	public Boolean getElement( Object array, int index )
	{
		return ( ( boolean[] )array )[ index ];
	}

	@Override
	public void setElement( Object array, int index, Boolean element )
	{
		( ( boolean[] )array )[ index ] = element;
	}
}
