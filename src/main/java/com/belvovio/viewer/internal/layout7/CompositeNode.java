package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.Iterator;

/**
 * Base class for nodes that can contain child nodes.
 */
public abstract class CompositeNode<T extends Node2> extends Node2 implements ValueSource, Iterable<T>
{	
	/**
	 * Children run from firstChild to lastChild through getPreviousSibling and back through
	 * getNextSibling. firstChild and lastChild are both null or both set.
	 */
	private Node2 firstChild;
	private Node2 lastChild;
	private Node2 cursor;

	protected CompositeNode()
	{
	}

	protected CompositeNode(final DocumentModel doc)
	{
		super(doc);
	}

	/**
	 * Moves all child nodes of this node into the parent node and then removes this node.
	 */
	protected void detachChildren()
	{
		if (getParentNode() == null)
        {
            throw new IllegalStateException("This node is not attached to any document");
        }

		// The guard is disposed in the finally block even when a move or the removal throws.
		final ScopeGuard h = new ScopeGuard(getDocument());
		try
		{
			// Moving the last child to just after this node each time keeps the order: children A,
			// B, C leave the parent holding this, A, B, C, and then this node is removed.
			while (hasChildNodes())
            {
                getParentNode().insertBefore(getLastChild(), this);
            }
			getParentNode().removeNode(this, true);
		}
		finally
		{
			h.dispose();
		}
	}

	@Override
	public boolean isComposite()
	{
		return true;
	}

	/**
	 * Returns true if this node has any child nodes.
	 * @return True if this node has any child nodes.
	 */
	public boolean hasChildNodes()
	{
		// An empty node has lastChild null; the link invariant makes checking one end enough.
		return getLastChild() != null;
	}

	final boolean hasFirstContentNode()
	{
		return getFirstContentNode() != null;
	}

	final boolean hasSingleChild()
	{
		return hasChildNodes() && getFirstChild() == getLastChild();
	}

	final boolean containsDrawing()
	{
		// Searches the whole subtree depth-first and stops at the first Formattable found.
		for (Node2 node = getFirstChild(); node != null; node = node.getPreviousSibling())
		{
			if (node instanceof Formattable)
            {
                return true;
            }

			final CompositeNode cnode;
			if ((cnode = ArchiveUtil.<CompositeNode>castOrNull(node, CompositeNode.class)) != null
					&& cnode.containsDrawing())
            {
                return true;
            }
		}

		return false;
	}

	/**
	 * Gets the collection of all child nodes of this node.
	 * @return The collection of all child nodes of this node.
	 */
	@Deprecated
	public NodeCollection getChildNodes()
	{
		return createNodeList(0, false);
	}

	public Node2 getFirstChild()
	{
		return firstChild;
	}

	public Node2 getLastChild()
	{
		return lastChild;
	}
	
	final Node2 getFirstContentNode()
	{
		return NodeHelper.findFirst(getFirstChild(), false);
	}

	final Node2 getLastContentNode()
	{
		return NodeHelper.findLast(getLastChild(), false);
	}

	final CompositeNode getFirstCompositeChild()
	{
		return (CompositeNode)NodeHelper.findFirst(getFirstChild(), true);
	}

	final CompositeNode getLastCompositeChild()
	{
		return (CompositeNode)NodeHelper.findLast(getLastChild(), true);
	}

	final Node2 getFirstNonBlankChild()
	{
		Node2 node = getFirstChild();
		// Skips blank-type children from the first end; null when the node is empty or holds only
		// blanks.
		while (node != null && NodeHelper.isBlankType(node.getNodeType()))
        {
            node = node.getPreviousSibling();
        }
		return node;
	}

	final Node2 getLastNonBlankChild()
	{
		Node2 node = getLastChild();
		// Same as above, starting from the last end.
		while (node != null && NodeHelper.isBlankType(node.getNodeType()))
        {
            node = node.getNextSibling();
        }
		return node;
	}

	/**
	 * Gets the count of all child nodes of this node.
	 * @return The count of all child nodes of this node.
	 */
	public int getCount()
	{
		int count = 0;
		// Walks every child, so the cost grows with the number of children.
		for (Node2 node = getFirstChild(); node != null; node = node.getPreviousSibling())
        {
            count++;
        }
		return count;
	}

