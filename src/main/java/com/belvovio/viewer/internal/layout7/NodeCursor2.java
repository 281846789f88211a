package com.belvovio.viewer.internal.layout7;

/**
 * Cursor that iterates through a document and points to the current position where text can be inserted.
 */
final class NodeCursor2 implements Cloneable
{
    // Root node of the document where the cursor is positioned.
    private Node2 root;

    // Offset relative to the start of the root node.
    private int offset;

    /**
     * Cached result of getLength(); -1 means not yet computed. It must be reset whenever the root
     * changes (setRoot does this) or the root's text changes (invalidateLength).
     */
    private int cachedLength;

    NodeCursor2(Node2 root)
    {
        this(root, 0);
    }

    NodeCursor2(Node2 root, int offset)
    {
        this.root = root;
        // The offset is stored without clamping, so it may lie outside 0..length until moveTo
        // clamps it.
        this.setOffset(offset);
        this.cachedLength = -1;
    }

    /**
     * Creates an cursor which points to the start of the specified node.
     */
    static NodeCursor2 createAtStart(Node2 root)
    {
        NodeCursor2 cursor = new NodeCursor2(root);
        cursor.moveToStart();

        return cursor;
    }

    /**
     * Creates an cursor which points to the end of the specified node.
     */
    static NodeCursor2 createAtEnd(Node2 root)
    {
        NodeCursor2 cursor = new NodeCursor2(root);
        cursor.moveToEnd();

        return cursor;
    }

    /**
     * Root node that determines the boundaries of the cursor.
     */
    final Node2 getRoot()
    {
        return this.root;
    }

    final void setRoot(Node2 value)
    {
        this.root = value;

        this.cachedLength = -1;
    }

    /**
     * Offset of the cursor relative to the start of the root node. Ranges from 0 to the length of the root,
     * which is 1 for nodes whose text cannot be entered.
     */
    final int getOffset()
    {
        return this.offset;
    }

    final void setOffset(int value)
    {
        this.offset = value;
    }

    /**
     * An empty cursor.
     */
    static NodeCursor2 Empty = new NodeCursor2(null);

    /**
     * Indicates whether the cursor is at the start of the node.
     */
    final boolean isAtStart()
    {
        // Zero or any negative offset counts as the start.
        return 0 >= this.offset;
    }

    /**
     * Indicates whether the cursor is at the end of the node.
     */
    final boolean isAtEnd()
    {
        // Any offset at or past the length counts as the end.
        return this.getLength() <= this.offset;
    }

    /**
     * Indicates whether the cursor is empty.
     */
    final boolean isRootNull()
    {
        return null == this.root;
    }

    /**
     * Moves the cursor to the start of the root node.
     */
    final void moveToStart()
    {
        // Position the cursor at the very beginning.
        this.setOffset(0);
    }

    /**
     * Moves the cursor to the end of the root node.
     */
    final void moveToEnd()
    {
        // Position the cursor at the very end.
        this.setOffset(this.getLength());
    }

    /**
     * Moves the cursor one step in the specified direction.
     *
     * @param boundary Boundary node that the cursor does not leave.
     * @param forward When true, the method moves the cursor forward in the document. When false, backward.
     * @return True when the cursor was successfully moved, false if it was not possible to move the cursor.
     */
    final boolean moveTo(Node2 boundary, boolean forward, boolean allowStepIntoNode, boolean allowDescend, boolean allowStepWithinNodeEdges, boolean isSingleStep)
    {
        return this.moveTo(boundary, forward, allowStepIntoNode, allowDescend, allowStepWithinNodeEdges, isSingleStep, null);
    }

