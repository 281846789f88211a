/*
 * Publishes a base element's href and target attributes as string properties. Each getter reads
 * the attribute with the empty string as the default and each setter writes the same key, with no
 * state kept outside the attribute set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLBaseElement")
public class HTMLBaseElement extends HTMLElement {

	public HTMLBaseElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	/**
	 * The href is returned as stored; nothing here resolves it against a document location.
	 */
	@DOMNameAttribute(name = "href")
	public String getHref() {
		return getAttributeOrDefault("href", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "href")
	public void setHref(String value) {
		setAttribute("href", value);
	}

	@DOMNameAttribute(name = "target")
	public String getTarget() {
		return getAttributeOrDefault("target", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "target")
	public void setTarget(String value) {
		setAttribute("target", value);
	}

}
