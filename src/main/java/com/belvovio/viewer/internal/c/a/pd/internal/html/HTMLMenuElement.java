/*
 * Gives the HTML menu element a compact property, read through the attribute helper with a default
 * of false and written with the boolean value passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLMenuElement")
public class HTMLMenuElement extends HTMLElement {

	public HTMLMenuElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	@DOMNameAttribute(name = "compact")
	public boolean getCompact() {
		// Unlike the ordered-list element, which tests whether the attribute is present, this
		// reads the attribute's value with false as the fallback.
		return getAttributeOrDefault("compact", false);
	}

	@DOMNameAttribute(name = "compact")
	public void setCompact(boolean value) {
		setAttribute("compact", value);
	}
}
