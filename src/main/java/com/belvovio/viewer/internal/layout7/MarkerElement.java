/*
 * Sorts layout nodes into separate lists by node type, and keeps a graph of Buffer2 vertices in
 * which each destination has one incoming edge with a source and a flag. add checks contains
 * first, so a node appears at most once, while addEdge, isMarked, collectDependents and
 * getEdgeVertices share the edges map. setCurrent keeps currentAnchor in step with current, and
 * copy clones the lists and edges into a fresh instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

final class MarkerElement {
    private ArrayList<PositionBase> sources;
    private ArrayList<Element4> textElements = new ArrayList<Element4>();
    private ArrayList<Element4> blockElements = new ArrayList<Element4>();
    private ArrayList<Element4> lineElements = new ArrayList<Element4>();
    private ArrayList<Element4> compositeElements = new ArrayList<Element4>();
    private ArrayList<Element4> imageElements = new ArrayList<Element4>();
    private ArrayList<Element4> markerElements = new ArrayList<Element4>();
    private HashMap<Buffer2, Edge> edges = new HashMap<Buffer2, Edge>();
    private ArrayList<Buffer2> orderedVertices = new ArrayList<Buffer2>();
    private Element4 current;
    private ShapeConnectorPair currentAnchor;
    private boolean frozen;
    private boolean allowCycles;
    private int depth;

    MarkerElement(ArrayList<PositionBase> sources, boolean allowCycles) {
        this.sources = sources;
        frozen = false;
        this.allowCycles = allowCycles;
    }

    /**
     * The copy gets the same sources and allowCycles plus this instance's list elements and edge
     * entries in its own lists and map; the Edge objects are shared, and current, currentAnchor,
     * frozen and depth keep their initial values.
     */
    final MarkerElement copy() {
        MarkerElement result = new MarkerElement(sources, allowCycles);

        ListUtil.addAll(result.textElements, textElements);
        ListUtil.addAll(result.blockElements, blockElements);
        ListUtil.addAll(result.compositeElements, compositeElements);
        ListUtil.addAll(result.lineElements, lineElements);
        ListUtil.addAll(result.imageElements, imageElements);
        ListUtil.addAll(result.markerElements, markerElements);

        for (Map.Entry<Buffer2, Edge> entry : edges.entrySet()) {
            ArchiveUtil.put(result.edges, entry.getKey(), entry.getValue());
        }

        ListUtil.addAll(result.orderedVertices, orderedVertices);
        return result;
    }

    // Puts the node into the list that belongs to its node type.
    final void add(Element4 node) {
        // The contains check means adding the same node twice has no effect.
        if (contains(node)) {
            return;
        }
        // The numeric type is tested before Formattable, so a Formattable node of type 8 lands in
        // blockElements, while a Formattable node of an unlisted type falls through to
        // textElements and a non-Formattable one of an unlisted type throws.
        switch (node.getNodeType()) {
            case 8: {
                ListUtil.add(blockElements, node);
                return;
            }
            case 6: {
                ListUtil.add(lineElements, node);
                return;
            }
            case 7: {
                ListUtil.add(compositeElements, node);
                return;
            }
            case 5: {
                ListUtil.add(imageElements, node);
                return;
            }
            case 28: {
                ListUtil.add(markerElements, node);
                return;
            }
        }
        if (node instanceof Formattable) {
            ListUtil.add(textElements, node);
            return;
        }
        throw new IllegalStateException("Wrong node type.");
    }

    /**
     * Uses the same dispatch as add, so the two switches must keep matching codes; a
     * non-Formattable node of an unlisted type yields false here instead of throwing.
     */
    final boolean contains(Element4 node) {
        switch (node.getNodeType()) {
            case 8: {
                return blockElements.contains(node);
            }
            case 6: {
                return lineElements.contains(node);
            }
            case 7: {
                return compositeElements.contains(node);
            }
            case 5: {
                return imageElements.contains(node);
            }
            case 28: {
                return markerElements.contains(node);
            }
        }
        return node instanceof Formattable && textElements.contains(node);
    }

    final void addEdge(Buffer2 src, Buffer2 dst, boolean flag) {
        // The first edge recorded for a destination wins: a later call with the same dst, even
        // with another src or flag, leaves the map unchanged.
        if (!edges.containsKey(dst)) {
            ArchiveUtil.put(edges, dst, new Edge(src, flag));
        }
    }

    final boolean isMarked(Buffer2 src) {
        // Returns the flag of the first edge whose source is src by reference; HashMap order is
        // unspecified, so if src feeds several destinations with different flags the result
        // follows map order.
        for (Edge edge : edges.values()) {
            if (edge.getVertex() != src) continue;
            return edge.isFlagged();
        }
        return false;
    }

    final ArrayList<Buffer2> collectDependents(Buffer2 target) {
        ArrayList<Buffer2> toProcess = new ArrayList<Buffer2>();
        for (Map.Entry<Buffer2, Edge> entry : edges.entrySet()) {
            // Keeps destinations whose edge comes from target by reference, leaving out any for
            // which matches(target) is true, then orders them with NodeComparator.
            if (entry.getValue().getVertex() != target || entry.getKey().matches(target)) continue;
            ListUtil.add(toProcess, entry.getKey());
        }
        NodeComparator.sort(toProcess);
        return toProcess;
    }

    final boolean hasNestedMarker(Element4 container, boolean skipHelpers) {
        if (!container.isComposite()) {
            return false;
        }
        // Walks only direct children via nextSibling(container); a child counts when it is an
        // IndentPair not yet in these lists, and helper children are passed over only when
        // skipHelpers is true.
        Element4 child = ((CompositeNode)container).getFirstChild();
        while (child != null) {
            if ((!NodeHelper.isHelper(child) || !skipHelpers) && child instanceof IndentPair && !this.contains(child)) {
                return true;
            }
            child = child.nextSibling(container);
        }
        return false;
    }

    final Element4 getCurrent() {
        return current;
    }

    final void setCurrent(Element4 value) {
        current = value;
        // An anchor is built only for a Span with a start or an end; the flag passed is whether
        // the end is set, so a span with only a start gets createWriter(value, false), and any
        // other value clears currentAnchor.
        Span span = ArchiveUtil.<Span>cast(value, Span.class);
        currentAnchor = span != null && (span.getStart() != null || span.getEnd() != null) ? AnchorFactory.createWriter(value, span.getEnd() != null) : null;
    }

    final ShapeConnectorPair getCurrentAnchor() {
        return currentAnchor;
    }

    final ArrayList<Element4> getTextElements() {
        return textElements;
    }

    final ArrayList<Element4> getBlockElements() {
        return blockElements;
    }

    final ArrayList<Element4> getLineElements() {
        return lineElements;
    }

    final ArrayList<Element4> getCompositeElements() {
        return compositeElements;
    }

    final ArrayList<Element4> getImageElements() {
        return imageElements;
    }

    final ArrayList<Element4> getMarkerElements() {
        return markerElements;
    }

    final ArrayList<Buffer2> getOrderedVertices() {
        return orderedVertices;
    }

    final ArrayList<Buffer2> getEdgeVertices() {
        // Distinct source vertices, tested with contains, in the map's iteration order.
        ArrayList<Buffer2> result = new ArrayList<Buffer2>();
        for (Edge edge : edges.values()) {
            if (result.contains(edge.getVertex())) continue;
            ListUtil.add(result, edge.getVertex());
        }
        return result;
    }

    final ArrayList<PositionBase> getSources() {
        return sources;
    }

    final boolean isFrozen() {
        return frozen;
    }

    final boolean isAllowCycles() {
        return allowCycles;
    }

    final int getDepth() {
        return depth;
    }

    static final class Edge {
        private Buffer2 vertex;
        private boolean flag;

        Edge(Buffer2 src, boolean flag) {
            vertex = src;
            this.flag = flag;
        }

        final Buffer2 getVertex() {
            return vertex;
        }

        final boolean isFlagged() {
            return flag;
        }
    }

    static final class NodeComparator
    implements Comparator {
        private NodeComparator() {
        }

        static void sort(ArrayList<Buffer2> nodes) {
            Collections.sort(nodes, new NodeComparator());
        }

        private static int compareVertices(Buffer2 a, Buffer2 b) {
            // Identity gives 0; otherwise the order rests wholly on precedes, so sorting is
            // consistent only if precedes orders any two distinct vertices one way.
            if (a == b) {
                return 0;
            }
            return a.precedes(b) ? -1 : 1;
        }

        public final int compare(Object a, Object b) {
            return NodeComparator.compareVertices((Buffer2)a, (Buffer2)b);
        }
    }
}
