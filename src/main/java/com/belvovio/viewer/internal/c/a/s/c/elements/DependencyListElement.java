/*
 * Collects the "dependency" children of an element into an ordered list of TableIdElement items
 * and writes them back out in the same order. The reader constructor hands each child to a handler
 * that claims only "dependency" elements; for any other child name the handler returns false and
 * the child is left to parseChildren. Both constructors create the list first, so it is never null
 * and starts empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Represents an element holding "table:dependency" child elements.
/// </summary>
public class DependencyListElement extends XmlElementBase {
	private ItemList<TableIdElement> dependencies;

	private final static StringIndexMap attrNames = new StringIndexMap("dependency");

	public DependencyListElement(XmlReader reader) {
		initFields();

		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				switch (attrNames.indexOf(reader.getLocalName())) {
				case 0:
					TableIdElement item = new TableIdElement(reader);
					DependencyListElement.this.dependencies.addItem(item);
					return true;
				}

				return false;
			}
		});
	}

	public DependencyListElement() {
		initFields();
	}

	private void initFields() {
		this.dependencies = new ItemList<TableIdElement>();
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);
		{
			Iterator<TableIdElement> iterator = this.dependencies.getIterator();
			try {
				while (iterator.hasNext()) {
					TableIdElement el = iterator.next();
					// Every item is written with the "table" prefix and the name "dependency",
					// whatever prefix it was read with.
					el.writeTo("table", writer, "dependency");
				}
			} finally {
				// The iterator is disposed in the finally block, even when a write throws, if it
				// implements Disposable.
				if (TypeUtil.isAssignable(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
		writer.writeEndElement();
	}
}
