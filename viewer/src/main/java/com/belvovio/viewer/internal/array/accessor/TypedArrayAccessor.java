/*
 * Chooses once, at construction, the accessor matching the array layout implied by the element
 * type, so callers reach any typed array through one object. Boxed numeric, Boolean and Character
 * types map to the same primitive-array accessors as their primitives, so Integer.class expects an
 * int[].
 */
package com.belvovio.viewer.internal.array.accessor;

/**
 * Provides typed array getter and setter.
 * getElement() and setElement() methods use ArrayAccessor implementation provided by given
 * array type. If such type accessor is not provided intentionally (object arrays) then
 * Object[] accessor is used.
 * 
 * @param <T> Array element type.
 */
public class TypedArrayAccessor<T>
{
	private ArrayAccessor<T> accessor;
	private T defaultValue;

	public TypedArrayAccessor( Class<T> elementType, T defaultValue )
	{
		this.defaultValue = defaultValue;

		// Numeric primitives and Number subclasses land here; a Number other than the six boxed
		// types, such as BigInteger, matches nothing and falls back to Object[].
		if( ( elementType.isPrimitive() && elementType != boolean.class && elementType != char.class )
			|| Number.class.isAssignableFrom( elementType ) )
		{
			if( elementType == byte.class || elementType == Byte.class )
			{
				accessor = ( ArrayAccessor )new ByteArrayAccessor();
			}
			else if( elementType == short.class || elementType == Short.class )
			{
				accessor = ( ArrayAccessor )new ShortArrayAccessor();
			}
			else if( elementType == int.class || elementType == Integer.class )
			{
				accessor = ( ArrayAccessor )new IntArrayAccessor();
			}
			else if( elementType == long.class || elementType == Long.class )
			{
				accessor = ( ArrayAccessor )new LongArrayAccessor();
			}
			else if( elementType == float.class || elementType == Float.class )
			{
				accessor = ( ArrayAccessor )new FloatArrayAccessor();
			}
			else if( elementType == double.class || elementType == Double.class )
			{
				accessor = ( ArrayAccessor )new DoubleArrayAccessor();
			}
		}
		else if( elementType == boolean.class || elementType == Boolean.class )
		{
			accessor = ( ArrayAccessor )new BooleanArrayAccessor();
		}
		else if( elementType == char.class || elementType == Character.class )
		{
			accessor = ( ArrayAccessor )new CharArrayAccessor();
		}

		// Every type not matched above, such as String or a custom class, uses Object[] access.
		if( accessor == null )
		{
			accessor = new ObjectArrayAccessor<T>();
		}
	}

	public T getElement( Object array, int index )
	{
		// A missing array reads as the default value; setElement has no such guard.
		if( array == null )
		{
			return defaultValue;
		}
		return accessor.getElement( array, index );
	}

	public void setElement( Object array, int index, T element )
	{
		accessor.setElement( array, index, element );
	}
}
