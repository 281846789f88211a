package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Xml.XPathException;

/**
 * Walks the subtree below the start node in document order. depth counts how many levels below the
 * start node the navigator currently sits.
 */
class DescendantIterator extends NavigatorIterator
{
	private int depth;
	private boolean finished;

	public DescendantIterator(BaseNodeIterator source)
	{
		super(source);
	}

	/**
	 * The copy takes the navigator state from the base class, the current depth and the finished
	 * flag, so it resumes at the same level and a finished walk stays finished.
	 */
	private DescendantIterator(DescendantIterator other)
	{
		super(other, true);
		depth = other.depth;
		finished = other.finished;
	}

	@Override
	public NodeIterator copy()
	{
		return new DescendantIterator(this);
	}

	@Override
	public boolean moveNext()
	{
		if (finished)
		{
			return false;
		}

		// At position zero the navigator still sits on the start node, which is not its own
		// descendant, so the walk begins with its first child.
		if (getCurrentPosition() == 0)
		{
			if (navigator.moveToFirstChild())
			{
				depth++;
				return true;
			}
			finished = true;
			return false;
		}

		// Descending before trying siblings gives pre-order: a node's children come before its
		// following siblings.
		if (navigator.moveToFirstChild())
		{
			depth++;
			return true;
		}

		// Climbing stops at depth zero, so the start node's own siblings lie outside the walk and
		// are never visited.
		while (depth != 0)
		{
			if (navigator.moveToNext())
			{
				return true;
			}

			// Every counted level was entered through moveToFirstChild, so a parent must exist;
			// failing to reach it means the tree changed during iteration.
			if (!navigator.moveToParent())
			{
				throw new XPathException("Current node is removed while it should not be, or there are some bugs in the XPathNavigator implementation class: " + com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils.toString(navigator));
			}

			depth--;
		}

		// Once finished is set, later calls return false without touching the navigator.
		finished = true;
		return false;
	}

	@Override
	public Object deepClone()
	{
		return copy();
	}
}
