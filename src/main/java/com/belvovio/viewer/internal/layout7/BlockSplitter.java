/*
 * Splits a drawing tree in two by a bit mask on group types. One visitor pass records each group
 * whose type shares a bit with the mask, and the leaf elements it reaches, in two lists. split
 * then detaches the matched groups, copies the container without them, strips the recorded leaves
 * from the original and puts the groups back. The copy keeps the non-matching content and the
 * original keeps the matched groups.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveEntry;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.PathElement;
import com.belvovio.viewer.internal.layout7.internal.GlyphsElement;
import com.belvovio.viewer.internal.layout7.internal.GroupElement;
import com.belvovio.viewer.internal.layout7.internal.ImageElement;
import com.belvovio.viewer.internal.layout7.internal.TextElement;
import com.belvovio.viewer.internal.layout7.internal.LinkElement;
import com.belvovio.viewer.internal.layout7.internal.ClipElement;

import java.util.ArrayList;

final class BlockSplitter extends ItemVisitor
{
    /**
     * Leaf elements met during the traversal; split removes them from the original container once
     * the copy is taken.
     */
    private ArrayList<RenderContext2> allNodes = new ArrayList<RenderContext2>();
    /**
     * Groups whose type matched the mask, in visit order; split builds a parents array parallel to
     * this list.
     */
    private ArrayList<RenderContext2> matchedNodes = new ArrayList<RenderContext2>();
    /**
     * Bits tested against each group's type; a zero mask matches nothing, so split returns the
     * container unchanged.
     */
    private int mask;

    private BlockSplitter(int mask)
    {
        this.mask = mask;
    }

    static com.belvovio.viewer.internal.crypto.internal.DrawingShape[] split(com.belvovio.viewer.internal.crypto.internal.DrawingShape container, int mask) throws 
        Exception
    {
        BlockSplitter splitter = new BlockSplitter(mask);
        container.accept(splitter);
        com.belvovio.viewer.internal.crypto.internal.DrawingShape[] results = new com.belvovio.viewer.internal.crypto.internal.DrawingShape[2];

        // With no matches the container itself is the first result and the second slot is null;
        // nothing is copied or detached.
        if (splitter.matchedNodes.size() == 0)
        {
            results[0] = container;
            results[1] = null;
        }
        else
        {
            // Parents are captured before removal so that each group can go back into the same
            // parent later, though it is re-added with add rather than at its former index.
            PageContext[] parents = new PageContext[splitter.matchedNodes.size()];

            for (int i = 0; i < splitter.matchedNodes.size(); i++)
            {
                RenderContext2 node = splitter.matchedNodes.get(i);
                parents[i] = node.getParent();
                parents[i].removeAt(parents[i].indexOf(node));
            }

            // The copy is taken while the groups are out and the leaves still in. Example: a
            // container with leaves A and B and a matched group G gives a copy holding A and B
            // only.
            results[0] = (com.belvovio.viewer.internal.crypto.internal.DrawingShape)container.copy();
            // Must run after the copy; afterwards the original holds none of the recorded leaves.
            detachAll(splitter.allNodes);

            for (int i = 0; i < splitter.matchedNodes.size(); i++)
            {
                parents[i].add(splitter.matchedNodes.get(i));
            }

            results[1] = container;
        }

        return results;
    }

    private static void detachAll(ArrayList<RenderContext2> nodes)
    {
        for (Object node : nodes)
        {
            RenderContext2 temp;
            int index;

            // Skips entries that are not RenderContext2, have no parent or are no longer found in
            // their parent, so a node already detached is passed over.
            if ((temp = (RenderContext2)((node instanceof RenderContext2) ? node : null)) != null && temp.getParent() != null && (index = temp.getParent().indexOf(temp)) >= 0)
            {
                temp.getParent().removeAt(index);
            }
        }
    }

    @Override
    public final boolean visit(GroupElement node)
    {
        // A group sharing any bit with the mask is recorded and false is returned for it; any
        // other group returns true.
        if ((mask & node.getType()) != 0)
        {
            ListUtil.add(matchedNodes, node);
            return false;
        }

        return true;
    }

    @Override
    public final void visit(GlyphsElement node)
    {
        ListUtil.add(allNodes, node);
    }

    @Override
    public final void visit(ArchiveEntry node)
    {
        ListUtil.add(allNodes, node);
    }

    @Override
    public final void visit(PathElement node)
    {
        ListUtil.add(allNodes, node);
    }

    @Override
    public final void visit(ImageElement node)
    {
        ListUtil.add(allNodes, node);
    }

    @Override
    public final void visit(TextElement node)
    {
        ListUtil.add(allNodes, node);
    }

    @Override
    public final void visit(LinkElement node)
    {
        ListUtil.add(allNodes, node);
    }

    @Override
    public final void visit(PathSegment3 node)
    {
        ListUtil.add(allNodes, node);
    }

    @Override
    public final void visit(ClipElement node)
    {
        ListUtil.add(allNodes, node);
    }

    @Override
    public final void visit(DecorationRenderer node)
    {
        ListUtil.add(allNodes, node);
    }
}
