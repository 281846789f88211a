/*
 * Exposes a markdown link element's name, href and title by passing each getter and setter
 * straight to the element attribute of the same name, with no caching or conversion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class LinkElement2 extends MarkdownElement {
	public LinkElement2(QualifiedElementName name, Document2 document) {
		super(name, document);
		// The default value is set only after the base constructor has built the element, and it
		// is an empty string, not null.
		setDefaultValue(StringHelper.empty);
	}

	public final String getName()
	{
		return getAttribute("name");
	}

	public final void setName(String value)
	{
		setAttribute("name", value);
	}

	public final String getHref()
	{
		return getAttribute("href");
	}

	public final void setHref(String value)
	{
		setAttribute("href", value);
	}

	public final String getTitle()
	{
		return getAttribute("title");
	}

	public final void setTitle(String value)
	{
		setAttribute("title", value);
	}
}