    /**
     * Moves the cursor one step in the specified direction.
     *
     * @param boundary Boundary node that the cursor does not leave.
     * @param forward When true, the method moves the cursor forward in the document. When false, backward.
     * @param indexListener Listener to notify with the kind of move that was made.
     * @return True when the cursor was successfully moved, false if it was not possible to move the cursor.
     */
    final boolean moveTo(Node2 boundary, boolean forward, boolean allowStepIntoNode, boolean allowDescend, boolean allowStepWithinNodeEdges, boolean isSingleStep, IndexListener indexListener)
    {
        // An empty cursor adopts the boundary as its root: at the start when moving forward, at
        // the end when moving backward.
        if (this.isRootNull())
        {
            if (boundary == null)
                throw new NullPointerException("Value cannot be null.\r\nParameter name: root");

            this.setRoot(boundary);
            // setRoot has just reset the cache, so the length is that of the new root.
            this.setOffset(forward ? 0 : this.getLength());

            return true;
        }

        // Clamp the offset to the boundaries of the node.
        this.setOffset(Math.min(this.getLength(), Math.max(0, this.getOffset())));
        // Move kinds reported to the listener: 1 offset step, 5 descend, 2 node edge, 3 sibling, 4
        // adjacent. They are tried in this order and the first success wins.
        int type = 0; // kNone
        // Step the offset of the current node.
        if (this.stepOffset(forward, allowStepWithinNodeEdges, isSingleStep)) type = 1; // kStepOffset
        // Try to descend into a child node of the current node.
        else if (this.descendInto(boundary, forward, allowStepIntoNode, allowDescend)) type = 5; // kDescend
        // Try to move to the edge of the current node.
        else if (this.moveToNodeEdge(forward, isSingleStep)) type = 2; // kMovedToNodeEdge
        // Try to move to a sibling of the current node.
        else if (this.moveToSibling(boundary, forward)) type = 3; // kMovedToSibling
        // Try to move to the parent node.
        else if (this.moveToAdjacent(boundary, forward, allowStepIntoNode, allowDescend, allowStepWithinNodeEdges, isSingleStep)) type = 4; // kMovedToAdjacent

        if (type != 0) // kNone
        {
            // Notify the listener that the cursor changed its position.
            if (indexListener != null) indexListener.onIndexChanged(type);

            return true;
        }

        // Cannot move the cursor any further.
        return false;
    }

    /**
     * Indicates whether the cursor is at the end of a leaf node.
     */
    final boolean isAtLeafEnd()
    {
        return !this.root.isComposite() && this.isAtEnd();
    }

    /**
     * Indicates whether this cursor points to the same location in the tree as the specified cursor.
     */
    final boolean isSamePosition(NodeCursor2 cursor)
    {
        if (cursor == null) return false;

        // Roots are compared by reference, not by content.
        return this.hasSameRoot(cursor) && this.offset == cursor.offset;
    }

    /**
     * Indicates whether this cursor points to the same root as the specified cursor.
     */
    final boolean hasSameRoot(NodeCursor2 cursor)
    {
        if (cursor == null) return false;

        return this.root == cursor.root;
    }

    /**
     * Shallow copy: it shares the root node and keeps the cached length.
     */
    final NodeCursor2 copy()
    {
        return (NodeCursor2) this.memberwiseClone();
    }

    private boolean stepOffset(boolean forward, boolean canStepWithinNode, boolean isSingleStep)
    {
        // Stepping within a node is only allowed for non-composite nodes and when stepping is allowed.
        if (this.root instanceof CompositeNode || !canStepWithinNode) return false;

        // Step the cursor within the text.
        if (forward)
        {
            // Outside single-step mode a forward step needs two positions of room. With length 5,
            // offset 3 steps to 4, but offset 4 stays. Single-step mode can reach 5.
            if (this.offset + (isSingleStep ? 1 : 2) > this.getLength()) return false;
            this.offset++;
        }
        else
        {
            if (this.offset - (isSingleStep ? 1 : 2) < 0) return false;
            this.offset--;
        }

        return true;
    }

