/*
 * Wraps a bookmark start node and an end node and turns them into node ranges and text. The start
 * node carries the name, the collapsed flag and the low and high offsets. The end is located by
 * name under the start's root on the first getEnd call and then cached. getText resolves each side
 * to a NodeContext, using tab cells of a surrounding paragraph when the bookmark is collapsed, and
 * hands both to TextExtractor. computeRange builds a PathSegment and may replace its start node
 * after scanning the nodes inside it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class Bookmark
{
    /**
     * The end is left null here and is located lazily by getEnd.
     */
    Bookmark(NamedNode bookmarkStart)
    {
        ArchiveUtil.requireNonNull(bookmarkStart, "bookmarkStart");
        this.start = bookmarkStart;
    }

    Bookmark(NamedNode bookmarkStart, SmartArtNode bookmarkEnd)
    {
        this(bookmarkStart);
        ArchiveUtil.requireNonNull(bookmarkEnd, "bookmarkEnd");
        this.end = bookmarkEnd;
    }

    public String getName()
    {
        return this.getStart().getName();
    }

    /**
     * The end is renamed first because getEnd may still have to locate it under the current name,
     * which it reads from the start node.
     */
    public void setName(String value) throws Exception
    {
        ArchiveUtil.requireNonNull(value, "value");
        this.getEnd().assignName(value);
        this.getStart().setNodeName(value);
    }

    /**
     * A true cursor selects the start side and false selects the end side; a collapsed bookmark
     * ignores both nodes and resolves through the tab cells instead.
     */
    private NodeContext resolveRange(boolean cursor) throws Exception
    {
        Node2 target = cursor ? this.getStart() : this.getEnd();
        if (this.isCollapsed())
        {
            return this.resolveFallbackRange(cursor);
        }
        return NodeHelper.nodeContext(target, cursor);
    }

    /**
     * Returns null when no tab cell is found; otherwise wraps the cell in a NodeContext with its
     * reversed flag set.
     */
    private NodeContext resolveFallbackRange(boolean useStart) throws Exception
    {
        this.isCollapsed();
        final CellNode node;
        if ((node = (useStart ? this.findSpanFromStart() : this.findSpanFromEnd())) == null)
        {
            return null;
        }
        return new NodeContext(node, true, null, null);
    }

    /**
     * Finds the paragraph from the end's ancestor or containing node, or else from the shape of a
     * FieldBegin above the start. It returns null when both offsets are at or past the tab count.
     * An end offset past the count selects the first tab, so with 3 tabs and an end offset of 5
     * the first tab is used. When the start's paragraph shares ancestry with this one and the end
     * shares ancestry with the chosen tab, the same position is taken from the following
     * paragraph.
     */
    private CellNode findSpanFromEnd() throws Exception
    {
        Paragraph4 paragraph;
        if ((paragraph = ArchiveUtil.tryCast(this.getEnd().getAncestor(6), Paragraph4.class)) == null && (paragraph = ArchiveUtil.tryCast(this.getEnd().getContainingNode(), Paragraph4.class)) == null)
        {
            final FieldBegin fb = ArchiveUtil.tryCast(this.getStart().getAncestor(5), FieldBegin.class);
            if (fb != null)
            {
                paragraph = fb.getShape();
            }
        }
        if (paragraph != null)
        {
            if (this.getStartOffset() >= paragraph.getTabs().getCount() && this.getEndOffset() >= paragraph.getTabs().getCount())
            {
                return null;
            }
            CellNode node;
            final boolean reversed = paragraph.getTabs().getCount() <= this.getEndOffset();
            node = (reversed ? paragraph.getFirstTab() : paragraph.getTabs().getTab(this.getEndOffset()));
            final Paragraph4 pr2;
            if ((pr2 = ArchiveUtil.tryCast(this.getStart().getAncestor(6), Paragraph4.class)) == null)
            {
                return node;
            }
            if (Node2.isSameAncestry(pr2, paragraph) && Node2.isSameAncestry(this.getEnd(), node))
            {
                final Paragraph4 next = (Paragraph4)paragraph.getNodeAfter();
                node = (reversed ? next.getFirstTab() : next.getTabs().getTab(this.getEndOffset()));
            }
            return node;
        }
        else
        {
            return null;
        }
    }

    /**
     * Picks the tab at the smaller of the two offsets. That offset is always in range because the
     * guard requires at least one offset below the count; with 4 tabs, a start of 2 and an end of
     * 1, tab 1 is chosen.
     */
    private CellNode findSpanFromStart()
    {
        CellNode node = null;
        final Paragraph4 paragraph;
        if ((paragraph = ArchiveUtil.tryCast(this.getStart().getAncestor(6), Paragraph4.class)) != null && (this.getStartOffset() < paragraph.getTabs().getCount() || this.getEndOffset() < paragraph.getTabs().getCount()))
        {
            node = ((this.getEndOffset() < this.getStartOffset()) ? paragraph.getTabs().getTab(this.getEndOffset()) : paragraph.getTabs().getTab(this.getStartOffset()));
        }
        return node;
    }

    /**
     * Returns "" when either side cannot be resolved to a context.
     */
    final String getText(boolean includeAllEndingSpan) throws Exception
    {
        final NodeContext startNode = this.resolveRange(true);
        final NodeContext endNode = this.resolveRange(false);
        if (startNode != null && endNode != null)
        {
            return TextExtractor.extractRangeText(startNode.getBaseNode(), startNode.isReversed(), endNode.getBaseNode(), endNode.isReversed(), includeAllEndingSpan);
        }
        return "";
    }

    public NamedNode getStart()
    {
        return this.start;
    }

    /**
     * The lookup uses the start's root, the start's name and the start node itself, so the start
     * must still be attached when the end is first requested.
     */
    public SmartArtNode getEnd() throws Exception
    {
        if (this.end == null)
        {
            this.end = BookmarkFinder.getBookmarkEnd(this.start.getRoot(), this.getName(), this.start);
        }
        return this.end;
    }

    /**
     * The collapsed flag and both offsets are all read from the start node; the end node stores
     * none of them.
     */
    public boolean isCollapsed()
    {
        return this.start.hasExtendedFlag();
    }

    public int getStartOffset()
    {
        return this.start.getLowValue();
    }

    public int getEndOffset()
    {
        return this.start.getHighValue();
    }

    /**
     * The end goes first because getEnd may still need to locate it through the start.
     */
    public void remove() throws Exception
    {
        this.getEnd().remove();
        this.getStart().remove();
    }

    final PathSegment getRangeBounds() throws Exception
    {
        return computeRange(this.getStart(), this.getEnd());
    }

    /**
     * Moves the start forward to the last node of a run of type-9 siblings whose extended flag is
     * clear. It moves the end backward to the first node of a run of type-10 siblings. Each
     * boundary flag in the result records whether the final node has that type.
     */
    final PathSegment getRangeNodes() throws Exception
    {
        PathSegment range = this.getRangeBounds();
        Node2 rangeStart = range.getStartBoundary().getRoot();
        if (rangeStart.getNodeType() == 9 && !((NamedNode)rangeStart).hasExtendedFlag())
        {
            while (rangeStart.getNextSibling() != null)
            {
                if (rangeStart.getNextSibling().getNodeType() != 9 || ((NamedNode)rangeStart.getNextSibling()).hasExtendedFlag())
                {
                    break;
                }
                rangeStart = rangeStart.getNextSibling();
            }
        }
        Node2 rangeEnd = range.getEndBoundary().getRoot();
        if (rangeEnd.getNodeType() == 10)
        {
            while (rangeEnd.getPreviousSibling() != null)
            {
                if (rangeEnd.getPreviousSibling().getNodeType() != 10)
                {
                    break;
                }
                rangeEnd = rangeEnd.getPreviousSibling();
            }
        }
        return new PathSegment(rangeStart, rangeStart.getNodeType() == 9, rangeEnd, rangeEnd.getNodeType() == 10, ArchiveUtil.tryCast(rangeStart, NamedNode.class));
    }

    /**
     * Returns EMPTY when either side has no context, and an end at depth 2 is first replaced by an
     * ancestor boundary. The scan counts type-22 nodes, and each type-23 node or disabled type-24
     * node consumes one of them. The first such node met with the count at zero restarts the range
     * at findMatchingNode. For the sequence 22, 23, 23 the first 23 drops the count to 0 and the
     * second triggers the early return.
     */
    static PathSegment computeRange(NamedNode start, SmartArtNode end)
    {
        NodeContext startNode = NodeHelper.nodeContext(start, true);
        NodeContext endNode = (end.getDepth() != 2) ? NodeHelper.nodeContext(end, false) : new NodeContext(findAncestorBoundary(start, end), false);
        if (startNode == null || endNode == null)
        {
            return PathSegment.EMPTY;
        }
        PathSegment range = createRange(startNode, endNode, start);
        int unmatchedEndCount = 0;
        for (final Node2 child : range)
        {
            boolean isUnmatchedEndOrToggle = false;
            switch (child.getNodeType())
            {
                case 22:
                    ++unmatchedEndCount;
                    break;
                case 23:
                    isUnmatchedEndOrToggle = true;
                    break;
                case 24:
                    isUnmatchedEndOrToggle = !((ToggleNode)child).getEnabled();
                    break;
                default:
                    break;
            }
            if (!isUnmatchedEndOrToggle)
            {
                continue;
            }
            if (unmatchedEndCount == 0)
            {
                Node2 start2 = findMatchingNode(startNode, child);
                return new PathSegment(start2, true, endNode.getBaseNode(), endNode.isReversed(), start);
            }
            --unmatchedEndCount;
        }
        return range;
    }

    private static PathSegment createRange(NodeContext first, NodeContext second, NamedNode startBookmark)
    {
        return new PathSegment(first.getBaseNode(), first.isReversed(), second.getBaseNode(), second.isReversed(), startBookmark);
    }

    /**
     * Only an end under a type-8 parent whose own parent is an inline container, an end under an
     * inline or run container, or an end at revision level 4 is walked upward; any other end is
     * returned unchanged.
     */
    private static Node2 findAncestorBoundary(NamedNode start, SmartArtNode end)
    {
        if ((end.getParentNode().getNodeType() == 8 && NodeHelper.isInlineContainer(end.getParentNode().getParentNode())) || NodeHelper.isInlineContainer(end.getParentNode()) || NodeHelper.isRunContainer(end.getParentNode()) || end.getRevisionLevel() == 4)
        {
            Node2 node = end;
            while (true)
            {
                for (Node2 sibling = node.getParentNode().getFirstChild(); sibling != node; sibling = sibling.getPreviousSibling())
                {
                    if (sibling == start)
                    {
                        return node;
                    }
                    if (!NodeHelper.isInlineType(sibling.getNodeType()))
                    {
                        return node;
                    }
                }
                node = node.getParentNode();
            }
        }
        return end;
    }

    /**
     * Walks a cursor from the start or the end of the base node, depending on its reversed flag.
     * The first non-inline content node decides the result: a type-22 node is returned, and
     * anything else, or running out of nodes, yields defaultValue.
     */
    private static Node2 findMatchingNode(NodeContext node, Node2 defaultValue)
    {
        NodeCursor2 cursor = node.isReversed() ? NodeCursor2.createAtStart(node.getBaseNode()) : NodeCursor2.createAtEnd(node.getBaseNode());
        while (cursor.moveTo(null, false, true, true, false, false))
        {
            final Node2 current;
            if (NodeHelper.isContentNode(current = cursor.getRoot()) && !NodeHelper.isInlineType(current.getNodeType()))
            {
                if (current.getNodeType() == 22)
                {
                    return current;
                }
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private NamedNode start;
    /**
     * Null until getEnd locates it when only the start was supplied.
     */
    private SmartArtNode end;
}
