package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

/**
 * Tracks nesting of start and end nodes.
 */
final class NestingTracker {

    private NodeStack<StartNode> stack = new NodeStack<StartNode>();
    private int depth;

    NestingTracker()
    {
        this(false);
    }

    /**
     * Pushing null makes hasStack true before any start node, so isAtTopLevel can hold and
     * peekItem returns null for that entry.
     */
    NestingTracker(final boolean shouldPush)
    {
        if (shouldPush)
        {
            this.stack.push(null);
        }
    }

    final void track(final Element4 node)
    {
        // Only FieldPart nodes that are not excluded affect depth or stack.
        if (isTrackable(node) == false)
        {
            return;
        }

        switch (node.getNodeType())
        {
            // Type 22 raises depth and pushes. Type 23 only lowers depth and leaves the stack
            // alone. Type 24 lowers depth only when disabled but always pops. Depth and stack size
            // can therefore differ.
            case 22:
                ++this.depth;
                this.stack.push((StartNode)node);
                break;
            case 23:
                decrementDepth();
                break;
            case 24:
                final ToggleNode toggleNode;
                if ((toggleNode = (ToggleNode)node).getEnabled() == false)
                {
                    decrementDepth();
                }
                popStack();
                break;
        }
    }

    /**
     * Gets a value that indicates whether the specified node should be tracked.
     *
     * @param node The node to check.
     * @return A value that indicates whether the specified node should be tracked.
     */
    static boolean isTrackable(final Element4 node)
    {
        FieldPart fieldPart = null;
        if ((fieldPart = ArchiveUtil.safeCast(node, FieldPart.class)) == null)
        {
            return false;
        }
        if (fieldPart.isExcluded() == false)
        {
            return true;
        }
        return false;
    }

    private void decrementDepth()
    {
        --this.depth;
    }

    /**
     * Removes the top item from the stack.
     */
    private void popStack()
    {
        this.stack.pop();
    }

    /**
     * Gets a value that indicates whether the tracker is currently nested inside a start node.
     *
     * @return A value that indicates whether the tracker is currently nested inside a start node.
     */
    final boolean isNested()
    {
        // Depth is not clamped at zero. More ends than starts make it negative, which also counts
        // as nested.
        return this.depth != 0;
    }

    final boolean isAtTopLevel()
    {
        return this.hasStack() && isNested() == false;
    }

    /**
     * Gets a value that indicates whether the tracker has an active stack.
     *
     * @return A value that indicates whether the tracker has an active stack.
     */
    final boolean hasStack()
    {
        return this.stack.size() != 0;
    }

    /**
     * Peeks the StartNode in the stack.
     *
     * @return The StartNode or null if the stack is empty.
     */
    final StartNode peekItem()
    {
        return hasStack() ? this.stack.peek() : null;
    }

    /**
     * Gets the number of StartNodes in the stack.
     *
     * @return The number of StartNodes in the stack.
     */
    final int getStackSize()
    {
        return this.stack.size();
    }
}
