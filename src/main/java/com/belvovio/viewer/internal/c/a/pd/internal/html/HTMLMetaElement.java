/*
 * Gives the HTML meta element its DOM properties content, httpEquiv, name and scheme. Each reads
 * its attribute, or an empty string when the attribute is absent, and writes the value unchanged.
 * The httpEquiv property is stored under the hyphenated attribute name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLMetaElement")
public class HTMLMetaElement extends HTMLElement {

	public HTMLMetaElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	@DOMNameAttribute(name = "content")
	public String getContent() {
		return getAttributeOrDefault("content", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "content")
	public void setContent(String value) {
		setAttribute("content", value);
	}

	/**
	 * The DOM name is camel-case, but the attribute read and written is "http-equiv", so both
	 * accessors must use the hyphenated form.
	 */
	@DOMNameAttribute(name = "httpEquiv")
	public String getHttpEquiv() {
		return getAttributeOrDefault("http-equiv", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "httpEquiv")
	public void setHttpEquiv(String value) {
		setAttribute("http-equiv", value);
	}

	@DOMNameAttribute(name = "name")
	public String getName() {
		return getAttributeOrDefault("name", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "name")
	public void setName(String value) {
		setAttribute("name", value);
	}

	@DOMNameAttribute(name = "scheme")
	public String getScheme() {
		return getAttributeOrDefault("scheme", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "scheme")
	public void setScheme(String value) {
		setAttribute("scheme", value);
	}
}
