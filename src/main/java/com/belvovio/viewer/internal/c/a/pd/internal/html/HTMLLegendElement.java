/*
 * Gives the HTML legend element its script-visible properties: accessKey and align read and write
 * the lower-case attributes of the same name and read as an empty string when absent, while form
 * finds an enclosing form element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLLegendElement")
public class HTMLLegendElement extends HTMLElement {

	public HTMLLegendElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	/**
	 * Delegates to getParentOfType with the form element class; the nullable marker tells the
	 * binding layer that null is a legal result when no such form is found.
	 */
	@DOMNameAttribute(name = "form")
	@DOMNullableAttribute
	public HTMLFormElement getForm() {
		return getParentOfType(HTMLFormElement.class);
	}

	/**
	 * The DOM name is camel-case but the stored attribute is "accesskey", so both accessors must
	 * keep using the lower-case attribute name.
	 */
	@DOMNameAttribute(name = "accessKey")
	public String getAccessKey() {
		return getAttributeOrDefault("accesskey", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "accessKey")
	public void setAccessKey(String value) {
		setAttribute("accesskey", value);
	}

	@DOMNameAttribute(name = "align")
	public String getAlign() {
		return getAttributeOrDefault("align", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "align")
	public void setAlign(String value) {
		setAttribute("align", value);
	}
}
