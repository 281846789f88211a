/*
 * Layout box whose node count is the smallest list depth among its collected boxes, or 0 when none
 * are collected.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class MinExtentLayout extends LayoutBox {
    public MinExtentLayout(Graph graph, ListItem provider, IteratorAttributes attributes) {
        super(graph, provider, attributes);
    }

    @Override
    public final int getNodeCount() {
        ArrayList leaves = collectBoxes();
        if (leaves.size() == 0) return 0;
        // Starting at Integer.MAX_VALUE lets the first depth win; depths 3, 1, 2 give 1.
        int minDepth = Integer.MAX_VALUE;
        for (Object obj : leaves) {
            minDepth = Math.min(minDepth, ListDepthCalculator.getDepth((ListItem) obj));
        }
        return minDepth;
    }
}
