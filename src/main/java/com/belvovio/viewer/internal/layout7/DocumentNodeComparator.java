/*
 * Sorts floating elements in document order. Each element is resolved to a Node2 through its
 * reference object, and the order of two nodes comes from Node2.precedes. Only three node types
 * can be resolved, and any other type makes the sort throw.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Orders floating objects by the position of their document nodes.
 */
final class DocumentNodeComparator implements Comparator {
    static void sort(final ArrayList<Element6> list) {
        Collections.sort(list, new DocumentNodeComparator());
    }

    private static int compareNodes(final Element6 a, final Element6 b) {
        try {
            Node2 nodeA = toDocumentValue(a);
            Node2 nodeB = toDocumentValue(b);
            // Equal nodes compare as 0; for unequal nodes precedes decides, so the result is
            // always -1 or 1 and never 0 in that case.
            if (nodeA.equals(nodeB)) {
                return 0;
            }
            return Node2.precedes(nodeA, nodeB) ? -1 : 1;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Node2 toDocumentValue(final Element6 floater) {
        // Type 21537 holds ShapeData directly, 21514 holds a ShapeNode2 whose data is ShapeData,
        // and 21595 holds CellMetrics whose picture carries the floating node.
        switch (floater.getNodeType()) {
            case 21537: {
                final SectionBreakRun run = (SectionBreakRun) ((ShapeData) floater.getReference()).getBreakRun();
                return run.getDocument();
            }
            case 21514: {
                final ShapeNode2 marker = (ShapeNode2) floater.getReference();
                final SectionBreakRun run2 = (SectionBreakRun) ((ShapeData) marker.getData()).getBreakRun();
                return run2.getDocument();
            }
            case 21595: {
                final CellMetrics hasCaption = (CellMetrics) floater.getReference();
                return ((PictureShape) hasCaption.getPicture()).getFloatingNode().getDocument();
            }
            default: {
                throw new IllegalArgumentException("Cannot get document node property from the specified reference object.\r\nParameter name: floater");
            }
        }
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        return compareNodes((Element6) o1, (Element6) o2);
    }
}
