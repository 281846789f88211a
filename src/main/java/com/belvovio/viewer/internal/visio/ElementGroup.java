package com.belvovio.viewer.internal.visio;

/**
 * Group of elements
 */
public class ElementGroup extends ElementNode
{
	ChildCollection children;

	/**
	 * Initializes an instance of the class
	 *
	 * @param par Parent element
	 */
	public ElementGroup(ElementNode par)
	{
		super(par, 1);
	}

	/**
	 * Gets the node collection, creating it on first use
	 */
	@Override
	public ChildCollection getChildCollection()
	{
		if (children == null)
		{
			// The collection is created on first use, so childless groups hold none.
			children = new ChildCollection(this, 8);
		}

		return children;
	}

	/**
	 * Gets if the element has no content to write
	 */
	public boolean isRoot()
	{
		return lastChild == null;
	}

	/**
	 * Gets if the node collection has at least one item
	 */
	public boolean hasChildren()
	{
		// Reads the field directly so that the check never allocates a collection.
		if (children == null)
		{
			return false;
		}
		return children.getCount() != 0;
	}

	/**
	 * Return XML string of the group
	 */
	@Override
	public String toXmlString() throws Exception {
		return super.toXmlString();
	}

	@Override
	public void writeContent(XmlWriter s) throws Exception
	{
		// Walks the sibling chain from the first child, not the child collection.
		ElementNode c = getFirstChild();
		while (c != null)
		{
			c.writeHeader(s);

			c = c.getNextSibling();
		}
	}

	@Override
	public void writeHeader(XmlWriter s) throws Exception
	{
		s.writeStartElement(prefix, localName, null);

		// Items in the child collection are written before the sibling-chain children that
		// writeContent emits.
		if (hasChildren())
		{
			ChildCollection mapping = getChildCollection();
			for (int i = 0; i < mapping.getCount(); i++)
			{
				mapping.get(i).writeHeader(s);
			}
		}


		// With no last child the element is closed right away. Otherwise the sibling chain is
		// written and an explicit full end tag follows.
		if (isRoot())
		{
			s.writeEndElement();
		}
		else
		{
			writeContent(s);
			s.writeFullEndElement();
		}
	}
	
	@Override
	public String toString()
	{
		return getQualifiedName();
	}
}
