/*
 * Reads and writes through Object[], so any reference array fits; the cast to T is unchecked and
 * fails only where the caller uses the result.
 */
package com.belvovio.viewer.internal.array.accessor;

class ObjectArrayAccessor<T> implements ArrayAccessor<T>
{
	@SuppressWarnings( "unchecked" )
	@Override
	public T getElement( Object array, int index )
	{
		return ( T )( ( Object[] )array )[ index ];
	}

	@Override
	public void setElement( Object array, int index, T element )
	{
		( ( Object[] )array )[ index ] = element;
	}
}
