/*
 * Models a list of custom data entries plus at most one tags reference, built either by parsing
 * children from an XML reader or through the create methods, and written back with writeTo. Both
 * constructors call initItems first, so the list is not null when children are parsed, items are
 * added or writeTo iterates. On output every custData entry is written under the p prefix before
 * the optional tags element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * A list of custom data parts with an optional tags element.
 * 
 */
public class CustomDataList extends XmlElementBase
{
	private ItemList<TransitionCapable> items;

	private RelationshipRef tags;

	public CustomDataList(final XmlReader reader)
	{
		this.initItems();
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader element)
			{
				// Index 0 is custData and may repeat, each occurrence appending a new entry; index
				// 1 is tags, and a later tags child replaces an earlier one.
				switch (CUSTOM_DATA_LIST_CHILD_NAMES.indexOf(reader.getLocalName()))
				{
				case 0:
					items.addItem(new TransitionCapable(reader));
					break;

				case 1:
					tags = new RelationshipRef(reader);
					break;

				default:
					return false;
				}
				return true;
			}
		});
	}

	public CustomDataList()
	{
		this.initItems();
	}

	private static final StringIndexMap CUSTOM_DATA_LIST_CHILD_NAMES =
		new StringIndexMap("custData", "tags");

	private void initItems()
	{
		this.items = new ItemList<TransitionCapable>();
	}

	public final TransitionCapable[] getItems()
	{
		return this.items.toArray(new TransitionCapable[0]);
	}

	public final RelationshipRef getTags()
	{
		return this.tags;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
		String name)
	{
		writer.addRelationship(prefix, name, null);
		Iterator<TransitionCapable> iterator = this.items.getItemIterator();
		try
		{
			while (iterator.hasNext())
			{
				TransitionCapable item = iterator.next();
				item.writeTo("p", writer, "custData");
			}
		}
		finally
		{
			// Runs in finally so that an iterator which is Disposable is released even when
			// writing an item throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		if (this.tags != null)
		{
			this.tags.writeTo("p", writer, "tags");
		}
		writer.writeEndElement();
	}

	public final TransitionCapable createItem()
	{
		TransitionCapable item = new TransitionCapable();
		this.items.addItem(item);
		return item;
	}

	public final RelationshipRef createTags()
	{
		// Unlike createItem, which allows any number of entries, a second tags element is rejected
		// with InvalidStateException.
		if (this.tags != null)
			throw new InvalidStateException("Only one <tags> element can be added.");
		this.tags = new RelationshipRef();
		return this.tags;
	}
}
