/*
 * Base for steps that attach layout nodes to nodes found through an index map, alongside a page
 * context. Subclasses implement execute. They use addToTarget to hang a node under the node at its
 * index, or insertSorted to take a parent and TYPE_10 value from the nodes before it in a list.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.VersionedList;

abstract class SortedPageInserter
{

    private final Context pageContext;

    private final Dictionary3<Integer, LayoutNode> indexMap;

    protected SortedPageInserter(Context pageContext, Dictionary3<Integer, LayoutNode> indexMap)
    {
        this.pageContext = pageContext;
        this.indexMap = indexMap;
    }

    public abstract void execute();

    /**
     * A negative index is treated as 0. When no node has that index, the fixup is dropped without
     * error. The TYPE_101 value read before the child is added is written back as a copy
     * afterwards.
     */
    protected final void addToTarget(LayoutNode fixup)
    {
        int targetIndex = (fixup.getIndex() < 0) ? (0) : fixup.getIndex();

        LayoutNode target = null;
        LayoutNode[] targetHolder = new LayoutNode[]{target};
        boolean notFound = !this.getIndexMap().tryGetValue(targetIndex, targetHolder);
        target = targetHolder[0];
        if (notFound)
        {
            return;
        }

        FlagPair flags = target.getProperty(FieldTypeCodes.TYPE_101_OBJ.getKey()).copy();
        target.getChildren6().add(fixup);
        target.setProperty(FieldTypeCodes.TYPE_101_OBJ.getKey(), (Object)
                flags.copy());
    }

    /**
     * Walks back from currentIndex - 1 to the nearest node whose TYPE_1 value is smaller than the
     * anchor's. If that node's TYPE_0 is positive, the anchor takes its parent and TYPE_10.
     * Otherwise the anchor becomes its child with TYPE_10 + 1. For TYPE_1 values 1, 2, 5, anchor 3
     * and currentIndex 3, the walk stops at the node holding 2.
     */
    protected final void insertSorted(LayoutNode anchor, VersionedList<LayoutNode> list, int currentIndex)
    {
        while (currentIndex > 0)
        {
            LayoutNode candidate = (LayoutNode) list.getAt(--currentIndex);

            if (candidate.getProperty(FieldTypeCodes.TYPE_1_INT.getKey()) < anchor.getProperty(FieldTypeCodes.TYPE_1_INT.getKey()))
            {
                if (candidate.getProperty(FieldTypeCodes.TYPE_0_INT.getKey()) > 0)
                {
                    anchor.setParent(candidate.getParent());
                    anchor.setProperty(FieldTypeCodes.TYPE_10_INT.getKey(),
                            candidate.getProperty(FieldTypeCodes.TYPE_10_INT.getKey()));
                }
                else
                {
                    anchor.setParent(candidate);
                    anchor.setProperty(FieldTypeCodes.TYPE_10_INT.getKey(), candidate
                            .getProperty(FieldTypeCodes.TYPE_10_INT.getKey()) + 1);
                }
                return;
            }
        }

        // When no smaller node exists, the anchor copies the parent and TYPE_10 of element 0, so
        // the list must not be empty.
        anchor.setParent(list.getAt(0).getParent());
        anchor.setProperty(FieldTypeCodes.TYPE_10_INT.getKey(), (Integer)
                list.getAt(0).getProperty(FieldTypeCodes.TYPE_10_INT.getKey()));
    }

    protected final Context getPageContext()
    {
        return pageContext;
    }

    protected final Dictionary3<Integer, LayoutNode> getIndexMap()
    {
        return indexMap;
    }
}
