/*
 * Keeps an ordered list of sldId entries, filled from matching children of an XmlReader or through
 * addSldId, and writes each one back as an sldId element in the p namespace inside this element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/*
List of sldId child elements.
*/
public class SlideIdList extends XmlElementBase {
	private ItemList<Relationship> sldIds;

	private static final StringIndexMap childNames = new StringIndexMap("sldId");

	public SlideIdList(XmlReader reader) {
		initFields();

		// Child elements
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// Only sldId children are taken, matched by full name; each is appended, so
				// duplicates are kept in document order.
				switch (childNames.indexOf(reader.getName())) {
					case 0:
						Relationship e = new Relationship(reader);
						sldIds.addItem(e);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public SlideIdList() {
		initFields();
	}

	/**
	 * Runs in both constructors so the list exists before parsing or addSldId.
	 */
	private void initFields() {
		sldIds = new ItemList<Relationship>();
	}

	@Override
	public void writeTo(String currentNs, TransitionalUriWriter writer, String name) {
		writer.addRelationship(currentNs, name, null);

		// sldIds
		Iterator iterator = this.sldIds.createIterator();
		try {
			while (iterator.hasNext()) {
				((Relationship) iterator.next()).writeTo("p", writer, "sldId");
			}
		} finally {
			if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		writer.finishElement();
	}

	// sldIds list
	public final Relationship addSldId() {
		// Returns the new empty entry for the caller to fill; it is written after the existing
		// entries.
		Relationship child = new Relationship();
		sldIds.addItem(child);
		return child;
	}

	public final Relationship[] getSldIds() {
		return sldIds.toArray(new Relationship[0]);
	}
}
