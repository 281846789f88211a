/*
 * Wraps a SmartArt node hierarchy in a tree of ElementNode objects and answers XPath-style axis
 * queries over it. The public constructor mirrors each SmartArtNode child as three consecutive
 * children (secondary layout, the child itself built recursively, tertiary layout), so sibling
 * positions carry meaning for the type-specific helpers. selectNodesFrom reads one step per
 * position from an AxisFilters object. For each step it gathers candidates through selectByAxis
 * and its collect helpers, filters them with matchesType, trims them by stride, offset and
 * recursion, and feeds each survivor into the next step. Node types and the parent link come from
 * TreeNode.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

class ElementNode extends TreeNode
{
	/**
	 * Owned child list in document order; selection helpers read it directly and getChildNodes
	 * hands out a copy.
	 */
	private final ItemList<ElementNode> children = new ItemList<ElementNode>();

	public final ElementNode getParent()
	{
		return (ElementNode)super.getParentNode();
	}

	public final ItemList<ElementNode> getChildren()
	{
		return children;
	}

	public final String getName()
	{
		// Falls back to StringUtil.DEFAULT_FONT when the node info has no text body.
		return getNodeInfo().getTextBody() != null ? getNodeInfo().getTextBody().getText() : StringUtil.DEFAULT_FONT;
	}

	/** 
	 Gets the index of the current node among the siblings with the same type.
	*/
	public final int getNodeIndex()
	{
		// A detached root counts as index 1. The count is 1-based and includes only siblings whose
		// node type equals this node's; for sibling types [3, 5, 3] the third child gets 2.
		if (getParent() == null)
			return 1;

		int n = 0;
		for (int i = 0; i < getParent().getChildren().size(); i++)
		{
			ElementNode child = getParent().getChildren().get_Item(i);
			if (child.getNodeType() == getNodeType())
				++n;

			if (child == this)
				return n;
		}

		// Reached only when the parent link is set but the parent's child list does not hold this
		// instance.
		throw new ImageFormatException("Invalid state of node. Node are not attached to parent");
	}

	/** 
	 Gets the index of the current node among the siblings with the same type in reverse order.
	*/
	public final int getReverseNodeIndex()
	{
		// Same rule as getNodeIndex but counted from the last child backwards; for sibling types
		// [3, 5, 3] the third child gets 1 and the first gets 2.
		if (getParent() == null)
			return 1;

		int n = 0;
		for (int i = getParent().getChildren().size() - 1; i >= 0; i--)
		{
			ElementNode child = getParent().getChildren().get_Item(i);
			if (child.getNodeType() == getNodeType())
				++n;

			if (child == this)
				return n;
		}

		throw new ImageFormatException("Invalid state of node. Node are not attached to parent");
	}

	/** 
	 Gets the value indicating whether current node is last in parent children.
	*/
	public final boolean isLastChild()
	{
		// A root is treated as last; identity, not equality, decides the match.
		if (getParent() == null)
			return true;

		if (getParent().getChildren().size() == 0)
			return false;

		return getParent().getChildren().get_Item(getParent().getChildren().size() - 1) == this;
	}

	public final ElementNode getPreviousSibling2()
	{
		return (ElementNode)super.getPreviousSibling();
	}

	public final ElementNode getNextSibling2()
	{
		return (ElementNode)super.getNextSibling();
	}

	/**
	 * Each child of smartartNode yields three entries in order, so a parent with two SmartArt
	 * children ends with six ElementNode children; the recursion builds the whole subtree eagerly.
	 */
	public ElementNode(ElementNode parentNode, SmartArtNode smartartNode)
	{
		super(parentNode, smartartNode.getPrimaryLayout());
		Iterator<SmartArtNode> iterator = smartartNode.getChildren().iterateShapes();
		try {
		while (iterator.hasNext())
		{
			SmartArtNode secondaryShape = iterator.next();
				children.addItem(new ElementNode(this, secondaryShape.getSecondaryLayout()));
				children.addItem(new ElementNode(this, secondaryShape));
				children.addItem(new ElementNode(this, secondaryShape.getTertiaryLayout()));
			}
		}
		finally
		{
			// Iterators that implement Disposable are released even when the loop throws; the same
			// pattern follows each iteration in this class.
			if (TypeUtil.is(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
	}

	/**
	 * Constructor for layout shapes; it adds no children.
	 */
	private ElementNode(ElementNode parentNode, SmartArtShape smartartShape)
	{
		super(parentNode, smartartShape);
	}

	/**
	 * Here axis is a type filter code: 1 accepts every node type, 3 accepts types 1 and 2, each
	 * other listed code accepts exactly one type, and unlisted codes accept none.
	 */
	public final boolean matchesType(int eleType, int axis)
	{
		switch (axis)
		{
			case 1:
				return true;
			case 8:
				return eleType == 5;
			case 2:
				return eleType == 3;
			case 3:
				return eleType == 1 || eleType == 2;
			case 6:
				return eleType == 2;
			case 7:
				return eleType == 1;
			case 9:
				return eleType == 4;
			case 10:
				return eleType == 6;
			default:
				return false;
		}
	}

	/**
	 * Chooses by this node's own type: type 3 returns itself, type 5 its parent, type 6 its
	 * previous sibling, any other type null.
	 */
	public final ElementNode getNearestParentOrSelf()
	{
		if (getNodeType() == 3)
			return this;
		else if (getNodeType() == 5)
			return getParent();
		else if (getNodeType() == 6)
			return getPreviousSibling2();
		else
			return null;
	}

	/**
	 * Type 3 returns itself and type 5 its next sibling; for type 6 it returns the sibling two
	 * places after it, so in children [A, B, C, D] a type-6 B yields D while C yields null.
	 */
	public final ElementNode getSiblingAfterNext()
	{
		if (getNodeType() == 3)
			return this;
		else if (getNodeType() == 5)
			return getNextSibling2();
		else if (getNodeType() == 6)
		{
			if (getParent() == null)
				return null;

			for (int i = 0; i < getParent().getChildren().size(); i++)
			{
				if (i != getParent().getChildren().size() - 1 && getParent().getChildren().get_Item(i) == this)
				{
					if (getParent().getChildren().size() > i + 2)
						return getParent().getChildren().get_Item(i + 2);
					return null;
				}
			}

			return null;
		}

		return null;
	}

	/**
	 * Builds a fresh TreeNode list each call, so callers that change it leave the children field
	 * untouched.
	 */
	@Override
	protected ItemList<TreeNode> getChildNodes()
	{
		ItemList<TreeNode> childNodes = new ItemList<TreeNode>(children.size());
		Iterator<ElementNode> iterator = children.iterateItems();
		try {
		while (iterator.hasNext())
		{
			ElementNode child = iterator.next();
				childNodes.addItem(child);
			}
		}
		finally
		{
			if (TypeUtil.is(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		return childNodes;
	}

	/**
	 * Runs the whole filter path from its first step with per-step chaining enabled.
	 */
	public final ItemList<ElementNode> selectNodes(AxisFilters info, boolean useIndexInFlag)
	{
		return selectNodesFrom(info, useIndexInFlag, 0, true);
	}

	public final ItemList<ElementNode> selectNodesFrom(AxisFilters info, boolean useIndexInFlag, int position, boolean useGlobalRecursion)
	{
		// An empty axis list yields an empty result rather than an error.
		if (info.getAxes().size() == 0)
			return new ItemList<ElementNode>();

		// Missing or zero entries fall back to defaults: kind 1 (any type), level
		// Integer.MAX_VALUE (no limit), index 1 and count 1. A per-step flag can only turn
		// useIndexIn off, never on.
		int type = info.getKinds().size() > 0 && position < info.getKinds().size() ? info.getKinds().get_Item(position) : 1;
		if (type == 0)
			type = 1;

		int recursion = info.getLevels().size() > position ? info.getLevels().get_Item(position) : Integer.MAX_VALUE;
		if (recursion == 0)
			recursion = Integer.MAX_VALUE;

		int stride = info.getIndices().size() > position ? info.getIndices().get_Item(position) : 1;
		int offset = info.getCounts().size() > position ? info.getCounts().get_Item(position) : 1;
		boolean useIndexIn = info.getFlags().size() > position ? info.getFlags().get_Item(position) && useIndexInFlag : useIndexInFlag;

		ItemList<ElementNode> list = selectByAxis(info.getAxes().get_Item(position), type, recursion, stride, offset, useIndexIn);

		// On the last step, or when chaining is off, this step's matches are the answer; otherwise
		// each match runs the remaining steps from itself and the results are concatenated in
		// order without removing duplicates.
		if (position + 1 == info.getAxes().size() || !useGlobalRecursion)
		{
			return list;
		}
		else
		{
			ItemList<ElementNode> result = new ItemList<ElementNode>();
			Iterator<ElementNode> iterator = list.iterateItems();
			try {
			while (iterator.hasNext())
			{
				ElementNode searchNodeTemp = iterator.next();
					result.addRange(searchNodeTemp.selectNodesFrom(info, useIndexInFlag, position + 1, useGlobalRecursion));
				}
			}
			finally
			{
				if (TypeUtil.is(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}

			return result;
		}
	}

	/**
	 * stride gives the 1-based starting position, offset the step between picks and recursion the
	 * span limit; callers fill them from the index, count and level lists respectively.
	 */
	private ItemList<ElementNode> selectByAxis(int axis, int type, int recursion, int stride, int offset, boolean useIndexIn)
	{
		ItemList<ElementNode> list = new ItemList<ElementNode>();

		// An axis code outside 1 to 12 leaves the list empty.
		switch (axis)
		{
			case 1 /*ancestor*/:
				collectAncestors(list, type);
				break;

			case 2 /*ancestor-or-self*/:
				collectSelfAndAncestors(list, type);
				break;

			case 3 /*child*/:
				collectChildren(list, type);
				break;

			case 4 /*descendant*/:
				collectDescendants(list, type, useIndexIn);
				break;

			case 5 /*descendant-or-self*/:
				collectSelfAndDescendants(list, type, useIndexIn);
				break;

			case 6 /*following*/:
				collectFollowingSiblingDescendants(list, type, useIndexIn);
				break;

			case 7 /*following-sibling*/:
				collectFollowingSiblings(list, type, useIndexIn);
				break;

			case 8 /*parent*/:
				collectParent(list, type);
				break;

			case 9 /*preceding*/:
				collectPrecedingSiblingDescendants(list, type, useIndexIn);
				break;

			case 10 /*preceding-sibling*/:
				collectPrecedingSiblings(list, type);
				break;

			case 11 /*root*/:
				collectRoot(list, type);
				break;

			case 12 /*self*/:
				collectSelf(list, type, useIndexIn);
				break;
		}

		// recursion 0 with default stride and offset returns the raw list unchanged.
		if (recursion == 0 && stride == 1 && offset == 1)
			return list;

		ItemList<ElementNode> result = new ItemList<ElementNode>();

		// Integer.MAX_VALUE becomes the list size, which still lets every candidate through and
		// keeps the endIndex sum below small.
		if (recursion == Integer.MAX_VALUE)
			recursion = list.size();

		if (offset == 0)
			offset = 1;

		// Axes 9 and 10 and negative values walk the list from its end, since those collectors
		// store nodes in document order with the nearest last. Example: five candidates, stride 2,
		// offset 2, recursion 5 start at index 3 and take indices 3 and 1.
		if (axis == 9 || axis == 10 || offset < 0 || stride < 0)
		{
			if (offset < 0)
				offset = -offset;

			if (stride < 0)
				stride = -stride;

			int count = 0;
			for (int i = list.size() - 1 - (stride - 1); i >= 0 && count < recursion; i -= offset)
			{
				// stride 0 starts the walk at list.size(), which this check skips.
				if (i < list.size())
				{
					result.addItem(list.get_Item(i));
					count++;
				}
			}
		}
		else
		{
			if (offset <= 0)
				offset = 1;

			if (stride <= 0)
				stride = 1;

			// Here recursion bounds the index window rather than the number of picks: with stride
			// 1, offset 2 and recursion 3 the loop visits indices 0 and 2 only.
			int endIndex = recursion + (stride - 1);
			for (int i = stride - 1; i < list.size() && i < endIndex; i += offset)
			{
				if (i < list.size())
					result.addItem(list.get_Item(i));
			}
		}
		return result;
	}

	/**
	 * Adds matching ancestors nearest first, up to and including the root.
	 */
	private void collectAncestors(ItemList<ElementNode> list, int type)
	{
		ElementNode parent = getParent();
		while (parent != null)
		{
			if (matchesType(parent.getNodeType(), type))
			{
					list.addItem(parent);
			}

			parent = parent.getParent();
		}
	}

	/**
	 * When this node fails the filter nothing is added, not even matching ancestors.
	 */
	private void collectSelfAndAncestors(ItemList<ElementNode> list, int type)
	{
		if (matchesType(getNodeType(), type))
		{
			list.addItem(this);
			collectAncestors(list, type);
		}
	}

	private void collectChildren(ItemList<ElementNode> list, int type)
	{
		Iterator<ElementNode> iterator = getChildren().iterateItems();
		try {
		while (iterator.hasNext())
		{
			ElementNode child = iterator.next();
				if (matchesType(child.getNodeType(), type))
				{
					list.addItem(child);
				}
			}
		}
		finally
		{
			if (TypeUtil.is(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
	}

	/**
	 * Depth-first pre-order: a child is tested before its own subtree, and the walk descends into
	 * every child whether or not it matched.
	 */
	private void collectDescendants(ItemList<ElementNode> list, int type, boolean useIndexIn)
	{
		for (int i = 0; i < getChildren().size(); i++)
		{
			ElementNode child = getChildren().get_Item(i);
			// The index passed is the child's position among its own siblings, which
			// isMatchingNode needs to spot a last child.
			if (isMatchingNode(child, type, i, getChildren().size(), useIndexIn))
			{
				list.addItem(child);
			}
			child.collectDescendants(list, type, useIndexIn);
		}
	}

	private void collectSelfAndDescendants(ItemList<ElementNode> list, int type, boolean useIndexIn)
	{
		// The self test uses matchesType alone, so the last-child exclusion of isMatchingNode does
		// not apply to the starting node.
		if (matchesType(getNodeType(), type))
			list.addItem(this);

		collectDescendants(list, type, useIndexIn);
	}

	/**
	 * Collects each sibling after this node together with its subtree; this node's own subtree is
	 * excluded.
	 */
	private void collectFollowingSiblingDescendants(ItemList<ElementNode> list, int type, boolean useIndexIn)
	{
		if (getParent() != null)
		{
			boolean collect = false;
			Iterator<ElementNode> iterator = getParent().getChildren().iterateItems();
			try {
			while (iterator.hasNext())
			{
				ElementNode sibling = iterator.next();
					if (collect)
					{
						sibling.collectSelfAndDescendants(list, type, useIndexIn);
					}
					else
					{
						if (sibling == this)
							collect = true;
					}
				}
			}
			finally
			{
				if (TypeUtil.is(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Unlike collectPrecedingSiblings, this applies isMatchingNode, so with useIndexIn a type-6
	 * last sibling is skipped.
	 */
	private void collectFollowingSiblings(ItemList<ElementNode> list, int type, boolean useIndexIn)
	{
		if (getParent() != null)
		{
			boolean collect = false;
			for (int i = 0; i < getParent().getChildren().size(); i++)
			{
				ElementNode sibling = getParent().getChildren().get_Item(i);
				if (collect == true)
				{
					if (isMatchingNode(sibling, type, i, getParent().getChildren().size(), useIndexIn))
					{
							list.addItem(sibling);
					}
				}
				else
				{
					if (sibling == this)
						collect = true;
				}
			}
		}
	}

	private void collectParent(ItemList<ElementNode> list, int type)
	{
		if (getParent() != null)
		{
			if (matchesType(getParent().getNodeType(), type))
			{
					list.addItem(getParent());
			}
		}
	}

	/**
	 * Siblings before this one are visited in document order with their subtrees, leaving the
	 * nearest sibling's nodes at the end of the list, which selectByAxis depends on when it walks
	 * axis 9 backwards.
	 */
	private void collectPrecedingSiblingDescendants(ItemList<ElementNode> list, int type, boolean useIndexIn)
	{
		if (getParent() != null)
		{
			Iterator<ElementNode> iterator = getParent().getChildren().iterateItems();
			try {
			while (iterator.hasNext())
			{
				ElementNode sibling = iterator.next();
					if (sibling == this)
						break;

					sibling.collectSelfAndDescendants(list, type, useIndexIn);
				}
			}
			finally
			{
				if (TypeUtil.is(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Preceding siblings in document order; useIndexIn has no effect on this axis.
	 */
	private void collectPrecedingSiblings(ItemList<ElementNode> list, int type)
	{
		if (getParent() != null)
		{
			Iterator<ElementNode> iterator = getParent().getChildren().iterateItems();
			try {
			while (iterator.hasNext())
			{
				ElementNode sibling = iterator.next();
					if (sibling == this)
						break;

					if (matchesType(sibling.getNodeType(), type))
					{
						list.addItem(sibling);
					}
				}
			}
			finally
			{
				if (TypeUtil.is(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Walks parent links to the top, then adds the root only if it passes the filter.
	 */
	private void collectRoot(ItemList<ElementNode> list, int type)
	{
		ElementNode root = this;
		while (root.getParent() != null)
		{
			root = root.getParent();
		}

		if (matchesType(root.getNodeType(), type))
		{
			list.addItem(root);
		}
	}

	private void collectSelf(ItemList<ElementNode> list, int type, boolean useIndexIn)
	{
		if (matchesType(getNodeType(), type))
		{
			list.addItem(this);
		}
	}

	/**
	 * With useIndexIn set, a type-6 node that is the last of count siblings is rejected even when
	 * its type matches; otherwise matchesType alone decides.
	 */
	private boolean isMatchingNode(ElementNode node, int type, int index, int count, boolean useIndexIn)
	{
		boolean lastNode = index == count - 1 && node.getNodeType() == 6;
		return matchesType(node.getNodeType(), type) && (!useIndexIn || !lastNode);
	}

	/**
	 * Delegates to getParent, which reads the base-class value through super, so the override does
	 * not call itself.
	 */
	@Override
	public TreeNode getParentNode()
	{
		return getParent();
	}
}
