/*
 * Holds a settable name and a package-private owner container; subclasses implement bind, which
 * attaches to an owner.
 */
package com.belvovio.viewer.internal.dataset;

public abstract class ElementBase 
{
	private String name;
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String value)
	{
		name = value;
	}
	
	private Container2 owner;
	
	final Container2 getOwner()
	{
		return owner;
	}
	
	final void setOwner(Container2 value)
	{
		owner = value;
	}
	
	abstract void bind(Container2 owner2) throws DataSetException, DataAccessException;
}
