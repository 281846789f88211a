/*
 * Record of key, alias, text and mode whose NamedEntry name accessors read and write key, so
 * getName and getKey return the same value and setName and setKey change the same field.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class TextRecord extends NamedEntry
{
	private String key, Alias, Text;
	/**
	 * mode starts as XmlQualifiedName.Empty, not null, so getMode returns Empty until setMode is
	 * called.
	 */
	private XmlQualifiedName mode = XmlQualifiedName.Empty;

	public final String getKey()
	{
		return key;
	}

	public final void setKey(String value)
	{
		key = value;
	}
	public final String getAlias()
	{
		return Alias;
	}

	public final void setAlias(String value)
	{
		Alias = value;
	}

	public final String getText()
	{
		return Text;
	}

	public final void setText(String value)
	{
		Text = value;
	}
	
	public final XmlQualifiedName getMode()
	{
		return mode;
	}

	public final void setMode(XmlQualifiedName value)
	{
		mode = value;
	}
	
	@Override
	public String getName() {
		return getKey();
	}

	@Override
	public void setName(String value) {
		setKey(value);
	}

}
