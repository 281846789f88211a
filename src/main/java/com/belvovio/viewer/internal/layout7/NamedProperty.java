/*
 * Mutable holder that pairs a property name with its PropertyValue through plain getters and
 * setters, with no validation.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedProperty
{
	private String name;
	private PropertyValue value;
	
	final String getName()
	{
		return this.name;
	}
	
	final void setName(String name)
	{
		this.name = name;
	}
	
	final PropertyValue getValue()
	{
		return this.value;
	}
	
	final void setValue(PropertyValue value)
	{
		this.value = value;
	}
}
