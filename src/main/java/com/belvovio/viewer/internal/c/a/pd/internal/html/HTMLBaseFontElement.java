/*
 * Publishes a basefont element's color and face as string properties and size as an int, all
 * stored in the inherited attribute set under the same lower-case keys the getters read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLBaseFontElement")
public class HTMLBaseFontElement extends HTMLElement {

	/**
	 * Only forwards to HTMLElement.
	 */
	public HTMLBaseFontElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	@DOMNameAttribute(name = "color")
	public String getColor() {
		return getAttributeOrDefault("color", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "color")
	public void setColor(String value) {
		setAttribute("color", value);
	}

	@DOMNameAttribute(name = "face")
	public String getFace() {
		return getAttributeOrDefault("face", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "face")
	public void setFace(String value) {
		setAttribute("face", value);
	}

	/**
	 * size is the one property here using the int overloads, so it reads with 0 as the default
	 * argument rather than the empty string used for color and face.
	 */
	@DOMNameAttribute(name = "size")
	public int getSize() {
		return getAttributeOrDefault("size", 0);
	}

	@DOMNameAttribute(name = "size")
	public void setSize(int value) {
		setAttribute("size", value);
	}

}
