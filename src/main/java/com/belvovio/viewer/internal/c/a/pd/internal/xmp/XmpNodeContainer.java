package com.belvovio.viewer.internal.c.a.pd.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class XmpNodeContainer extends XmpNodeBase implements ColorBlend
{
	private ArrayList<XmpArrayItem> children;
	/**
	 * Created on first use, so a container that never receives children holds no list.
	 */
	private List<XmpArrayItem> getChildren()
	{
		if (children == null)
		{
			children = new ArrayList<XmpArrayItem>();
		}

		return children;
	}

	/// <summary>
	/// Initializes a new instance of the XmpNodeContainer class.
	/// </summary>
	/// <param name="property">The property that describes the container itself.</param>
	/// <param name="namespace">The namespace provider.</param>
	/// <param name="element">The document.</param>
	protected XmpNodeContainer(XmpProperty property, XmpNamespace namespace, XmpDocument element)
	{
		this(property, namespace, element, false);
	}

	protected XmpNodeContainer(XmpProperty property, XmpNamespace namespace, XmpDocument element, boolean isPacket)
	{
		super(property, namespace, element, isPacket);
	}

	/// <summary>
	/// Initializes a new instance of the XmpNodeContainer class.
	/// </summary>
	/// <param name="namespace">The namespace provider.</param>
	/// <param name="element">The document.</param>
	protected XmpNodeContainer(XmpNamespace namespace, XmpDocument element)
	{
		this(namespace, element, false);
	}

	protected XmpNodeContainer(XmpNamespace namespace, XmpDocument element, boolean isPacket)
	{
		super(namespace, element, isPacket);
	}

	/// <summary>
	/// Initializes a new instance of the XmpNodeContainer class.
	/// </summary>
	/// <param name="node">The XML node.</param>
	/// <param name="namespace">The namespace provider.</param>
	/// <param name="element">The document.</param>
	protected XmpNodeContainer(XmlNode2 node, XmpNamespace namespace, XmpDocument element)
	{
		this(node, namespace, element, false);
	}

	protected XmpNodeContainer(XmlNode2 node, XmpNamespace namespace, XmpDocument element, boolean isPacket)
	{
		super(node, namespace, element, isPacket);
	}

	/// <summary>
	/// Gets the count of container items.
	/// </summary>
	/// <value>The count of container items.</value>
	@Override
	public int size()
	{
		return getChildren().size();
	}

	/// <summary>
	/// Returns <see cref="XmpArrayItem"/> by passed index.
	/// </summary>
	/// <param name="index">The index of <see cref="XmpArrayItem"/>.</param>
	/// <returns>Item by index.</returns>
	@Override
	public XmpArrayItem getItem(int index)
	{
		return getChildren().get(index);
	}

	/**
	 * Returns the position of the first child whose full name matches, or -1 for a null name or no
	 * match.
	 */
	public int indexOfName(String name)
	{
		if (name == null)
		{
			return -1;
		}
		int index = 0;
		for (XmpArrayItem i : getChildren())
		{
			if (i.getProperty().getFullName().equals(name))
			{
				return index;
			}
			++index;
		}

		return -1;
	}

	/// <summary>
	/// Returns the array of <see cref="XmpArrayItem"/>.
	/// </summary>
	@Override
	public XmpArrayItem[] toArray()
	{
		// A copy, so callers may remove children while walking it.
		return getChildren().toArray(new XmpArrayItem[0]);
	}

	/// <summary>
	/// Adds <see cref="XmpArrayItem"/> to set of children items,
	/// or replaces the item with the same name if it is not valid for adding.
	/// </summary>
	/// <param name="item">The xmp item to add.</param>
	@Override
	public void addChild(XmpArrayItem item)
	{
		// Only mutations take the sync lock. iterator() hands out the live list iterator, so
		// changing children while iterating fails with ConcurrentModificationException.
		synchronized (super.getSyncLock())
		{
			// With the base rule, any non-null item is appended, even when its name repeats.
			// Subclasses that reject an item get it replacing the first same-named child. A
			// rejected item with no such child is dropped.
			if (isValidChild(item))
			{
				getChildren().add(item);
			}
			else
			{
				int index = indexOfName(item.getProperty().getFullName());
				if (index > -1)
				{
					getChildren().set(index, item);
				}
			}
		}
	}

	/// <summary>
	/// Removes the specified item.
	/// </summary>
	/// <param name="item">The item.</param>
	@Override
	public void removeChild(XmpArrayItem item)
	{
		synchronized (super.getSyncLock())
		{
			getChildren().remove(item);
		}
	}

	/// <summary>
	/// Removes <see cref="XmpArrayItem"/> by specified index.
	/// </summary>
	/// <param name="index">The index of <see cref="XmpArrayItem"/> to remove.</param>
	@Override
	public void removeAt(int index)
	{
		synchronized (super.getSyncLock())
		{
			getChildren().remove(index);
		}
	}

	/// <summary>
	/// Detects is specified item is valid for collection or not.
	/// </summary>
	/// <param name="item">The item to find.</param>
	/// <returns>True if item is valid.</returns>
	protected boolean isValidChild(XmpArrayItem item)
	{
		return item != null;
	}

	@Override
	public Iterator<XmpArrayItem> iterator()
	{
		return getChildren().iterator();
	}
}
