/*
 * Reads and writes byte[] slots with boxing; a null element passed to setElement throws
 * NullPointerException on unboxing.
 */
package com.belvovio.viewer.internal.array.accessor;

class ByteArrayAccessor implements ArrayAccessor<Byte>
{
	@Override
	public Byte getElement( Object array, int index )
	{
		return ( ( byte[] )array )[ index ];
	}

	@Override
	public void setElement( Object array, int index, Byte element )
	{
		( ( byte[] )array )[ index ] = element;
	}
}
