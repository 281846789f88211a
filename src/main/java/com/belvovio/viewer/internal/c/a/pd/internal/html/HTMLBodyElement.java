/*
 * Represents the body element: its constructor registers a document event filter on the inherited
 * EventMap, and the other members expose the colour and background attributes as string
 * properties. Each getter reads a lower-case key with the empty string as the default, and each
 * setter writes the same key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLBodyElement")
public class HTMLBodyElement extends HTMLElement {

	public HTMLBodyElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
		// Adds EventNameFilter.DOCUMENT to the event map during construction, so every body
		// element built through this constructor carries that filter before any caller can reach
		// it.
		EventMap.addFilter(EventNameFilter.DOCUMENT);
	}

	@DOMNameAttribute(name = "aLink")
	public String getALink() {
		return getAttributeOrDefault("alink", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "aLink")
	public void setALink(String value) {
		setAttribute("alink", value);
	}

	@DOMNameAttribute(name = "background")
	public String getBackground() {
		return getAttributeOrDefault("background", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "background")
	public void setBackground(String value) {
		setAttribute("background", value);
	}

	/**
	 * The camel-case DOM names aLink, bgColor and vLink map to the lower-case keys alink, bgcolor
	 * and vlink; changing one side without the other splits the property.
	 */
	@DOMNameAttribute(name = "bgColor")
	public String getBgColor() {
		return getAttributeOrDefault("bgcolor", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "bgColor")
	public void setBgColor(String value) {
		setAttribute("bgcolor", value);
	}

	@DOMNameAttribute(name = "link")
	public String getLink() {
		return getAttributeOrDefault("link", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "link")
	public void setLink(String value) {
		setAttribute("link", value);
	}

	@DOMNameAttribute(name = "text")
	public String getText() {
		return getAttributeOrDefault("text", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "text")
	public void setText(String value) {
		setAttribute("text", value);
	}

	@DOMNameAttribute(name = "vLink")
	public String getVLink() {
		return getAttributeOrDefault("vlink", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "vLink")
	public void setVLink(String value) {
		setAttribute("vlink", value);
	}

}
