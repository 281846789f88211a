/*
 * Keeps up to three marker nodes of a text range plus a shared index. applyIndex pushes the index
 * as a level onto each marker present, clearMarkers detaches and forgets the start and end
 * markers, and isEmptyBetween checks for text between them. leftBorder is touched only by
 * applyIndex.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Text range between a start marker and an end marker.
 */
final class TextSelectionRange
{
    Comment2 leftBorder;
    BookmarkStart startMarker;
    ParagraphNode endMarker;
    int index;

    final void applyIndex()
    {
        if (leftBorder != null)
        {
            leftBorder.setLevel(this.index);
        }

        if (startMarker != null)
        {
            startMarker.setLevel(this.index);
        }

        if (endMarker != null)
        {
            endMarker.setLevel(this.index);
        }
    }

    final void clearMarkers()
    {
        if (startMarker != null)
        {
            if (startMarker.getParentNode() != null)
            {
                // Only attached markers are removed, but the field is cleared either way, so both
                // has-methods report false afterwards.
                startMarker.remove();
            }
            startMarker = null;
        }

        if (endMarker != null)
        {
            if (endMarker.getParentNode() != null)
            {
                endMarker.remove();
            }
            endMarker = null;
        }
    }

    final boolean hasStartMarker()
    {
        if (startMarker != null)
        {
            return true;
        }
        return false;
    }

    final boolean hasEndMarker()
    {
        if (endMarker != null)
        {
            return true;
        }
        return false;
    }

    private boolean sameParent()
    {
        if (this.hasStartMarker() && this.hasEndMarker() && startMarker.getParentNode() == endMarker.getParentNode())
        {
            return true;
        }
        return false;
    }

    final boolean isEmptyBetween()
    {
        // Markers in different parents, or a missing marker, count as not empty.
        if (!this.sameParent())
        {
            return false;
        }
        // Walks backward from the start marker through previous siblings, including the start
        // marker itself, until the end marker or the first sibling; any node with a text length
        // above zero makes the range non-empty.
        for (Node2 node = startMarker; node != null && node != endMarker; node = node.getPreviousSibling())
        {
            if (node.getTextLength() > 0)
            {
                return false;
            }
        }
        return true;
    }
}
