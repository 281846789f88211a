/*
 * Maps an image-map area element's attributes onto typed properties, reading and writing each
 * through the inherited attribute helpers under a lower-case key. Strings use the empty string as
 * their default, tabIndex uses 0 and noHref uses false, and the setters pass values through
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLAreaElement")
public class HTMLAreaElement extends HTMLElement {

	public HTMLAreaElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	/**
	 * accessKey is the published name; the stored key is lower-case accesskey in both the getter
	 * and setter.
	 */
	@DOMNameAttribute(name = "accessKey")
	public String getAccessKey() {
		return getAttributeOrDefault("accesskey", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "accessKey")
	public void setAccessKey(String value) {
		setAttribute("accesskey", value);
	}

	@DOMNameAttribute(name = "alt")
	public String getAlt() {
		return getAttributeOrDefault("alt", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "alt")
	public void setAlt(String value) {
		setAttribute("alt", value);
	}

	@DOMNameAttribute(name = "coords")
	public String getCoords() {
		return getAttributeOrDefault("coords", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "coords")
	public void setCoords(String value) {
		setAttribute("coords", value);
	}

	@DOMNameAttribute(name = "href")
	public String getHref() {
		return getAttributeOrDefault("href", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "href")
	public void setHref(String value) {
		setAttribute("href", value);
	}

	/**
	 * noHref is a boolean read with false as the default argument and written through
	 * setAttribute, not toggleAttribute, unlike disabled in HTMLButtonElement, which is tested by
	 * presence alone.
	 */
	@DOMNameAttribute(name = "noHref")
	public boolean getNoHref() {
		return getAttributeOrDefault("nohref", false);
	}

	@DOMNameAttribute(name = "noHref")
	public void setNoHref(boolean value) {
		setAttribute("nohref", value);
	}

	@DOMNameAttribute(name = "shape")
	public String getShape() {
		return getAttributeOrDefault("shape", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "shape")
	public void setShape(String value) {
		setAttribute("shape", value);
	}

	/**
	 * With 0 as the default argument, the return value alone does not tell an absent tabindex from
	 * an explicit 0.
	 */
	@DOMNameAttribute(name = "tabIndex")
	public int getTabIndex() {
		return getAttributeOrDefault("tabindex", 0);
	}

	@DOMNameAttribute(name = "tabIndex")
	public void setTabIndex(int value) {
		setAttribute("tabindex", value);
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
