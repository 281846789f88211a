/*
 * Reads and writes char[] slots with boxing; a null element passed to setElement throws
 * NullPointerException on unboxing.
 */
package com.belvovio.viewer.internal.array.accessor;

class CharArrayAccessor implements ArrayAccessor<Character>
{
	@Override
	public Character getElement( Object array, int index )
	{
		return ( ( char[] )array )[ index ];
	}

	@Override
	public void setElement( Object array, int index, Character element )
	{
		( ( char[] )array )[ index ] = element;
	}
}
