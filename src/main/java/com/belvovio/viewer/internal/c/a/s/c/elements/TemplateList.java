/*
 * Holds an ordered list of ListLevel entries read from tmpl children, and writes each back as a
 * p-prefixed tmpl element inside this element. Children with other names are not claimed. Both
 * constructors create the list first, so parsing and writing can append to it and iterate it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TemplateList extends XmlElementBase
{
	private ItemList<ListLevel> templates;
	private final static StringIndexMap attributeNames = new StringIndexMap("tmpl");

	public TemplateList(XmlReader reader)
	{
		initDefaults();
		parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader child) {
				switch (attributeNames.indexOf(reader.getLocalName())) {
					case 0: //< tmpl >
					{
						// Templates are appended in document order and written back in that same
						// order.
						ListLevel level = new ListLevel(reader);
						templates.addItem(level);
						return true;
					}

					default: {
						return false;
					}
				}
			}
		});
	}

	public TemplateList()
	{
		initDefaults();
	}

	private void initDefaults() {
		templates = new ItemList<ListLevel>();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String name) {
		writer.addRelationship(ns, name, null);
		// The finally block disposes the iterator when it is Disposable, even if writing a
		// template throws, and endElement then closes the element.
		Iterator iterator = templates.iterator();
		try {
			while (iterator.hasNext()) {
				((ListLevel) iterator.next()).writeTo("p", writer, "tmpl");
			}
		} finally {
			if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		writer.endElement();
	}
}
