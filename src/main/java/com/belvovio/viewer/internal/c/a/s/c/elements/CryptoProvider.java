/*
 * Reads an element with a provider attribute and a mix of "binary" and "clear" children. The
 * children go into one list in the order they appear, so writeTo writes them back in that same
 * order. Instead of using parseChildren, the constructor walks the reader by hand and wraps each
 * child in an ElementHolder that pairs its name with the parsed object.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CryptoProvider extends XmlElementBase {
    
	private String provider;
	private ItemList<ElementHolder> entries;

	private static final StringIndexMap ENTRY_KEYS = new StringIndexMap(new String[] { "provider",
			"binary", "clear" });

	public CryptoProvider(final XmlReader reader) {
		initEntries();

		parseAttributes(reader, new AttributeHandler() {
			public boolean handleAttribute(String name, String value) {
				switch (ENTRY_KEYS.indexOf(name)) {
				case 0:
					provider = value;
					return true;
				}
				return false;
			}
		});

		// An empty element has no children, so returning here leaves entries as the empty list set
		// by initEntries.
		if (reader.isEmpty()) {
			return;
		}
		String rootName = reader.getName();
		// set when the reader already stands on the next node
		boolean alwaysRead = false;
		// When alwaysRead is set and the reader is not at an end of element, the short-circuit
		// skips hasNextNode, so the current node is examined without advancing past it.
		while ((alwaysRead && !reader.isEndOfElement()) || reader.hasNextNode()) {
			if ((reader.getNodeType() == 15) && (StringUtil.equals(reader.getName(), rootName))) {
				break;
			}

			alwaysRead = false;
			if (reader.getNodeType() == 1) {
				switch (ENTRY_KEYS.indexOf(reader.getName())) {
				case 1:
					DefaultElement element = new DefaultElement(reader);
					this.entries.addItem(new ElementHolder("binary", element));

					alwaysRead = true;
					break;
				case 2:
					GeoDataQueries queries = new GeoDataQueries(reader);
					this.entries.addItem(new ElementHolder("clear", queries));
					break;
				default:
					// Unknown children are skipped whole, which also keeps them out of entries and
					// so out of the written output.
					reader.skip();
					alwaysRead = true;
				}
			}
		}
	}

	public CryptoProvider() {
		initEntries();
	}

	private void initEntries() {
		this.entries = new ItemList();
	}

	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);
		writer.setAttribute("provider", this.provider);
		Iterator iterator = this.entries.iterator();
		try {
			while (iterator.hasNext()) {
				ElementHolder holder = (ElementHolder) iterator.next();
				switch (ENTRY_KEYS.indexOf(holder.getName())) {
				case 1:
					((DefaultElement) holder.getTarget()).writeTo("cx", writer, holder.getName());
					break;
				case 2:
					((GeoDataQueries) holder.getTarget()).writeTo("cx", writer, holder.getName());
				}
			}
		} finally {
			// Disposal sits in finally so the iterator is released even if a child's writeTo
			// throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		writer.endElement();
	}
}
