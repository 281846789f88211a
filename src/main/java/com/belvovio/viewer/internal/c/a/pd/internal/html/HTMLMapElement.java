/*
 * Gives the HTML map element its DOM properties: areas collects its AREA elements through a
 * tag-name filter, and name reflects the name attribute, which reads as an empty string when
 * absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLMapElement")
public class HTMLMapElement extends HTMLElement {

	public HTMLMapElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	@DOMNameAttribute(name = "areas")
	public HTMLCollection getAreas() {
		// Each call builds a new ElementList over this element with an "AREA" tag filter, so two
		// calls return distinct collection objects.
		return new ElementList(this, new TagNameFilter("AREA"));
	}

	@DOMNameAttribute(name = "name")
	public String getName() {
		return getAttributeOrDefault("name", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "name")
	public void setName(String value) {
		setAttribute("name", value);
	}
}
