/*
 * Holds an ordered list of page children, each parsed into an OdfMasterPageRef. It writes them
 * back under the text prefix inside one container element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/** 
 Stores the page elements.
*/
public class PageList extends ElementBase {
	private ItemList<OdfMasterPageRef> pages;

	private static final StringIndexMap PAGE_NAMES = new StringIndexMap("page");

	/**
	 * Pages are appended in document order; any child not named page is reported back as
	 * unhandled.
	 */
	public PageList(XmlReader reader) {
		this.initPages();
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				switch (PAGE_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					OdfMasterPageRef page = new OdfMasterPageRef(reader);
						pages.addItem(page);
					return true;
				}
				return false;
			}
		});
	}

	public PageList() {
		this.initPages();
	}

	private void initPages() {
		this.pages = new ItemList<OdfMasterPageRef>();
	}

	@Override
	public void writeTo(String source, TransitionalUriWriter writer, String relationship) {
		writer.addRelationship(source, relationship, null);
		// The iterator is disposed in the finally block only when it is Disposable, so cleanup
		// runs even if a page write throws; the end element is written after that.
		Iterator iterator = this.pages.createIterator();
		try {
			while (iterator.hasNext()) {
				((OdfMasterPageRef) iterator.next()).writeTo("text", writer, "page");
			}
		} finally {
			if (TypeUtil.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}
}
