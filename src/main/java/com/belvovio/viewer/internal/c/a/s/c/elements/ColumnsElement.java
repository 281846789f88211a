/*
 * Holds an ordered list of column property elements. The reader constructor creates an empty list,
 * then each child whose local name is "col" becomes a ColumnProperties2 appended in read order,
 * and other children are reported as unhandled. writeTo opens the element, writes every column as
 * a "col" child and closes it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ColumnsElement extends XmlElementBase
{
	private ItemList<ColumnProperties2> columns;

	private final static StringIndexMap attributeKeys = new StringIndexMap("col");

	public ColumnsElement(final XmlReader reader)
	{
		// The list has to exist before parseChildren starts adding to it.
		initColumns();

		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (attributeKeys.indexOf(reader.getLocalName()))
				{
					case 0:
						ColumnProperties2 column = new ColumnProperties2(reader);
						ColumnsElement.this.columns.addItem(column);

						return true;

					default:
						return false;
				}
			}
		});
	}

	public ColumnsElement()
	{
		initColumns();
	}

	private void initColumns()
	{
		columns = new ItemList<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tagName)
	{
		writer.addRelationship(prefix, tagName, null);

		// The finally block disposes the iterator when it implements Disposable, even if a
		// column's writeTo throws part way.
		Iterator<ColumnProperties2> iterator = columns.getIterator();
		try
		{
			while (iterator.hasNext())
				iterator.next().writeTo("ssml", writer, "col");
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

		writer.writeEndElement();
	}

	public final ColumnProperties2[] getColumns()
	{
		// Returns the list's current contents as an array in list order; an empty list gives a
		// zero-length array.
		return columns.toArray(new ColumnProperties2[0]);
	}
}
