/*
 * A BorderRef that carries a label plus an optional XmlDocument2 container and Settings. Each
 * constructor fills only what it is given and leaves the rest null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlayout;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;

public class Link extends BorderRef
{
	public Link(XmlDocument2 container, String label)
	{
		this.container = container;
		this.label = label;
	}

	public Link(XmlDocument2 container, String label, Settings settings)
	{
		this.container = container;
		this.label = label;
		this.settings = settings;
	}

	public Link(String label)
	{
		this.label = label;
	}

	public void setContainer(XmlDocument2 container)
	{
		this.container = container;
	}

	public XmlDocument2 getContainer()
	{
		return container;
	}

	public String getLabel()
	{
		return label;
	}

	private XmlDocument2 container;
	/**
	 * Public, and set only by the three-argument constructor; otherwise it stays null.
	 */
	public Settings settings = null;
	private String label;
}
