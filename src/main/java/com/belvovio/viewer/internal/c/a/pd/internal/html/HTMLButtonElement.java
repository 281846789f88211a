/*
 * Represents a button element, exposing its attributes as typed properties and finding the
 * enclosing form on demand. The form reference is the only state held outside the attribute set.
 * disabled is handled by attribute presence, while the other properties read a lower-case key with
 * a default and write it back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLButtonElement")
public class HTMLButtonElement extends HTMLElement {

	/**
	 * Cache for getForm; stays null until a form ancestor is found.
	 */
	private HTMLFormElement form = null;

	public HTMLButtonElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	@DOMNullableAttribute
	@DOMNameAttribute(name = "form")
	public HTMLFormElement getForm() {
		// The search runs only while the cache is null: once a form ancestor is found it is
		// returned on later calls without a new search, and when none exists the search repeats on
		// every call.
		if (this.form == null)
			this.form = getParentOfType(HTMLFormElement.class);
		return this.form;
	}

	@DOMNameAttribute(name = "accessKey")
	public String getAccessKey() {
		return getAttributeOrDefault("accesskey", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "accessKey")
	public void setAccessKey(String value) {
		setAttribute("accesskey", value);
	}

	@DOMNameAttribute(name = "disabled")
	public boolean getDisabled() {
		// disabled is true whenever the attribute is present, whatever its value; the setter
		// toggles presence to match.
		return hasAttribute("disabled");
	}

	@DOMNameAttribute(name = "disabled")
	public void setDisabled(boolean value) {
		toggleAttribute("disabled", value);
	}

	@DOMNameAttribute(name = "name")
	public String getName() {
		return getAttributeOrDefault("name", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "name")
	public void setName(String value) {
		setAttribute("name", value);
	}

	@DOMNameAttribute(name = "tabIndex")
	public int getTabIndex() {
		return getAttributeOrDefault("tabindex", 0);
	}

	@DOMNameAttribute(name = "tabIndex")
	public void setTabIndex(int value) {
		setAttribute("tabindex", value);
	}

	@DOMNameAttribute(name = "type")
	public String getType() {
		return getAttributeOrDefault("type", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "type")
	public void setType(String value) {
		setAttribute("type", value);
	}

	@DOMNameAttribute(name = "value")
	public String getValue() {
		return getAttributeOrDefault("value", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "value")
	public void setValue(String value) {
		setAttribute("value", value);
	}

}
