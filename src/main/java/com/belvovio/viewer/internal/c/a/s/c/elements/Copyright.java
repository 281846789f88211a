package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class Copyright extends XmlElementBase {
	private ItemList<String> copyrights;

	private static final StringIndexMap ATTR_NAMES = new StringIndexMap("copyright");

	public Copyright(final XmlReader reader) {
		initCopyrights();

		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				// Only index 0 is recognised; any other name returns false, which reports the
				// child as not handled.
				switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
					case 0: {
						String text = reader.readValue();
						if (!reader.isEmptyElement()) {
							// node type 15 closes the element
							while (reader.getNodeType() != 15) {
								reader.advance();
								// Each step's value is appended, so text split across several
								// nodes ends up as one string.
								text = StringUtil.append(text, reader.readValue());
							}
							copyrights.addItem(text);
						}
						return true;
					}
					default:
						return false;
				}
			}
		});
	}

	public Copyright() {
		initCopyrights();
	}

	private void initCopyrights() {
		copyrights = new ItemList<String>();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter w, String name) {
		w.addRelationship(ns, name, null);
		Iterator iterator = copyrights.getItemsIterator();
		try {
			while (iterator.hasNext())
				writeText("cx", w, "copyright", (String) iterator.next(), false);
		} finally {
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		w.endElement();
	}
}