	@Override
	Node2 cloneNode(final boolean isCloneChildren, final CopyContext copyContext)
	{
		final CompositeNode clone = (CompositeNode)super.cloneNode(isCloneChildren, copyContext);
		// Clear the child links so the clone starts empty and never points at the original's
		// children.
		clone.lastChild = null;
		clone.firstChild = null;

		if (isCloneChildren)
        {
            for (Node2 node = getFirstChild(); node != null; node = node.getPreviousSibling())
            {
                // Each child is deep-cloned and appended, keeping the same order.
                clone.appendNode(node.cloneNode(true, copyContext));
            }
        }
		return clone;
	}

	/**
	 * Returns all text in the current node and its child nodes.
	 * @return All text in the current node and its child nodes.
	 */
	@Override
	public String getText()
	{
		final StringBuilder textBuilder = new StringBuilder();
		appendText(textBuilder);
		return textBuilder.toString();
	}

	@Override
	final void appendText(final StringBuilder textBuilder)
	{
		appendChildrenText(textBuilder);
		ArchiveUtil.append(textBuilder, getTrailingText());
	}

	/**
	 * Gets a collection of the nodes of the given type.
	 * @param nodeType The node type of nodes to select; 0 selects all types.
	 * @param includeSelf The selection flag passed to the collection.
	 * @return The collection of nodes.
	 */
	public NodeCollection createNodeList(final int nodeType, final boolean includeSelf)
	{
		return new NodeCollection<>(this, nodeType, includeSelf);
	}

	final NodeCollection createNodeListByPath(final int[] treePath, final boolean includeSelf)
	{
		return new NodeCollection<>(this, treePath, includeSelf);
	}

	/**
	 * Gets the node of the given type at the given zero-based index.
	 * @param nodeType The node type of nodes to select; 0 selects all types.
	 * @param index Zero-based index of the node to select.
	 * @param includeSelf The selection flag passed to the collection.
	 * @return The node found, or null if there is none.
	 */
	public Node2 getNodeByTypeAndIndex(final int nodeType, final int index, final boolean includeSelf)
	{
		// Negative indexes and includeSelf go through the node collection; the loop below handles
		// only the rest.
		if (index < 0 || includeSelf)
        {
            return createNodeList(nodeType, includeSelf).nodeAt(index);
        }

		// Counts matches down from index + 1. For index 2, i starts at 3 and reaches 0 on the
		// third matching node. Type 0 matches every node, and too few matches return null.
		int i = index + 1;
		// Content-only types are walked with getNextInOrder from the first content node; other
		// types scan only direct children.
		final boolean appOrder = NodeHelper.isContentOnlyType(nodeType);
		for (Node2 node = appOrder
			? getFirstContentNode()
			: getFirstChild(); node != null; node = appOrder ? node.getNextInOrder() : node.getPreviousSibling())
		{
			if (node.getNodeType() == nodeType || nodeType == 0)
			{
				i--;
			}

			if (i == 0)
			{
				return node;
			}
		}

		return null;
	}

	/**
	 * Finds a node by the given name.
	 * @param name The name of the node to select.
	 * @return The node found, or null if there is none.
	 */
	public Node2 findByName(final String name)
	{
		return XmlNodeHelper.selectNode(this, name);
	}

	/**
	 * Returns an iterator over the immediate child nodes of this node.
	 * @return An iterator over the immediate child nodes of this node.
	 */
	@Override
	public Iterator<T> iterator()
	{
		return new ElementEnumerator<>(this);
	}
	
	public Node2 addLast(final Node2 node)
	{
		// insertBefore with the last child places the node at the end.
		return insertBefore(node, getLastChild());
	}
	
	public Node2 addFirst(final Node2 node)
	{
		// insertAfter with the first child places the node at the front.
		return insertAfter(node, getFirstChild());
	}

	/**
	 * Inserts the specified node next to the specified reference node.
	 * A null reference node inserts the node as the first child.
	 * @param newChild The node to be inserted.
	 * @param refChild The reference node.
	 * @return The node being inserted.
	 */
	public Node2 insertBefore(final Node2 newChild, final Node2 refChild)
	{
		// In first-to-last order, a non-null refChild ends up directly before newChild.
		return insertNode(newChild, refChild, true);
	}

