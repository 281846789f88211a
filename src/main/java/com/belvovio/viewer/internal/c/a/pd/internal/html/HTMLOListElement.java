/*
 * Gives the HTML ordered-list element its DOM properties. compact is a presence-based boolean
 * attribute, start reads as an integer with 1 as the fallback, and type reads as a string.
 * getTypeAsCounterStyle turns the type attribute into a CSS counter style name for list numbering.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLOListElement")
public class HTMLOListElement extends HTMLElement {

	public HTMLOListElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	@DOMNameAttribute(name = "compact")
	public boolean getCompact() {
		return hasAttribute("compact");
	}

	@DOMNameAttribute(name = "compact")
	public void setCompact(boolean value) {
		toggleAttribute("compact", value);
	}

	@DOMNameAttribute(name = "start")
	public int getStart() {
		// When the attribute is missing, the list starts at 1, matching how an ordered list
		// numbers its first item.
		return getAttributeOrDefault("start", 1);
	}

	@DOMNameAttribute(name = "start")
	public void setStart(int value) {
		setAttribute("start", value);
	}

	@DOMNameAttribute(name = "type")
	public String getType() {
		return getAttributeOrDefault("type", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "type")
	public void setType(String value) {
		setAttribute("type", value);
	}

	/**
	 * Maps the type attribute to a CSS counter style name.
	 */
	public String getTypeAsCounterStyle() {
		// The raw attribute is read here, so a missing type arrives as null rather than the empty
		// string getType would return.
		String type = getAttribute("type");
		if (type == null) {
			return "decimal";
		}
		// The Java string switch is case-sensitive: "a" gives lower-alpha and "A" gives
		// upper-alpha. Any value not listed, such as "" or "b", falls to decimal.
		switch (type) {
		case "1":
			return "decimal";
		case "a":
			return "lower-alpha";
		case "A":
			return "upper-alpha";
		case "i":
			return "lower-roman";
		case "I":
			return "upper-roman";
		default:
			return "decimal";
		}
	}
}
