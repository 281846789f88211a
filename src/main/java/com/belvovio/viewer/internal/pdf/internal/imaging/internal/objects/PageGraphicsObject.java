/*
 * Presents a page as a graphics object whose only stored property, Attributes, is a StreamProperty
 * built from a BinaryReader, and whose children are kept in a collection supplied by the caller.
 * The constructor registers a handler so each Long the Attributes entry reports reaches the sink
 * paired with the name "Attributes". writeNamedItem forwards an offset and type descriptor to the
 * entry of the given name. Child methods delegate to the shared collection, setting a child's
 * parent to this page when it is read and clearing it when the child is stored.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.IGraphicsObject;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.StreamProperty;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.GraphicsObjectSerializer.NamedOffsetSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.pdf.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.pdf.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class PageGraphicsObject extends Page2 implements IGraphicsObject
{
	/**
	 * Holds only the "Attributes" entry, the one name that getAttributes and writeNamedItem can
	 * find here.
	 */
	private final Dictionary2<String, StreamProperty> items;
	/**
	 * Shared with the caller by reference; changes made here are visible to any other holder.
	 */
	private final EffectCollection<ContentNode> children;

	public PageGraphicsObject(BinaryReader reader, final EffectCollection<ContentNode> children, final NamedOffsetSink sink, int index)
	{
		// The page starts from the size given by FloatSize.EMPTY.copy() and the index passed in.
		super(FloatSize.EMPTY.copy(), index);

		Dictionary2<String, StreamProperty> tempVar = new Dictionary2<String, StreamProperty>();
		tempVar.addItem("Attributes", new StreamProperty(reader));
		this.items = tempVar;

		Iterator<AliasEntry<String, StreamProperty>> iterator = this.items.iterator();
		try {
			while (iterator.hasNext()) {
				// Final within each iteration, so the handler below reports this entry's own key.
				final AliasEntry<String, StreamProperty> entry = iterator.next();
				entry.getValue().addHandler(new ItemHandler<Long>() {
					@Override
					public void handle(Long item) {
						sink.accept(entry.getKey(), item);
					}
				});
			}
		} finally {
			// Disposes the iterator when it supports it, whether or not the loop completed.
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
		// The parent is assigned on each read rather than on insertion.
		node.setParent(this);

		return node;
	}

	@Override
	public void setChild(final int index, final ContentNode value)
	{
		final ContentNode node = value;
		if (node == null)
		{
			// Null is rejected before the collection changes.
			throw new ArgumentNullException();
		}

		node.setParent(null);
		children.set_Item(index, node);
	}

	@Override
	public void insertChild(final int index, final ContentNode child)
	{
		child.setParent(null);
		children.insertItem(index, child);
	}

	@Override
	public int addChild(final ContentNode child)
	{
		child.setParent(null);
		children.addItem(child);
		// The new child's position; e.g. 0 when the collection was empty.
		return getChildCount() - 1;
	}

	@Override
	public void removeChild(final ContentNode child)
	{
		// Leaves the removed child's parent as it was.
		children.removeItem(child);
	}

	@Override
	public void clearChildren()
	{
		children.clear();
	}

	@Override
	public final void writeNamedItem(final String itemName, final long offset, final TypeDescriptor type)
	{
		items.get_Item(itemName).write(offset, type);
	}
}
