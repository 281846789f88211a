/*
 * Exposes an owner's children as an indexed, iterable list over a circular chain whose last child,
 * from getLastLinkedChild, links on to the first. Length, index lookup and iteration each walk the
 * chain afresh, so they reflect the owner's children at the time of each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

/**
 <summary>
 Child Nodes List
 </summary>
 */
class ChildNodeList extends NodeList2
{
	private static class ChildNodeEnumerator implements GenericIterator
	{
		private IChildNode owner;
		private ParentNode current = null;
		private boolean ended;

		ChildNodeEnumerator(IChildNode owner)
		{
			this.owner = owner;
			this.ended = false;
		}

		@Override
		public Object next()
		{
			// next does not advance; it returns the node that the latest hasNext call moved to,
			// and it throws before the first hasNext, after the walk has ended, or when the owner
			// has no children.
			if ((current != null) && (owner.getLastLinkedChild() != null) && (!ended))
			{
				return current;
			}

			throw new InvalidOperationException();
		}

		@Override
		public boolean hasNext()
		{
			// Each call steps once: the first moves to the first child, later calls follow the
			// next link, and a call made while on the last child ends the walk, so children A, B,
			// C give true three times and then false.
			boolean result = true;

			if (owner.getLastLinkedChild() == null)
			{
				result = false;
			}
			else if (current == null)
			{
				current = owner.getLastLinkedChild().getNextLinked();
			}
			else if (ObjectUtils.referenceEquals(current, owner.getLastLinkedChild()))
			{
				result = false;
				ended = true;
			}
			else
			{
				current = current.getNextLinked();
			}

			return result;
		}

		@Override
		public void reset()
		{
			current = null;
			ended = false;
		}

		@Override
		public void remove()
		{
			throw new NotSupportedException();
		}
	}

	private IChildNode owner;

	/**
	 <summary>
	 Initializes a new instance of the <see cref="ChildNodeList"/> class.
	 </summary>
	 <param name="owner">Owner node</param>
	 */
	public ChildNodeList(IChildNode owner)
	{
		this.owner = owner;
	}

	/**
	 <summary>
	 Gets the length of node list.
	 </summary>
	 */
	@Override
	public int getLength()
	{
		int count = 0;

		ParentNode internalRoot = owner.getLastLinkedChild();

		if (internalRoot != null)
		{
			count = 1;
			// Counts the last child as one, then follows links from the first child until the
			// chain wraps back; with last child C linking to A and then B, the count is 3.
			for (ParentNode child = internalRoot.nextLink; child != internalRoot; child = child.nextLink)
			{
				count++;
			}
		}

		return count;
	}

	/**
	 <summary>
	 Gets enumerator.
	 </summary>
	 */
	@Override
	public GenericIterator iterator()
	{
		return new ChildNodeEnumerator(owner);
	}

	/**
	 <summary>
	 Find item by index.
	 </summary>
	 <param name="index">Index.</param>
	 <returns>XmlNode</returns>
	 */
	@Override
	public XmlNode2 findItem(int index)
	{
		XmlNode2 result = null;

		// Any index at or past the length, and any negative index, yields null.
		if (this.getLength() <= index)
		{
			return null;
		}

		if ((index >= 0) && (owner.getLastLinkedChild() != null))
		{
			ParentNode node = owner.getLastLinkedChild().getNextLinked();
			int i = 0;
			while ((i < index) && !ObjectUtils.referenceEquals(node, owner.getLastLinkedChild()))
			{
				node = node.getNextLinked();
				i++;
			}

			if (i == index)
			{
				result = node;
			}
		}

		return result;
	}
}
