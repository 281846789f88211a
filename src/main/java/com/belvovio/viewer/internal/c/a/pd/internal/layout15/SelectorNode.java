/*
 * Base class for selector elements, plus the static walk that runs them over an Annotation2
 * traversal. walk steps through each position and tries the nodes in array order, stopping at the
 * first that accepts. It resets the traversal at that position unless a node accepted and the
 * traversal keeps the match. The result is the traversal's final visibility rather than a built
 * layout. parse builds the traversal from the source, handle type, items and groups, then walks at
 * every depth.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout15;

import com.belvovio.viewer.internal.c.a.pd.internal.layoutdata.LayoutOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutdata.LayoutResult;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public abstract class SelectorNode extends LayoutElement implements SelectorVisitor {

    protected SelectorNode(String bound, int elementType, int flags, int count, Blend mergeBlend) {
        super(bound, elementType, flags, count, mergeBlend);
    }

    // With a non-negative depth, only the first node accepted at that depth counts.
    public static boolean walk(Annotation2 traversal, SelectorNode[] nodes, int depth) {
        // depth counts from the starting depth: with baseline 0 and depth 2, only positions at
        // depth 2 are tried.
        int baseline = traversal.getDepth();
        boolean matched = false;
        while (traversal.hasNext()) {
            boolean visited = false;
            // After the first accepted node at the chosen depth, later positions are not offered,
            // but the walk continues to the last position.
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
            // Reset runs at positions no node accepted and at those whose match the traversal does
            // not keep.
            if (!visited || !traversal.keepsMatch()) {
                traversal.reset();
            }
            traversal.moveNext();
        }
        // The answer is whatever visibility the traversal holds after the last position.
        return traversal.isVisible();
    }

    public static boolean parse(LayoutResult sourceItem, String currentItem, String nextItem,
                                String group, int handleType, SelectorNode[] nodes,
                                int[] items, int[][] groups, LayoutOptions traverseFlags) {
        Annotation2 traversal = new Annotation2(sourceItem, currentItem, nextItem, group, handleType, items, groups, traverseFlags);
        // A depth of -1 lets nodes be tried at every depth without stopping after a match.
        return walk(traversal, nodes, -1);
    }

    @Override
    public int getKind() {
        return LayoutRegistry.SELECTOR_KIND;
    }

    @Override
    public String describe() {
        return SelectorNames.getName(this.getTypeCode());
    }

    @Override
    public boolean matches(LayoutElement element) {
        // Matches only elements that are themselves SelectorNode instances.
        return TypeHelper.isInstanceOf(element, SelectorNode.class);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public boolean accept(Annotation2 visitor) {
        // Returning false means this base class never accepts a traversal visit on its own.
        return false;
    }
}
