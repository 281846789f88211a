/*
 * Keeps a list of customPr entries read from XML and writes them back. The reading constructor
 * creates the empty list first, then parseChildren passes each child to the handler, which appends
 * a SheetEntry for every customPr in document order. writeTo writes the entries back in that order
 * under the ssml prefix and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class CustomPropertiesElement extends XmlElementBase {
	private ItemList<SheetEntry> customProps;

	private static final StringIndexMap childNames = new StringIndexMap(
			"customPr");

	public CustomPropertiesElement(XmlReader reader) {
		super();
		// The list must exist before parseChildren runs, because the handler appends to it.
		this.initCustomProps();
		// Parsing the child nodes
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				switch (CustomPropertiesElement.childNames.indexOf(reader.getLocalName())) {
				case 0:
					SheetEntry entry = new SheetEntry(reader);
					CustomPropertiesElement.this.customProps.addItem(entry);
					return true;
				// Children with other names are refused so that parseChildren deals with them.
				default:
					return false;
				}
			}
		});
	}

	private void initCustomProps() {
		this.customProps = new ItemList<SheetEntry>();
	}

	public CustomPropertiesElement() {
		super();
		this.initCustomProps();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String nodeName) {
		writer.addRelationship(prefix, nodeName, null);
		// Iterating children and writing them to the document
		Iterator<SheetEntry> children = this.customProps
				.itemIterator();
		// The iterator is disposed in a finally block even if an entry's writeTo throws, but only
		// when it implements Disposable.
		try {
			while (children.hasNext()) {
				children.next().writeTo("ssml", writer, "customPr");
			}
		} finally {
			if (TypeUtil.isAssignable(children,
					Disposable.class)) {
				((Disposable) children).dispose();
			}
		}
		writer.endElement();
	}
}
