/*
 * Base for a named HTML attribute: the name is fixed at construction, while the value comes from
 * the subclass's getValue each time writeTo runs.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class NamedAttribute
{
	private String name;

	protected NamedAttribute(String name)
	{
		StringUtils.hasText(name);
		this.name = name;
	}

	void writeTo(HtmlWriter writer)
	{
		NamedAttribute self = this;
		writer.writeAttribute(name, getValue());
	}

	final String getName()
	{
		return name;
	}

	abstract String getValue();
}