	/**
	 * Inserts the specified node next to the specified reference node.
	 * A null reference node inserts the node as the last child.
	 * @param newChild The node to be inserted.
	 * @param refChild The reference node.
	 * @return The node being inserted.
	 */
	public Node2 insertAfter(final Node2 newChild, final Node2 refChild)
	{
		// In first-to-last order, a non-null refChild ends up directly after newChild.
		return insertNode(newChild, refChild, false);
	}

	/**
	 * Removes the specified child node.
	 * @param oldChild The node being removed.
	 * @return The removed node.
	 */
	public Node2 removeChild(final Node2 oldChild)
	{
		return removeNode(oldChild, false);
	}
	
	private Node2 removeNode(final Node2 oldChild, final boolean isSafeDelete)
    {
        if (oldChild == null)
        {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: oldChild");
        }

        if (oldChild.getParentNode() != this)
        {
            throw new IllegalArgumentException("This node is not a parent of the oldChild node.");
        }
        
        final DocumentModel doc = getDocument();

        // prepareMove runs before any unlinking. applyMove is applied before the links change, and
        // finishMove after.
        final NodeMoveResult moveResult = doc.prepareMove(oldChild, this, null, 1);
        
        // While layout is pending, skippable nodes removed without a safe delete are returned
        // without being unlinked and stay attached.
        if (!isSafeDelete && doc.isLayoutPending() && NodeHelper.isLayoutSkippable(oldChild))
        {
            return oldChild;
        }

        if (moveResult != null)
        {
            doc.applyMove(moveResult);
        }

        // insertNode and detachChildren pass a safe delete, which skips detachNode.
        if (!isSafeDelete && NodeHelper.isRemovable(oldChild))
        {
            NodeHelper.detachNode(oldChild, false);
        }

        final Node2 result = unlinkNode(oldChild);

        if (moveResult != null)
        {
            doc.finishMove(moveResult);
        }

        return result;
    }


	/**
	 * Removes all children from the current node.
	 */
	public void clearChildren()
	{
		RangeRemover.removeRange(getFirstChild(), null);
	}

	/**
	 * Links the node as the last child without validation, move tracking or removal from another
	 * parent; cloneNode uses it for freshly cloned nodes.
	 */
	final Node2 appendNode(final Node2 newChild)
	{
		newChild.getParentNode();
		if (lastChild == null)
		{
			newChild.setNextSibling(null);
			newChild.setPreviousSibling(null);
			firstChild = newChild;
		}
		else
		{
			newChild.setNextSibling(lastChild);
			newChild.setPreviousSibling((Node2)null);
			lastChild.setPreviousSibling(newChild);
		}
		lastChild = newChild;
		newChild.setParentNode(this);
		return newChild;
	}

	final void moveRange(final Node2 rangeStart, final Node2 rangeEnd, final Node2 newParent)
	{
		moveRangeChecked(rangeStart, rangeEnd, newParent, false);
	}

	final void moveRangeChecked(final Node2 rangeStart, final Node2 rangeEnd, final Node2 newParent,
		final boolean isEmulateChange)
	{
		// A null rangeEnd moves every node from rangeStart to the end of the sibling chain.
		if (rangeEnd != null && rangeEnd.getParentNode() != rangeStart.getParentNode())
        {
            throw new IllegalArgumentException("The start and end nodes should have the same parent.");
        }

		Node2 nextChild;
		for (Node2 fromChild = rangeStart; fromChild != rangeEnd; fromChild = nextChild)
		{
			// The following sibling is read before the move, because insertion relinks fromChild.
			nextChild = fromChild.getPreviousSibling();
			if (!isEmulateChange || canContain(fromChild))
            {
                // Each node lands directly before newParent in first-to-last order, so the range
                // keeps its order. With isEmulateChange set, nodes this node cannot contain are
                // left where they are.
                insertAfter(fromChild, newParent);
            }
		}
	}

	final void insertRangeAt(final Node2 rangeStart, final Node2 rangeEnd, Node2 newParent)
	{
		if (rangeEnd != null && rangeEnd.getParentNode() != rangeStart.getParentNode())
        {
            throw new IllegalArgumentException("The start and end nodes should have the same parent.");
        }

		Node2 nextChild;
		for (Node2 fromChild = rangeStart; fromChild != rangeEnd; fromChild = nextChild)
        {
            nextChild = fromChild.getPreviousSibling();
            // Each inserted node becomes the new reference, so the range follows the original
            // newParent in its original order.
            newParent = insertBefore(fromChild, newParent);
        }
	}

