/*
 * Walks a tree of EnginePage nodes depth first without recursion, yielding leaf pages in the order
 * of getChildren. An explicit stack of frames records each visited node with its index among its
 * parent's children, and a pending list holds the item that next returns. A node whose isLeaf
 * throws, or whose type is 3, is not descended into and yields null; inner nodes are not yielded.
 * Callers must call hasNext before each next, because next does not advance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagemask;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EventTargetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.EnginePage;

public final class ResourceTreeIterator implements Enumerator
{
    private EnginePage current;
    /**
     * Index of current among its parent's children; 0 for the root and for each first child.
     */
    private int depth = 0;
    private final ObjectList<Frame> stack;
    private final EventTargetList<EnginePage> pending;
    private final EnginePage root;

    public ResourceTreeIterator(EnginePage root)
    {
        this.current = root;
        this.stack = new ObjectList<Frame>();
        this.pending = new EventTargetList<EnginePage>();
        this.root = root;
    }

    private boolean isCurrentFinished()
    {
        try
        {
            current.isLeaf();
        }
        catch (RuntimeException e)
        {
            return true;
        }
        return current.getType() == 3;
    }

    @Override
    public final boolean hasNext()
    {
        Frame f = null;

        // Drops the item returned in the previous round, so next keeps returning the same page
        // until hasNext is called again.
        if (this.pending.size() > 0)
        {
            this.pending.removeFirst();
        }
        if (this.pending.size() > 0)
        {
            return true;
        }
        while (current != null || this.stack.size() != 0)
        {
            if (current != null)
            {
                // A finished node gets a frame with a null node, which is emitted as null when it
                // is popped.
                if (isCurrentFinished())
                {
                    this.stack.push(new Frame(null, depth));
                    this.current = null;
                    this.depth = 0;
                }
                else
                {
                    this.stack.push(new Frame(current, depth));

                    this.depth = 0;
                    // Descends to the first child; a leaf, a type-3 node or a node without
                    // children leaves current null, so its frame is popped next.
                    if (!this.current.isLeaf() && this.current.getType() != 3
                            && this.current.getChildren().size() >= 1)
                    {
                        this.current = (EnginePage) this.current.getChildren().get_Item(0);
                    }
                    else
                    {
                        this.current = null;
                    }
                }
            }
            else
            {
                f = this.stack.pop();

                if (f.node == null || f.node.isLeaf())
                {
                    this.pending.add(f.node);
                }

                // Pops ancestors whose last child has just been finished, so traversal resumes at
                // the nearest unfinished sibling; once the stack empties, the loop ends.
                while (this.stack.size() != 0 && f.index == (this.stack.peek()).node
                        .getChildren().size() - 1)
                {
                    f = this.stack.pop();
                }

                if (this.stack.size() != 0)
                {
                    this.current = (EnginePage) this.stack.peek().node.getChildren().get_Item(f.index + 1);
                    this.depth = f.index + 1;
                }

                if (this.pending.size() > 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void reset()
    {
        this.current = this.root;
        this.depth = 0;
        this.stack.clear();
        this.pending.clear();
    }

    public final EnginePage current()
    {
        // Returns the head of pending without removing it, or null when nothing is pending.
        return this.pending.firstNode() != null ? (EnginePage) this.pending.firstNode().getValue() : null;
    }

    @Override
    public final void dispose()
    {
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        return current();
    }

    private static class Frame
    {
        public EnginePage node;
        public int index;

        public Frame(EnginePage node, int index)
        {
            this.node = node;
            this.index = index;
        }
    }
}
