/*
 * Static lookups that reach the style engine through the document's browsing context. The two
 * element methods return a CSSValue, resolved either by name and property id or by property id
 * alone; the document methods return the engine's int default for a property id.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text5;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ElementStyles {

	public static CSSValue getPropertyValue(Element element, String name, PropertyId propertyId) {
		return element.nodeDocument.getBrowsingContext().getStyleEngine().resolveNamedValue(element, name, propertyId);
	}

	public static CSSValue getElementValue(Element element, PropertyId propertyId) {
		return element.nodeDocument.getBrowsingContext().getStyleEngine().resolveValue(element, propertyId);
	}

	/**
	 * Uses getOwnerDocument(), whereas the element lookups above go through the nodeDocument
	 * field.
	 */
	public static int getOwnerDocumentValue(Element element, PropertyId propertyId) {
		return getDocumentValue(element.getOwnerDocument(), propertyId);
	}

	public static int getDocumentValue(Document2 document, PropertyId propertyId) {
		return document.getBrowsingContext().getStyleEngine().resolveDefault(propertyId);
	}
}