	final int indexOfChild(final Node2 refNode, final boolean skipBlanks)
	{
		int index = 0;
		for (Node2 node = getFirstChild(); node != null; node = node.getPreviousSibling())
		{
			// Blank-type children are neither matched nor counted; -1 means no match.
			if (NodeHelper.isBlankType(node.getNodeType()))
            {
                continue;
            }

			if (NodeHelper.matchesNode(refNode, node))
            {
                return index;
            }

			index++;
		}

		return -1;
	}

	@Override
	final int getTextLength()
	{
		int textLength = 0;
		for (Node2 n = getFirstChild(); n != null; n = n.getPreviousSibling())
        {
            textLength += n.getTextLength();
        }

		// Must stay consistent with appendText, which also adds the trailing text after the
		// children.
		return textLength + getTrailingText().length();
	}

	/**
	 * Gets the text appended after the text of the child nodes.
	 * @return The trailing text.
	 */
	String getTrailingText()
    {
        // Overrides supply text placed after the children's text in getText and getTextLength.
        return "";
    }

	final String getChildrenText()
	{
		final StringBuilder textBuilder = new StringBuilder();

		appendChildrenText(textBuilder);

		return textBuilder.toString();
	}

	private void appendChildrenText(final StringBuilder textBuilder)
	{
		for (Node2 child = getFirstChild(); child != null; child = child.getPreviousSibling())
        {
            child.appendText(textBuilder);
        }
	}

	protected boolean acceptVisitor(final NodeVisitor3 visitor) throws Exception
	{
		// Visitor actions: 0 continues, 1 skips the children, 2 stops the visit.
		switch (beginVisit(visitor))
		{
			case 0:
				// endVisit runs only after every child was visited without stopping. Action 1
				// skips both the children and endVisit.
				return visitChildren(visitor) && shouldContinue(endVisit(visitor));
			case 1:
				return true;
			case 2:
				return false;
			default:
				throw new IllegalStateException("Unknown visitor action.");
		}
	}

	abstract int beginVisit(NodeVisitor3 visitor) throws Exception;

	abstract int endVisit(NodeVisitor3 visitor) throws Exception;

	protected boolean visitChildren(final NodeVisitor3 visitor) throws Exception
	{
		Node2 nextChild;
		for (Node2 child = getFirstChild(); child != null; child = nextChild)
		{
			// The next child is read before the visit, so a visitor may remove or move the current
			// child.
			nextChild = child.getPreviousSibling();
			if (!child.accept(visitor))
            {
                return false;
            }
		}

		return true;
	}

	abstract boolean canContain(final Node2 newChild);

