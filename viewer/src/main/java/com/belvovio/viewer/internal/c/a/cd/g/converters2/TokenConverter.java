package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

/**
 *  Interface for converters between values and their keywords.
 * @param <T> The type of possible values.
 */
public interface TokenConverter<T extends BitFlags>
{

	/**
	 * Returns the keyword for value.
	 */
	String toKeyword(T value);


	/**
	 * Returns the value for keyword.
	 */
	T parseValue(String keyword);


	/**
	 * The result goes into value[0], a one-slot out parameter.
	 */
	boolean parse(String keyword, T[] value);
}