    private boolean descendInto(Node2 boundary, boolean forward, boolean canStepWithinNode, boolean byPassBoundary)
    {
        // Descending into a child node is not allowed when stepping into a node is not allowed.
        if (!canStepWithinNode) return false;

        // Enter a child node only when the cursor is at the start (forward) or at the end (backward) of the node.
        if ((forward && !this.isAtStart()) || (!forward && !this.isAtEnd())) return false;

        // Locked nodes cannot be entered unless the boundary is bypassed or the node is the boundary itself.
        if (!byPassBoundary && this.root != boundary && NodeHelper.isLocked(this.root))
            return false;

        // Leaf nodes cannot be entered.
        if (!this.root.isComposite()) return false;

        CompositeNode composite;

        // A composite with no children cannot be entered, so the remaining kinds of move are
        // tried.
        if (!(composite = (CompositeNode) this.root).hasChildNodes())
            return false;
        // Descend into the first or the last child node because we moved in the forward or backward direction.
        this.setRoot(forward ? composite.getFirstChild() : composite.getLastChild());

        // setRoot reset the cache, so this is the child's length, not the parent's.
        this.setOffset(forward ? 0 : this.getLength());

        return true;
    }

    private boolean moveToNodeEdge(boolean forward, boolean allowJumpToNodeEdge)
    {
        // Only move the cursor to the edge of the node if it is allowed.
        if (!allowJumpToNodeEdge) return false;

        // Check whether we are already at the edge of the node and thus cannot move any further.
        if (forward)
        {
            if (this.isAtEnd()) return false;
            this.moveToEnd();
        }
        else
        {
            if (this.isAtStart()) return false;
            this.moveToStart();
        }

        return true;
    }

    private boolean moveToSibling(Node2 boundary, boolean forward)
    {
        // Only perform a move to a sibling node when the boundary is outside the current node.
        if (boundary == this.root) return false;

        // Move the cursor to the previous sibling node.
        if (forward && null != this.root.getPreviousSibling())
        {
            this.setRoot(this.root.getPreviousSibling());
            this.setOffset(0);

            return true;
        }

        // Move the cursor to the next sibling node.
        if (!forward && null != this.root.getNextSibling())
        {
            this.setRoot(this.root.getNextSibling());
            // The length is read after setRoot, so it is the sibling's.
            this.setOffset(this.getLength());

            return true;
        }

        return false;
    }

    private boolean moveToAdjacent(Node2 boundary, boolean forward, boolean canStepWithinNode, boolean byPassBoundary, boolean allowStepWithinNodeEdges, boolean isSingleStep)
    {
        // Perform a move to an adjacent node only when the boundary is outside the current node.
        if (this.root == boundary) return false;

        // A node without a parent is the top of the tree, so there is nowhere further to go.
        if (null == this.root.getParentNode()) return false;

        // Locked parent nodes outside the boundary cannot be moved to.
        if (!byPassBoundary && boundary != this.root.getParentNode() && NodeHelper.isLocked(this.root.getParentNode()))
            return false;

        // Move to the parent node and continue moving the cursor from there.
        this.setRoot(this.root.getParentNode());
        // The cursor is placed on the far side of the parent. This keeps descendInto from
        // re-entering the child just left.
        this.setOffset(forward ? this.getLength() : 0);

        // Unless single stepping, the move only counts when the cursor can move on from the parent node.
        if (isSingleStep || this.moveTo(boundary, forward, canStepWithinNode, byPassBoundary, allowStepWithinNodeEdges, false))
            return true;

        // When the follow-up move fails, the cursor stays on the parent; root and offset are not
        // restored.
        return false;
    }

    private int getLength()
    {
        // The length is computed at most once per root until invalidated.
        if (this.cachedLength == -1)
        {
            // Only a node of type 21 (read as a Run) without formatting attribute 885 uses its
            // text length. Every other node has length 1, so offsets 0 and 1 are its only
            // positions.
            if (21 == this.root.getNodeType() && !((Run) this.root).getRunFormatting().hasAttribute(885))
            {
                this.cachedLength = this.root.getTextLength();
            }
            else this.cachedLength = 1;
        }
        return this.cachedLength;
    }

    /**
     * Call this after the root's text changes; setOffset and the move methods do not refresh the
     * cache.
     */
    final void invalidateLength()
    {
        this.cachedLength = -1;
    }

    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException exception)
        {
            throw new IllegalStateException(exception);
        }
    }
}
