/*
 * Keeps an ordered list of table-column children. The reader constructor appends a TableColumn2
 * for each table-column child, and writeTo writes them in list order under the table prefix,
 * inside the element whose prefix and name the caller passes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableColumns2 extends XmlElementBase
{
	private ItemList<TableColumn2> columns;

	private static final StringIndexMap attributeNames = new StringIndexMap("table-column");

	public TableColumns2(XmlReader reader)
	{
		// The list is created before parsing because the handler adds to it. The no-argument form
		// creates it as well, so writeTo never sees a null list.
		initColumns();
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						TableColumn2 column = new TableColumn2(reader);
						columns.addItem(column);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public TableColumns2()
	{
		initColumns();
	}

	private void initColumns()
	{
		columns = new ItemList<TableColumn2>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		Iterator<TableColumn2> iterator = columns.itemIterator();
		try
		{
			while (iterator.hasNext())
			{
				iterator.next().writeTo("table", writer, "table-column");
			}
		}
		finally
		{
			// Disposal runs in finally and only for iterators that implement Disposable, so it
			// still happens if writing a column throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		writer.writeEndElement();
	}
}
