/*
 * Inline node of type 6 that can pair only with a node of type 7 and never allows splitting.
 * Pairing is refused when this node is null, when it directly follows a type-10 sibling, or when a
 * type-6 bracket lies between the two nodes. Otherwise ShapeNode3 decides.
 */
package com.belvovio.viewer.internal.layout7;

class TextSegmentNode extends FixedPriorityStage
{
    TextSegmentNode(MarkdownText r, int startOffset)
    {
        super(r, startOffset);
    }

    @Override
    final boolean isSiblingCompatible(InlineNode node)
    {
        if (node.getType() != 7)
        {
            return false;
        }
        else if (isNull())
        {
            return false;
        }
        else if (isAdjacentToPrevious())
        {
            return false;
        }
        else
        {
            if (MarkdownUtils.findBracketBetween(6, this, node) != null)
                return false;

            return ShapeNode3.isCompatible(this, node);
        }
    }

    @Override
    final int getType()
    {
        return 6;
    }

    @Override
    protected final boolean isSplitAllowed()
    {
        return false;
    }

    // <summary>
// Checks whether the previous sibling is of type 10 and ends directly before this node starts.
// </summary>
    private boolean isAdjacentToPrevious()
    {
        if (getPreviousSibling() == null || getPreviousSibling().isNull())
            return false;

        InlineNode prev = (InlineNode)getPreviousSibling();
        if (prev.getType() != 10)
            return false;

        // Adjacent means the sibling's end offset plus one equals this node's start offset. For
        // example, an end of 4 and a start of 5 count as adjacent.
        if (prev.getEndOffset() + 1 == getStartOffset())
            return true;

        return false;
    }
}
