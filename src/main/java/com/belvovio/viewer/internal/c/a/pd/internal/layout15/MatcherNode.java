/*
 * Base class for matcher elements, plus the static walk that runs them over a LayoutCursor. walk
 * moves the cursor through each position, offers it to the nodes in array order until one accepts,
 * and finishes the layout at that position unless a node accepted and the cursor keeps the match.
 * It then returns what the cursor built. parse creates the cursor over a source result and walks
 * at every depth.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout15;

import com.belvovio.viewer.internal.c.a.pd.internal.layoutdata.LayoutOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutdata.LayoutResult;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public abstract class MatcherNode extends LayoutElement implements MatcherVisitor {

    public MatcherNode(String bound, int elementType, int flags, int count, Blend mergeBlend) {
        super(bound, elementType, flags, count, mergeBlend);
    }

    // With a non-negative depth, only the first node accepted at that depth counts.
    public static LayoutResult walk(LayoutCursor traversal, MatcherNode[] nodes, int depth) {
        // depth is relative to the cursor's starting depth: with baseline 2 and depth 1, only
        // positions at depth 3 are tried.
        int baseline = traversal.getDepth();
        boolean matched = false;
        while (traversal.hasNext()) {
            boolean visited = false;
            // Once matched is set, no later position is offered to any node, though the loop still
            // runs to the end.
            if (!matched && traversal.canMatch()) {
                int nodeCount = nodes.length;
                for (int nodeIndex = 0; !visited && nodeIndex < nodeCount; nodeIndex++) {
                    if (depth < 0) {
                        visited = traversal.accept(nodes[nodeIndex]);
                    } else if (traversal.getDepth() == baseline + depth) {
                        visited = traversal.accept(nodes[nodeIndex]);
                        if (visited) {
                            matched = true;
                        }
                    }
                }
            }
            // Positions that no node took, or whose match the cursor does not keep, are finished
            // here.
            if (!visited || !traversal.keepsMatch()) {
                traversal.finishLayout();
            }
            // The cursor always moves on, so the loop ends only when hasNext reports false.
            traversal.moveNext();
        }
        return traversal.build();
    }

    public static LayoutResult parse(LayoutResult sourceItem, String currentItem, String nextItem, String group, MatcherNode[] nodes, LayoutOptions traverseFlags) {
        LayoutCursor traversal = new LayoutCursor(sourceItem, currentItem, nextItem, group, traverseFlags);
        // A depth of -1 offers every position, at any depth, to the nodes.
        return walk(traversal, nodes, -1);
    }

    @Override
    public int getKind() {
        return LayoutRegistry.MATCHER_KIND;
    }

    @Override
    public String describe() {
        return MatcherNames.getName(this.getTypeCode());
    }

    @Override
    public boolean matches(LayoutElement element) {
        // Only other MatcherNode instances match.
        return TypeHelper.isInstanceOf(element, MatcherNode.class);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public boolean accept(LayoutCursor visitor) {
        // A plain matcher never reports a cursor visit as accepted unless a subclass overrides
        // this.
        return false;
    }
}
