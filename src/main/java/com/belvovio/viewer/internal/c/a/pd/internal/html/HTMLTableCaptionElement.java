package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * Provides an access to the child caption(in html table) element, which provides
 * methods and properties for manipulating the caption separately.
 **/
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableCaptionElement")
public class HTMLTableCaptionElement extends HTMLElement
{
	/**
	 * Creates a HTMLTableCaptionElement within the context of the specified document.
	 *
	 * @param name
	 *            Qualified name of the caption.
	 * @param doc
	 *            Document to which new element will belong.
	 */
	public HTMLTableCaptionElement(QualifiedElementName name, Document2 doc)
	{
		super(name, doc);
	}

	/**
	 * Positions a caption relative to a table.
	 * It can take either the top or bottom values.
	 */
	@DOMNameAttribute(name = "align")
	public String getAlign()
	{
		// A missing align reads as "top", unlike the other table elements here, which default to
		// an empty string.
		return this.getAttributeOrDefault("align", "top");
	}

	/**
	 * Positions a caption relative to a table.
	 * It can take either the top or bottom values.
	 */
	@DOMNameAttribute(name = "align")
	public void setAlign(String value)
	{
		// Any string is stored. Nothing limits it to top or bottom.
		this.setAttribute("align", value);
	}
}