	final Node2 insertNode(final Node2 newChild, final Node2 refChild, final boolean isBefore)
	{
		// All checks run before anything changes, so a rejected insert leaves both trees
		// untouched.
		if (refChild != null && refChild.getParentNode() != this)
        {
            throw new IllegalArgumentException("The reference node is not a child of this node.");
        }

		if (newChild == null)
        {
            throw new IllegalArgumentException("Cannot insert a null node.");
        }

		if (newChild == this)
        {
            throw new IllegalArgumentException("Cannot add a node to self.");
        }

		if (isAncestorOf(newChild))
        {
            throw new IllegalArgumentException("The newChild is an ancestor of this node.");
        }

		if (newChild == refChild)
        {
            throw new IllegalArgumentException("Cannot add a node before/after itself.");
        }

		final DocumentModel doc = getDocument();
		final DocumentModel otherDoc = newChild.getDocument();

		if (otherDoc != doc)
        {
            throw new IllegalArgumentException("The newChild was created from a different document than the one that created this node.");
        }

		// Node type 37 is accepted without asking canContain.
		if (newChild.getNodeType() != 37 && !canContain(newChild))
        {
            throw new IllegalArgumentException("Cannot insert a node of this type at this location.");
        }

		final CompositeNode oldParent = newChild.getParentNode();
		// The neighbour toward the last child is captured before removal clears the links; the
		// layout notification below needs it.
		final Node2 oldNextSibling = newChild.getPreviousSibling();
		if (oldParent != null)
		{
			final ScopedHandle h = new ScopedHandle(doc);
			try
			{
				// A safe delete takes the node from its old parent, even when that parent is this
				// node.
				oldParent.removeNode(newChild, true);
			}
			finally
			{
				h.dispose();
			}
		}

		final NodeMoveResult moveResult;
		if ((moveResult = doc.prepareMove(newChild, null, this, 0)) != null)
        {
            doc.applyMove(moveResult);
        }

		// In an empty node refChild can only be null, and newChild becomes both first and last
		// child.
		if (lastChild == null)
		{
			newChild.setNextSibling(null);
			newChild.setPreviousSibling(null);
			firstChild = newChild;
			lastChild = newChild;
		}
		else
		{
			if (isBefore)
			{
				if (refChild != null)
                {
                    insertAfterSibling(newChild, refChild);
                }
				else
                {
                    insertBeforeSibling(newChild, firstChild);
                }
			}
			else
			{
				if (refChild != null)
                {
                    insertBeforeSibling(newChild, refChild);
                }
				else
                {
                    insertAfterSibling(newChild, lastChild);
                }
			}
		}

		newChild.setParentNode(this);

        if (moveResult != null)
        {
            doc.finishMove(moveResult);
        }

		// Layout is notified only after the links and parent are set.
		if (doc.isLayoutPending())
        {
            NodeHelper.notifyInserted(newChild, oldParent, oldNextSibling);
        }

		return newChild;
	}

	/**
	 * Links newChild on the last-child side of refChild; when refChild was last, newChild becomes
	 * lastChild.
	 */
	private void insertAfterSibling(final Node2 newChild, final Node2 refChild)
	{
		Node2 nextChild = refChild.getPreviousSiblingRaw();
		newChild.setNextSibling(refChild);
		newChild.setPreviousSibling(nextChild);
		refChild.setPreviousSibling(newChild);

		if (nextChild == null)
        {
            lastChild = newChild;
        }
		else
        {
            nextChild.setNextSibling(newChild);
        }
	}

	/**
	 * Links newChild on the first-child side of refChild; when refChild was first, newChild
	 * becomes firstChild.
	 */
	private void insertBeforeSibling(final Node2 newChild, final Node2 refChild)
	{
		Node2 prevChild = refChild.getNextSiblingRaw();
		newChild.setNextSibling(prevChild);
		newChild.setPreviousSibling(refChild);
		refChild.setNextSibling(newChild);

		if (prevChild == null)
        {
            firstChild = newChild;
        }
		else
        {
            prevChild.setPreviousSibling(newChild);
        }
	}

	private Node2 unlinkNode(final Node2 oldChild)
	{
		// Removing the first child moves firstChild to its follower; removing the only child
		// empties both ends.
		if (oldChild == firstChild)
		{
			if (firstChild == lastChild)
			{
				firstChild = null;
				lastChild = null;
			}
			else
			{
				firstChild = oldChild.getPreviousSiblingRaw();
				firstChild.setNextSibling(null);
			}
		}
		else
		{
			// oldChild is not the first child here, so its neighbour toward the first child always
			// exists.
			final Node2 nextChild = oldChild.getNextSiblingRaw();
			final Node2 prevChild = oldChild.getPreviousSiblingRaw();

			nextChild.setPreviousSibling(prevChild);

			if (prevChild == null)
            {
                lastChild = nextChild;
            }
			else
            {
                prevChild.setNextSibling(nextChild);
            }
		}

		// The removed node keeps no links to its old siblings or parent.
		oldChild.setPreviousSibling((Node2)null);
		oldChild.setNextSibling(null);
		oldChild.setParentNode(null);

		return oldChild;
	}

	@Override
	@Deprecated
	public Node2 transform(final Node2 currentValue)
	{
		// Records the child after currentValue, or the first child when currentValue is this node,
		// for getDefaultValue to return.
		final Node2 defaultValue = currentValue == this ? getFirstChild() : currentValue.getPreviousSibling();
		cursor = defaultValue;
		return currentValue;
	}

	@Override
	@Deprecated
	public Node2 getDefaultValue()
	{
		return cursor;
	}

	@Override
	@Deprecated
	public CompositeNode getValueType()
	{
		return this;
	}
}
