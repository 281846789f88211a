/*
 * Presents a canvas shape as a graphics object whose Attributes, Clip and Hyperlink values live in
 * three StreamProperty entries, all built from one BinaryReader, and whose children live in a
 * collection supplied by the caller. The constructor builds the entries in that fixed order, then
 * attaches a handler to each one that passes the entry's name and each Long it reports to the
 * sink. Property getters and setters go through the entry of the matching name, and writeNamedItem
 * forwards an offset and type descriptor to an entry chosen by name. Child methods delegate to the
 * shared collection: reading a child sets its parent to this object, while replacing, inserting
 * and adding clear it.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.IGraphicsObject;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.StreamProperty;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.GraphicsObjectSerializer.NamedOffsetSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.pdf.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.pdf.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class GraphicsObject extends CanvasShape implements IGraphicsObject
{
	/**
	 * Keyed by "Attributes", "Clip" and "Hyperlink", the only keys ever added, so these are the
	 * names the accessors and writeNamedItem look up.
	 */
	private final Dictionary2<String, StreamProperty> items;
	/**
	 * Held by reference, so any other holder of the same collection sees every insert, removal and
	 * clear made here.
	 */
	private final EffectCollection<ContentNode> children;

	public GraphicsObject(BinaryReader reader, final EffectCollection<ContentNode> children, final NamedOffsetSink sink)
	{

		// Each StreamProperty is given the same reader, in the order Attributes, Clip, Hyperlink.
		Dictionary2<String, StreamProperty> tempVar = new Dictionary2<String, StreamProperty>();		tempVar.addItem("Attributes", new StreamProperty(reader));
		tempVar.addItem("Clip", new StreamProperty(reader));
		tempVar.addItem("Hyperlink", new StreamProperty(reader));
		this.items = tempVar;
		Iterator<AliasEntry<String, StreamProperty>> iterator = this.items.iterator();
		try {
			while (iterator.hasNext()) {
				final AliasEntry<String, StreamProperty> entry = iterator.next();
				// entry is a fresh final variable on each iteration, so each handler reports its
				// own entry's key; e.g. a Long reported by the Clip property reaches the sink as
				// ("Clip", value).
				entry.getValue().addHandler(new ItemHandler<Long>() {
					@Override
					public void handle(Long item) {
						sink.accept(entry.getKey(), item);
					}
				});
			}
		} finally {
			// Runs even if registering a handler throws, so an iterator that supports disposal is
			// released either way.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		this.children = children;
	}

	@Override
	public TextStyleKey getRenderTransform()
	{
		// The Hyperlink entry's value is cast to TextStyleKey; a value of another type throws
		// ClassCastException here.
		return (TextStyleKey) items.get_Item("Hyperlink").getValue();
	}

	@Override
	public void setRenderTransform(final TextStyleKey value)
	{
        items.get_Item("Hyperlink").setValue(value);
	}

	@Override
	public GraphicsPath2 getClip()
	{
		return (GraphicsPath2) items.get_Item("Clip").getValue();
	}

	@Override
	public void setClip(final GraphicsPath2 value)
	{
		items.get_Item("Clip").setValue(value);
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
		// The parent link is set each time a child is read, not when it is stored.
		final ContentNode node = (ContentNode)children.get_Item(index);
		node.setParent(this);

		return node;
	}

	@Override
	public void setChild(final int index, final ContentNode value)
	{
		final ContentNode node = value;
		if (node == null)
		{
			throw new ArgumentNullException();
		}

		// Stored children have their parent cleared; getChild sets it again on the next read.
		node.setParent(null);
		children.set_Item(index, node);
	}

	@Override
	public void insertChild(final int index, final ContentNode node)
	{

		// A null node fails here with NullPointerException, before the collection is touched.
		node.setParent(null);
		children.insertItem(index, node);
	}

	@Override
	public int addChild(final ContentNode node)
	{

		node.setParent(null);
		children.addItem(node);
		// Index of the appended node; e.g. adding to a collection of three returns 3.
		return getChildCount() - 1;
	}

	@Override
	public void removeChild(final ContentNode node)
	{

		// The removed node's parent is left unchanged.
		children.removeItem(node);
	}

	@Override
	public void clearChildren()
	{

		children.clear();
	}

	@Override
	public final void writeNamedItem(String itemName, long offset, TypeDescriptor type)
	{
		items.get_Item(itemName).write(offset, type);
	}
}
