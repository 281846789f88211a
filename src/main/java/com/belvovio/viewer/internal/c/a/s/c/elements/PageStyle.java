/*
 * Parses a page-layout style element. Six attributes go into fields, and three recognised child
 * elements are stored with their names in namedChildren. Every other child element is parsed as an
 * ExtensionList3 into extraChildren, and non-element nodes are passed over. writeTo emits the
 * attributes that were set, then all named children, then all extensions, so the original order of
 * named and extension children is not kept. One name table serves both attributes (indices 0–5)
 * and child elements (6–8).
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.document.office.system.arrays2.StringExtensions;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PageStyle extends XmlElementBase
{
	/**
	 * The switches in the constructor and in writeTo depend on these positions, so inserting a
	 * name shifts every later case.
	 */
	private static final StringIndexMap names = new StringIndexMap("fo:background-color", "fo:margin-left", "fo:margin-right", "style:protect", "text:dont-balance-text-columns", "style:writing-mode", "background-image", "columns", "notes-configuration");
	private String backgroundColor;
	private String marginLeft;
	private String marginRight;
	private boolean protect;
	/**
	 * Three-state: -1 means unset, 1 is written as "true", and any other value as "false".
	 */
	private byte dontBalanceColumns;
	/**
	 * 0 counts as unset and is omitted on write.
	 */
	private int writingMode;
	/**
	 * Each holder pairs the element name with its parsed object. writeTo looks that name up again
	 * to choose the cast and the prefix.
	 */
	private ItemList<ElementHolder> namedChildren;
	private ItemList<ExtensionList3> extraChildren;

	public PageStyle(XmlReader reader)
	{
		init();
		ParseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (names.indexOf(name))
				{
					case 0:
						backgroundColor = value;
						return true;
					case 1:
						marginLeft = value;
						return true;
					case 2:
						marginRight = value;
						return true;
					case 3:
						protect = ValueConverter.toBoolean(value);
						return true;
					case 4:
						dontBalanceColumns = parseBooleanByte(value);
						return true;
					case 5:
						writingMode = TextDirection4.indexOf(value);
						return true;
					default:
						return false;
				}
			}
		});
		if (reader.isEmptyElement())
		{
			return;
		}
		String name = reader.getLocalName();
		boolean loop = false;
		// Read child elements until the matching end element; unknown ones are kept as extensions
		while ((loop && !reader.isEof()) || reader.read())
		{
			if ((reader.getNodeType() == 15) && StringExtensions.equals(reader.getLocalName(), name))
			{
				return;
			}
			loop = false;
			if (reader.getNodeType() == 1)
			{
				// An attribute name such as "fo:margin-left" that appears as a child element maps
				// to index 1, falls to default, and is kept as an extension.
				switch (names.indexOf(reader.getLocalName()))
				{
					// These branches leave loop false, so the next pass calls read() to move on
					// from where the child's constructor left the reader.
					case 6:
						ImageReference imageReference = new ImageReference(reader);
						namedChildren.addItem(new ElementHolder("background-image", imageReference));
						break;
					case 7:
						ColumnProperties columnProperties = new ColumnProperties(reader);
						namedChildren.addItem(new ElementHolder("columns", columnProperties));
						break;
					case 8:
						NotesConfiguration notesConfiguration = new NotesConfiguration(reader);
						namedChildren.addItem(new ElementHolder("notes-configuration", notesConfiguration));
						break;
					default:
						ExtensionList3 extension = new ExtensionList3(reader);
						extraChildren.addItem(extension);
						// Setting loop makes the next pass examine the current node before any
						// further read().
						loop = true;
						break;
				}
			}
		}
	}

	public PageStyle()
	{
		init();
	}

	private void init()
	{
		dontBalanceColumns = -1;
		writingMode = 0;
		namedChildren = new ItemList<>();
		extraChildren = new ItemList<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		if (backgroundColor != null)
		{
			writer.SetAttribute("fo:background-color", backgroundColor);
		}
		if (marginLeft != null)
		{
			writer.SetAttribute("fo:margin-left", marginLeft);
		}
		if (marginRight != null)
		{
			writer.SetAttribute("fo:margin-right", marginRight);
		}
		// Always written, so a style read without this attribute is written back with protect set
		// to "false".
		writer.SetAttribute("style:protect", protect ? "true" : "false");
		if (dontBalanceColumns != -1)
		{
			writer.SetAttribute("text:dont-balance-text-columns", dontBalanceColumns == 1 ? "true" : "false");
		}
		if (writingMode != 0)
		{
			writer.SetAttribute("style:writing-mode", TextDirection4.nameOf(writingMode));
		}
		// Named children are written in the order they were read. notes-configuration uses the
		// "text" prefix, and the other two use "style".
		Iterator iterator = namedChildren.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				ElementHolder holder = (ElementHolder)iterator.next();
				switch (names.indexOf(holder.getName()))
				{
					case 6:
						((ImageReference)holder.getTarget()).writeTo("style", writer, holder.getName());
						break;
					case 7:
						((ColumnProperties)holder.getTarget()).writeTo("style", writer, holder.getName());
						break;
					case 8:
						((NotesConfiguration)holder.getTarget()).writeTo("text", writer, holder.getName());
						break;
				}
			}
		}
		finally
		{
			// Runs even if a child's writeTo throws, so the iterator is still disposed.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		Iterator iterator2 = extraChildren.getEnumerator();
		try
		{
			// Extensions follow every named child, and each is passed an empty prefix and an empty
			// name.
			while (iterator2.hasNext())
			{
				((ExtensionList3)iterator2.next()).writeTo("", writer, "");
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator2, Disposable.class))
			{
				((Disposable)iterator2).dispose();
			}
		}
		writer.writeEndElement();
	}
}
