/*
 * Holds an ordered list of run property children, each parsed into a RunPropertiesElement and
 * wrapped in an ElementHolder tagged rPr. The reader constructor appends one holder per rPr child
 * in document order, and writeTo replays the list under the w prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Element holding a list of run property children.
 */
public class RunContainerNode extends XmlElementBase
{
	private ItemList<ElementHolder> runs;

	public final ItemList<ElementHolder> getRuns()
	{
		return runs;
	}

	private void initFields()
	{
		runs = new ItemList<ElementHolder>();
	}

	/**
	 * A default constructor.
	 */
	public RunContainerNode()
	{
		initFields();
	}

	public RunContainerNode(final XmlReader reader)
	{
		initFields();
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				// Only rPr, at index 0, is accepted; repeats are all appended rather than
				// replaced, and any other child returns false, reporting it as not handled here.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 0 :
						{// rPr
							RunPropertiesElement runPropertiesElement = new RunPropertiesElement(reader);
							runs.addItem(new ElementHolder("rPr", runPropertiesElement));
							break;
						}
					default :
						{
							return false;
						}
				}
				return true;
			}
		});
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter xmlWriter, String name)
	{
		xmlWriter.addRelationship(ns, name, null);
		Iterator<ElementHolder> item2Enumerator = runs.getItemIterator();
		try
		{
			for (; item2Enumerator.hasNext();)
			{
				ElementHolder item2 = item2Enumerator.next();
				// With a single case and no default, holders added through getRuns under any tag
				// other than rPr are skipped.
				switch (ATTRIBUTE_NAMES.indexOf(item2.getName()))
				{
					case 0 :
						{
							((RunPropertiesElement)item2.getTarget()).writeTo("w", xmlWriter, item2.getName());
							break;
						}
				}
			}
		}
		finally
		{
			// Releases the iterator even when a write throws, provided the list returned a
			// Disposable one.
			if(TypeUtil.isInstanceOf(item2Enumerator, Disposable.class))
				((Disposable)item2Enumerator).dispose();
		}
		xmlWriter.writeEndElement();
	}

	// Child element names, indexed for the switches above
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("rPr");
}
