/*
 * Presents a value element as a graphics object with a single Attributes entry, a StreamProperty
 * built from a BinaryReader, and a child list kept in a collection supplied by the caller. The
 * constructor hooks the entry so each Long it reports is passed to the sink with the name
 * "Attributes", and writeNamedItem routes an offset and type descriptor to an entry by name. Child
 * methods delegate to the shared collection: reading a child makes this element its parent, while
 * setting, inserting or adding one clears its parent.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.IGraphicsObject;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.StreamProperty;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ValueElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.GraphicsObjectSerializer.NamedOffsetSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.pdf.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.pdf.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class ValueGraphicsObject extends ValueElement implements IGraphicsObject
{
	/**
	 * The only key ever added is "Attributes".
	 */
	private final Dictionary2<String, StreamProperty> items;
	/**
	 * Kept by reference, so changes made here show up for the caller that supplied it.
	 */
	private final EffectCollection<ContentNode> children;

	public ValueGraphicsObject(BinaryReader reader, EffectCollection<ContentNode> children, final NamedOffsetSink sink)
	{
		Dictionary2<String, StreamProperty> tempVar = new Dictionary2<String, StreamProperty>();		tempVar.addItem("Attributes", new StreamProperty(reader));
		this.items = tempVar;

		Iterator<AliasEntry<String, StreamProperty>> iterator = this.items.iterator();
		try {
			while (iterator.hasNext()) {
				final AliasEntry<String, StreamProperty> entry = iterator.next();
				// The captured entry is final within each iteration, so its own key is the one
				// sent to the sink.
				entry.getValue().addHandler(new ItemHandler<Long>() {
					@Override
					public void handle(Long item) {
						sink.accept(entry.getKey(), item);
					}
				});
			}
		} finally {
			// Runs even when handler registration throws.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

		this.children = children;
	}

	@Override
	public StringDictionary getAttributes()
	{
		return (StringDictionary) items.get_Item("Attributes").getValue();
	}

	@Override
	public int getChildCount()
	{
		return children.size();
	}

	@Override
	public ContentNode getChild(final int index)
	{
		final ContentNode node = (ContentNode)children.get_Item(index);
		node.setParent(this);

		return node;
	}

	@Override
	public void setChild(final int index, final ContentNode value)
	{
		final ContentNode node = value;
		// Null is rejected with ArgumentNullException before the collection changes.
		if (node == null)
		{
			throw new ArgumentNullException();
		}

		node.setParent(null);
		children.set_Item(index, node);
	}


	@Override
	public void insertChild(int index, ContentNode child)
	{
		// A null child throws NullPointerException at setParent, so nothing is inserted.
		child.setParent(null);
		children.insertItem(index, child);
	}

	@Override
	public int addChild(ContentNode child)
	{
		child.setParent(null);
		children.addItem(child);
		// Returns the appended child's index, the size minus one after the add.
		return getChildCount() - 1;
	}

	@Override
	public void removeChild(ContentNode child)
	{
		children.removeItem(child);
	}

	@Override
	public void clearChildren()
	{
		// Cleared children keep whatever parent they had.
		children.clear();
	}

	@Override
	public final void writeNamedItem(String itemName, long offset, TypeDescriptor type)
	{
		items.get_Item(itemName).write(offset, type);
	}
}
