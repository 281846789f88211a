/*
 * Abstract base for handlers bound to one Field2 owner; subclasses implement process and reach the
 * owner's document through getStyles.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ChildHandler
{
	protected ChildHandler(Field2 field)
	{
		m_owner = field;
	}

	abstract void process() throws Exception;

	protected final Document2 getStyles()
	{
		return m_owner.getTableFormat().getDocument();
	}

	private Field2 m_owner;

	protected final Field2 getOwner()
	{
		return m_owner;
	}
}
