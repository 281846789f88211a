/*
 * Gathers table-column children into TableColumn2 objects in document order and writes each one
 * back under the "table" prefix as a table-column element inside this element. Parsing of each
 * column is handed to the TableColumn2 constructor with the shared reader. writeTo opens this
 * element, writes the columns and closes it with endElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableColumns3 extends XmlElementBase {
	private ItemList<TableColumn2> tableColumns;

	private static final StringIndexMap ATTR_NAMES = new StringIndexMap("table-column");

	public TableColumns3(final XmlReader reader) {
		initTableColumns();

		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				// Any child other than table-column returns false and is not stored, so it does
				// not reach this class's output.
				switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
					case 0: {
						TableColumn2 tableColumn = new TableColumn2(reader);
						tableColumns.addItem(tableColumn);
						return true;
					}
					default:
						return false;
				}
			}
		});
	}

	public TableColumns3() {
		initTableColumns();
	}

	private void initTableColumns() {
		tableColumns = new ItemList<TableColumn2>();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter w, String name) {
		w.addRelationship(ns, name, null);
		Iterator iterator = tableColumns.getItemsIterator();
		try {
			while (iterator.hasNext())
				((TableColumn2) iterator.next()).writeTo("table", w, "table-column");
		} finally {
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		w.endElement();
	}
}
