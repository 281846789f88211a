/*
 * Runs a full layout pass for a node. It finishes the node's layout, then, under a scope on the
 * owner's lock, recalculates dependencies for each direct child and applies a fixed sequence of
 * bound, offset, title and shift adjustments to every descendant. It ends with NodeLayout
 * visibility normalization, layout and refresh. The adjusters are fields, so one runner reuses
 * them across calls.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class PipelineRunner {

    private final ShiftAdjuster cellAnnotator = new ShiftAdjuster();
    private final RangeAdjuster layoutHelper = new RangeAdjuster();

    public final void process(LayoutNode node) {
        // finishLayout runs before the scope is entered, outside the owner's lock.
        node.finishLayout();

        try (Scope scope = node.getOwner().enter(new DelegatingStage(node.getOwner().getLock()))) {

            Iterator iterator = LayoutNode.childrenOf(node).iterate();
            try {
                while (iterator.hasNext()) {
                    LayoutNode child = (LayoutNode) iterator.next();
                    // For each direct child, dependencies are recalculated before its dependents
                    // are processed, and all children finish before any descendant is adjusted.
                    layoutHelper.recalcDependencies(child);
                    layoutHelper.processDependents(child);
                }
            } finally {
                // dispose the iterator when it is closeable
                if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }

            Iterator iterator1 = node.iterateDescendants().iterate();
            try {
                while (iterator1.hasNext()) {
                    LayoutNode descendant = (LayoutNode) iterator1.next();
                    layoutHelper.adjustRightBounds(descendant);
                    layoutHelper.adjustLeftBounds(descendant);
                    layoutHelper.refreshLimit(descendant);
                    layoutHelper.syncMinValue(descendant);
                    layoutHelper.updateOffsets(descendant);
                    layoutHelper.applyOffset(descendant);
                    layoutHelper.fillDefaultTitle(descendant);
                    cellAnnotator.shiftByFlag(descendant);
                    // refreshState comes last for each descendant, so it sees every adjustment
                    // made before it.
                    layoutHelper.refreshState(descendant);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator1, CloseableIterator.class)) {
                    ((CloseableIterator) iterator1).dispose();
                }
            }

            // Node-level layout follows only after all descendants are adjusted; layoutNode gets
            // both flags false.
            NodeLayout.normalizeVisibility(node);
            NodeLayout.layoutNode(node, false, false);
            NodeLayout.refreshLayout(node);
        }
    }
}
