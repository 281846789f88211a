/*
 * Models a text container holding an optional number string followed by a sequence of paragraph,
 * heading, list and soft-page-break children. Reading stores the number's text in text, and wraps
 * every other recognised child in an ElementHolder with its name, appended to items in document
 * order. addChild appends new empty children by name. Writing emits the number first, then replays
 * items, using each stored name to cast the target back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.conversion.core.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.conversion.core.shared.system.runtime.StringExtensions;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextContentElement
	extends XmlElementBase
{
	private String text;
	private ItemList<ElementHolder> items;
	/**
	 * Index 0, number, is kept as plain text rather than as an item, so the switches over items
	 * use only 1 to 4.
	 */
	private static final StringIndexMap CHILD_KEYS = new StringIndexMap("number", "p", "h", "list", "soft-page-break");
	
	public TextContentElement()
	{
		this.initItems();
	}
	
	private void initItems()
	{
		this.items = new ItemList<ElementHolder>();
	}
	
	public TextContentElement(final XmlReader reader)
	{
		this.initItems();
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (CHILD_KEYS.indexOf(reader.getLocalName()))
				{
					case 0:
						// The number's text is gathered by reading its first string, then, for a
						// non-empty element, reading on and concatenating each further string
						// until an end element is reached.
						text = reader.readString();
						if (!reader.isEmptyElement())
						{
							// 15 is the end element node type
							while (reader.getNodeType() != 15)
							{
								reader.read();
								text = StringExtensions.concat(text, reader.readString());
							}
						}
						return true;
					case 1:
						TextContainer2 paragraph = new TextContainer2(reader);
						items.addItem(new ElementHolder("p", paragraph));
						return true;
					case 2:
						OdfHeading heading = new OdfHeading(reader);
						items.addItem(new ElementHolder("h", heading));
						return true;
					case 3:
						TextList2 list = new TextList2(reader);
						items.addItem(new ElementHolder("list", list));
						return true;
					case 4:
						EmptyCollection pageBreak = new EmptyCollection(reader);
						items.addItem(new ElementHolder("soft-page-break", pageBreak));
						return true;
					default:
						return false;
				}
			}
		});
	}
	
	public final ElementHolder addChild(String name)
	{
		ElementHolder childElement;
		// Only names at indexes 1 to 4 are accepted; number or any unknown name throws
		// InvalidStateException, so the number can be set only by parsing.
		switch (CHILD_KEYS.indexOf(name))
		{
            case 1:
            	childElement = new ElementHolder("p", new TextContainer2());
                break;
            case 2:
            	childElement = new ElementHolder("h", new OdfHeading());
                break;
            case 3:
            	childElement = new ElementHolder("list", new TextList2());
                break;
            case 4:
            	childElement = new ElementHolder("soft-page-break", new EmptyCollection());
                break;
            default:
                throw new InvalidStateException(StringExtensions.concatObjects("Wrong element: ", name));
		}
		
		items.addItem(childElement);
		return childElement;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		// The number is written before all items, wherever it stood among the children in the
		// source.
		if (text != null)
		{
			this.writeText("text", writer, "number", text, false);
		}
		Iterator<ElementHolder> itemIterator = items.getIterator();
		try
		{
			while (itemIterator.hasNext())
			{
				ElementHolder item = itemIterator.next();
				// Holders whose name lies outside indexes 1 to 4 are skipped without output.
				switch (CHILD_KEYS.indexOf(item.getName()))
				{
					case 1:
						((TextContainer2) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 2:
						((OdfHeading) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 3:
						((TextList2) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					case 4:
						((EmptyCollection) item.getTarget()).writeTo("text", writer, item.getName());
						break;
					default:
						break;
				}
			}
		}
		finally
		{
			// Done in finally so that a disposable iterator is released even when a child's write
			// throws.
			if (TypeUtil.isAssignable(itemIterator, Disposable.class))
			{
				((Disposable) itemIterator).dispose();
			}
		}
		writer.writeEndElement();
	}
	
	/**
	 * Returns the list held by this element, not a copy, so the caller's changes appear in the
	 * next writeTo.
	 */
	public final ItemList<ElementHolder> getItems()
	{
		return items;
	}
}
