/*
 * Holds an ordered list of cell-reference children. The reader constructor turns each child named
 * cellWatch into a CellReferenceElement and appends it. writeTo emits those children in list order
 * under the ssml prefix, inside the element whose prefix and name the caller passes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CellWatches extends XmlElementBase
{
	private ItemList<CellReferenceElement> cellWatches;

	/**
	 * Child names are matched by their position in this map, so index 0 is cellWatch, and the
	 * switch below depends on that order.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap("cellWatch");

	public CellWatches(XmlReader reader)
	{
		// The list has to exist before parseChildren runs, because the handler appends to it.
		initItems();
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						CellReferenceElement cellWatch = new CellReferenceElement(reader);
						cellWatches.addItem(cellWatch);
						return true;
					default:
						// A child whose name is not in the map returns false, which leaves it
						// unclaimed by this handler.
						return false;
				}
			}
		});
	}

	public CellWatches()
	{
		initItems();
	}

	private void initItems()
	{
		cellWatches = new ItemList<CellReferenceElement>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		Iterator<CellReferenceElement> iterator = cellWatches.itemIterator();
		try
		{
			while (iterator.hasNext())
			{
				iterator.next().writeTo("ssml", writer, "cellWatch");
			}
		}
		finally
		{
			// The iterator is disposed only when it implements Disposable, and the finally block
			// does this even if writing a child throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		writer.writeEndElement();
	}
}
