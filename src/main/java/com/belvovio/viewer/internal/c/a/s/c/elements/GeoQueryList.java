/*
 * Reads every geoDataPointToEntityQueryResult child into a list of GeoQueryItem objects and writes
 * them back as the list iterates. The constructor's handler adds one item per matching child.
 * writeTo calls addRelationship, writes each item, disposes the iterator when it is Disposable,
 * and ends with writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GeoQueryList extends XmlElementBase {
	
	// geoDataPointToEntityQueryResult
	private ItemList<GeoQueryItem> items;
	
	private static final StringIndexMap KEY = new StringIndexMap("geoDataPointToEntityQueryResult");
	
	public GeoQueryList(XmlReader reader) {
		resetItems();
		
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Only the single name in KEY, at index 0, is accepted; any other child returns
				// false and adds nothing.
				switch (KEY.indexOf(reader.getLocalName())) {
					case 0:
						GeoQueryItem item = new GeoQueryItem(reader);
						items.addItem(item);
						return true;

					default:
						return false;
				}
			}
		});
	}
	
	public GeoQueryList() {
		resetItems();
	}
	
	private void resetItems() {
		items = new ItemList<GeoQueryItem>();
	}
	
	@Override
	public void writeTo(String elementName , TransitionalUriWriter writer, String namespaceUri) {
		writer.addRelationship(elementName, namespaceUri, null);
		Iterator<GeoQueryItem> iterator = items.getIterator();
		try {
			while (iterator.hasNext()) {
				GeoQueryItem item = iterator.next();
				// Each item gets "cx" as its first argument and the fixed child name as its third.
				item.writeTo("cx", writer, "geoDataPointToEntityQueryResult");
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}
}
