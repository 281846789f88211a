/*
 * Reads and writes an element that has no attributes of its own and two kinds of child: at most
 * one "placeholder" value and any number of "attr" entries. On write, both kinds get the "w"
 * prefix, with the placeholder first and then the entries in the order they were read or added.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PlaceholderProperties extends XmlElementBase
{
	private ValueElement14 placeholder;
	private ItemList<XmlPropertyEntry> attributes;


	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("placeholder", "attr");

	public PlaceholderProperties(XmlReader reader)
	{
		initDefaults();

		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader reader2) {
				// A second "placeholder" child replaces the first. Each "attr" child is appended,
				// so repeats are kept.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
						placeholder = new ValueElement14(reader);
						break;

					case 1:
						XmlPropertyEntry entry = new XmlPropertyEntry(reader);
						attributes.addItem(entry);
						break;

					default:
						return false;

				}

				return true;
			}
		});
	}

	public PlaceholderProperties()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		attributes = new ItemList<XmlPropertyEntry>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		// The placeholder is written before all attr entries, whatever their order in the source.
		if (placeholder != null)
			placeholder.writeTo("w", writer, "placeholder");

		Iterator enumerator = attributes.getEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				((XmlPropertyEntry) enumerator.next()).writeTo("w", writer, "attr");
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}

		writer.writeEndElement();
	}

}
