/*
 * Collects the link children of this element as DataSources objects and writes them back in the
 * order read. Each recognised child is parsed by its own DataSources constructor from the shared
 * reader. writeTo renders every entry under the "table" prefix as a dde-link element, between this
 * element's opening and its endElement call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DdeLinks extends XmlElementBase {
	private ItemList<DataSources> ddeLinks;

	private static final StringIndexMap ATTR_NAMES = new StringIndexMap("dde-link");

	public DdeLinks(final XmlReader reader) {
		initDdeLinks();

		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
					case 0: {
						DataSources dataSource = new DataSources(reader);
						ddeLinks.addItem(dataSource);
						return true;
					}
					default:
						return false;
				}
			}
		});
	}

	public DdeLinks() {
		initDdeLinks();
	}

	private void initDdeLinks() {
		ddeLinks = new ItemList<DataSources>();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter w, String name) {
		w.addRelationship(ns, name, null);
		Iterator iterator = ddeLinks.getItemsIterator();
		try {
			while (iterator.hasNext())
				((DataSources) iterator.next()).writeTo("table", w, "dde-link");
		} finally {
			// Runs even if a child's writeTo throws, so an iterator that implements Disposable is
			// released in that case too.
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		w.endElement();
	}
}
