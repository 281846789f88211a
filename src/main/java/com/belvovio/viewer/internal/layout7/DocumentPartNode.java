/*
 * A story node whose only child is one DataLabel, created on demand for part types 8 and 32 and
 * returned as both first and last child. reorderChildren deep-clones the nodes from the tail's
 * source node back to the nearest block node. It then links the copies in document order through a
 * NodeLinker and hangs the chain under a new parent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.engine.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

class DocumentPartNode extends StoryNode
{
    @Override
    final LayoutBox2 split()
    {
        // A split yields an empty node; the DataLabel is not carried over.
        return new DocumentPartNode();
    }

    @Override
    final LayoutNode2 getLayoutFor(DocumentPart2 documentPart)
    {
        switch (documentPart.getPartType())
        {
            case 8:
            case 32:
                // Both part types share one lazily created DataLabel, so repeated calls return the
                // same instance. Any other type throws.
                if (mPathPart == null)
                {
                    mPathPart = new DataLabel();
                    mPathPart.attachTo(this);
                }
                return mPathPart;

            default:
                throw new IllegalStateException("Unexpected part type.");
        }

    }

    @Override
    final DocumentPart2 getFirstChild()
    {
        // This is null until getLayoutFor has created the label.
        return mPathPart;
    }

    @Override
    final DocumentPart2 getLastChild()
    {
        return mPathPart;
    }

    final void reorderChildren(SpanComment newParent) throws Exception
    {
        // Copy the nodes back to the previous block node.
        // The copies are stored in two forms: list and map.
        LinkedListCursor<Argument> traversalCursor = ((PageBox) getPageBox()).getNodes().copy();
        // The walk starts at the tail's source node and moves backwards.
        traversalCursor.seek(((LayoutContext) getTail()).getSourceNode());

        final HashMap<Argument, Argument> nodeMap = new HashMap<Argument, Argument>();
        final ArrayList<Argument> nodeList = new ArrayList<Argument>();

        // The body runs at least once, so nodeList is never empty and prevModifiedNode is set by
        // the time the chain is attached. The walk stops at the start of the list or just before a
        // block-type node, which is not cloned. nodeMap maps each original node to its copy for
        // remap.
        while (true)
        {
            Argument node = traversalCursor.getCurrent();
            Argument nodeCopy = node.deepClone();
            Argument oldNode = node;
            ListUtil.add(nodeList, nodeCopy);
            ArchiveUtil.put(nodeMap, oldNode, nodeCopy);

            if (traversalCursor.movePrevious() == false
                    || CharClasses.isBlockType(traversalCursor.getCurrent().getType22()))
            {
                break;
            }
        }

        // Link the copies in reverse order and remap them to the following nodes.
        final int count = nodeList.size();
        Argument prevModifiedNode = null;
        NodeLinker linker = new NodeLinker((PageBox) getPageBox()); // Links are applied by commit().
        // nodeList holds the copies latest-first, so iterating from the end visits them in
        // document order while the cursor steps forward one node per copy.
        for (int i = nodeList.size() - 1; i >= 0; i--)
        {
            traversalCursor.moveNext();
            Argument nextModifiedNodeParent = traversalCursor.getCurrent();
            Argument nodeToUpdate = (Argument) nodeList.get(i);
            // The first call links null to the earliest copy; each later call chains the previous
            // copy to this one.
            linker.link(prevModifiedNode, nodeToUpdate);
            nodeToUpdate.remap(nodeMap, nextModifiedNodeParent);
            prevModifiedNode = nodeToUpdate;
        }
        // After the loop this is the copy of the tail's source node, the last in the chain. It and
        // newParent are attached to each other before the queued links are committed.
        prevModifiedNode.attachTo(newParent);
        newParent.attachTo(prevModifiedNode);
        linker.commit();
    }

    final SpanComment getParent()
    {
        return (SpanComment) getStyleSheet();
    }

    private DataLabel mPathPart;
}
