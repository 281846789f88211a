/*
 * Searches a node tree with a visitor, either for a styled element matched by index or by name, or
 * for a ShapeNode6 matched by start index. Each static finder builds a fresh AnchorFactory, passes
 * it to node.accept, reads the field that the visit callbacks filled in, and wraps any exception
 * in a RuntimeException. The active flag chooses the kind of search: when it is true only the
 * element callbacks can match, and when it is false only the node callbacks can. findComposite
 * pairs a type-based lookup with findNodeByIndex to reject a match whose linked node is missing or
 * encloses the starting node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.doc.layout.internal.StringUtil;

final class AnchorFactory extends NodeVisitor3
{
	private int targetIndex;

	private boolean active;

	private String searchText;

	private AbstractStyledElement foundElement;

	private ShapeNode6 foundNode;

	/**
	 * In a name search, 1 lets only visitElementStrict match and 0 lets only visitElementLoose
	 * match; any other value never matches.
	 */
	private int nameMode;

	private boolean byName;

	private AnchorFactory(int targetIndex, boolean active)
	{
		this.targetIndex = targetIndex;
		this.active = active;

		this.searchText = "";
		this.byName = false;
		this.nameMode = 1;
	}

	private AnchorFactory(String searchText, boolean active, int nameMode)
	{
		this.targetIndex = -1;
		this.active = true;

		this.searchText = searchText;
		this.byName = true;
		this.nameMode = nameMode;
	}

	static ShapeConnectorPair createWriter(Node2 node, boolean asMember)
	{
		return new ShapeConnectorPair(node, asMember);
	}

	static AbstractStyledElement findComposite(Node2 node, boolean strictType)
	{
		// Strict lookups use node type 15 and others use 13, and that same type drives both the
		// composite search and the fallback below.
		int searchType = strictType ? 15 : 13;
		if (node.isComposite())
		{
			// Obtain first composite node of the given type
			AbstractStyledElement result = (AbstractStyledElement) ((CompositeNode) node).getNodeByTypeAndIndex(searchType, -1, true);
			if (result != null)
			{
				// Ignore the match when its linked node is missing or contains this node
				Node2 linkedNode = findNodeByIndex(node.getDocument(), result.getIndex());
				if ((linkedNode == null) || (linkedNode.isAncestorOf(node)))
					return null;
				return result;
			}
		}
		// Find potentially matched node using type
		return (AbstractStyledElement) node.findDescendant(node.getDocument(), searchType);
	}

	static AbstractStyledElement findElementByIndex(Node2 node, int index)
	{
		try
		{
			AnchorFactory visitor = new AnchorFactory(index, true);
			node.accept(visitor);
			return visitor.foundElement;
		}
		catch (Exception err)
		{
			throw new RuntimeException(err);
		}
	}

	static AbstractStyledElement findElementByName(Node2 node, String name, int matchMode)
	{
		try
		{
			AnchorFactory visitor = new AnchorFactory(name, true, matchMode);
			node.accept(visitor);
			return visitor.foundElement;
		}
		catch (Exception err)
		{
			throw new RuntimeException(err);
		}
	}

	static ShapeNode6 findNodeByIndex(Node2 node, int index)
	{
		try
		{
			// A null node reaches the caller as a RuntimeException wrapping this exception,
			// because the catch below wraps everything.
			if (node == null)
				throw new NullPointerException("Value cannot be null.\r\nParameter name: node");

			AnchorFactory visitor = new AnchorFactory(index, false);
			node.accept(visitor);
			return visitor.foundNode;
		}
		catch (Exception err)
		{
			throw new RuntimeException(err);
		}
	}

	@Override
	final int visitElementStrict(AbstractStyledElement node)
	{
		// Index searches compare getIndex, while name searches need nameMode 1 here; a match
		// stores the element and returns 2, and anything else returns 0.
		if (active)
			if ((!byName && targetIndex == node.getIndex()) || (byName && nameMode == 1 && StringUtil.matches(searchText, node.getName())))
			{
				foundElement = node;
				return 2;
			}
		return 0;
	}

	@Override
	final int visitFirstNode(ShapeNode6 node)
	{
		// Only index-by-node searches, where active is false, match here, and they compare the
		// node's start index rather than getIndex.
		if ((!active && targetIndex == node.getStartIndex()))
		{
			foundNode = node;
			return 2;
		}
		return 0;
	}

	@Override
	final int visitElementLoose(AbstractStyledElement node)
	{
		if (active)
			if ((!byName && targetIndex == node.getIndex()) || (byName && nameMode == 0 && StringUtil.matches(searchText, node.getName())))
			{
				foundElement = node;
				return 2;
			}
		return 0;
	}

	@Override
	final int visitNode(ShapeNode6 node)
	{
		if ((!active && targetIndex == node.getStartIndex()))
		{
			foundNode = node;
			return 2;
		}
		return 0;
	}
}
