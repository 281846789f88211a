/*
 * Exposes the clear attribute of a line-break element as a string property, read with the empty
 * string as the default and written unchanged under the same key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLBRElement")
public class HTMLBRElement extends HTMLElement {

	public HTMLBRElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	/**
	 * The getter and setter share the DOM name clear, which pairs them as one published property.
	 */
	@DOMNameAttribute(name = "clear")
	public String getClear() {
		return getAttributeOrDefault("clear", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "clear")
	public void setClear(String value) {
		setAttribute("clear", value);
	}

}
