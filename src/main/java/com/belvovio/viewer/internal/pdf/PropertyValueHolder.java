/*
 * Holds a copy of a FormField's value taken at construction; setValue changes only this copy and
 * leaves the field untouched.
 */
package com.belvovio.viewer.internal.pdf;

class PropertyValueHolder
{
	private String value;
	private FormField source;

	public PropertyValueHolder(FormField field)
	{
		this.source = field;
		this.value = this.source.getValue();
	}

	public final String getValue()
	{
		return value;
	}

	public final void setValue(String value)
	{
		this.value = value;
	}

	public final FormField getSource()
	{
		return source;
	}
}
