/*
 * Builds a tree of layout nodes from a flat list. placeItems sorts the list with IndexComparator
 * and makes the first node the context's root. When that node's TYPE_0_INT is above zero, it
 * inserts a fresh root ahead of it, then runs space distribution, position updates and item
 * preparation on that root. placeChildren walks the rest of the list recursively, using each
 * node's TYPE_10_INT as its depth and the TYPE_4_OBJ flag to mark nodes that never open a branch.
 * The sorted, possibly extended list is then stored in the context's layoutItems.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

class ItemPlacer {

    private final PositionUpdater sorter = new PositionUpdater();

    public final void placeItems(Context context, VersionedList<LayoutNode> items) {
        // An empty list leaves the context untouched.
        if (items.size() > 0) {
            items.sort(new IndexComparator());
            context.setRoot(items.getAt(0));
            context.getRoot().setContext(context);
            context.getRoot().setParent(null);
            if ((Integer)context.getRoot().getAttrTyped(Integer.class, FieldTypeCodes.TYPE_0_INT.getKey()) > 0) {
                context.setRoot(new LayoutNode(context, (LayoutNode)null));
                context.resetLayout();
                context.getRoot().setContext(context);
                items.insert(0, context.getRoot());
                // The new root sits at index 0, so placement still starts at index 1, and the
                // former first node becomes a child of the new root.
                this.placeChildren(items, context.getRoot(), 1, 1);
                NodeLayout.distributeSpace(context.getRoot());
                this.sorter.update(context.getRoot());
                context.getRoot().propagateFlag(true);
                context.getRoot().prepareItems();
            } else {
                // Here the first node stays root, and placement starts after it at index 1 with
                // depth 1.
                this.placeChildren(items, context.getRoot(), 1, 1);
                context.getRoot().propagateFlag(true);
            }

            context.layoutItems.setItems(items);
        }

    }

    // Returns the index of the first item that was not placed under x.
    private int placeChildren(IndexedList<LayoutNode> items, LayoutNode x, int index, int order) {
        boolean hasChild = false;
        int i = index;

        // The loop stops at the end of the list, or at the first unflagged node whose TYPE_10_INT
        // is below order, because that node belongs to an ancestor level.
        while(i < items.size() && !this.isWithinDepth(items, i, order)) {
            LayoutNode current = items.getAt(i);
            current.setContext(x.getOwner());
            // A flagged node met before x has any child goes to x's parent instead, or into no
            // child list when x has no parent. Once x has a child, flagged nodes go under x.
            if (current.<FlagPair> getAttrTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue() && !hasChild) {
                if (x.getParent() != null) {
                    x.getParent().getChildren6().add(current);
                }

                ++i;
            } else {
                x.getChildren6().add(current);
                hasChild = true;
                if (this.isBranchStart(items, i)) {
                    // The recursion places the following nodes under current, at one level deeper
                    // than current's TYPE_10_INT, and the loop resumes at the index it returns.
                    i = this.placeChildren(items, current, i + 1, (Integer)current.getAttrTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.getKey()) + 1);
                } else {
                    ++i;
                }
            }
        }

        return i;
    }

    private boolean isBranchStart(IndexedList<LayoutNode> items, int index) {
        LayoutNode currentElement = items.getAt(index);
        if (currentElement.<FlagPair> getAttrTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue()) {
            return false;
        } else {
            // Flagged nodes after the current one are skipped, and the first unflagged one
            // decides. For example, depths 2 then 3 make a branch start, while 2 then 2 do not.
            for(int i = index; i + 1 < items.size(); ++i) {
                LayoutNode nextElement = items.getAt(i + 1);
                if (!nextElement.<FlagPair> getAttrTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue()) {
                    return (Integer)currentElement.getAttrTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.getKey()) < nextElement.<Integer> getAttrTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.getKey());
                }
            }

            return false;
        }
    }

    private boolean isWithinDepth(IndexedList<LayoutNode> items, int i, int depth) {
        if (i < items.size() && i > -1) {
            LayoutNode current = items.getAt(i);
            // A flagged node never ends a level.
            return current.<FlagPair> getAttrTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue() ? false : (Integer)current.getAttrTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.getKey()) < depth;
        } else {
            return false;
        }
    }
}
