/*
 * Works out which list entries lie below other selected entries and drops them from the list.
 * pruneDuplicates first keeps only nodes that pass VisibleFilter and fail FlagCondition. It then
 * walks all descendants of each kept node through collectByIndex, gathering them into a dictionary
 * keyed by an integer field. Only after that walk is each gathered node passed to removeItem on
 * the original list, whether or not it was in it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class LayoutIndexer
{
    /**
     * Depth-first: each child is recorded before its own children are visited. The first node seen
     * for a given number wins, so a later descendant with the same number is not recorded and is
     * therefore not removed.
     */
    private void collectByIndex(final LayoutNode node, final Dictionary2<Integer, LayoutNode> result) {
        final Iterator enumerator = node.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                final LayoutNode descendant = (LayoutNode) enumerator.next();
                // The key is the integer read through getTyped with the TYPE_1_INT field code.
                final int number = (Integer) descendant.getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode());
                if (!result.containsKey(number)) {
                    result.addItem(number, descendant);
                }
                this.collectByIndex(descendant, result);
            }
        }
        finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }
        }
    }
    
    // removes from the list every node that is found below one of the selected nodes
    final void pruneDuplicates(final VersionedList<LayoutNode> root) {
        // Hidden nodes and those matching FlagCondition do not act as starting points, though they
        // are still removed when they sit below a kept node.
        final VersionedList<LayoutNode> filtered = CommonUtils.filter(root, new AndPredicate(new VisibleFilter(), new NotPredicate<LayoutNode>(new FlagCondition())));
        final Dictionary2<Integer, LayoutNode> found = new Dictionary2<Integer, LayoutNode>();
        final Iterator enumerator = filtered.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                this.collectByIndex((LayoutNode) enumerator.next(), found);
            }
        }
        finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }
        }
        final Iterator enumerator2 = found.entries();
        try {
            while (enumerator2.hasNext()) {
                root.removeItem((LayoutNode) ((KeyValuePair2) enumerator2.next()).getValue());
            }
        }
        finally {
            if (TypeHelper.isSpecialIterator(enumerator2, CloseableIterator.class)) {
                ((CloseableIterator) enumerator2).close();
            }
        }
    }
}
