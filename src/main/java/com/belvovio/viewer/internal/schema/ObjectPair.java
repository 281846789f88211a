/*
 * Holds two arbitrary objects set once at construction and read back through getFirst and
 * getSecond; no method reassigns them.
 */
package com.belvovio.viewer.internal.schema;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

public class ObjectPair extends ExceptionBase
{
    private Object m_first;
    private Object m_second;

	public ObjectPair(Object first, Object second)
	{
		m_first = first;
		m_second = second;
	}

	public final Object getFirst()
	{
		return m_first;
	}

	public final Object getSecond()
	{
		return m_second;
	}
}
