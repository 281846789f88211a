/*
 * Collects the input for a triangulation. Nodes are added by coordinate and deduplicated through
 * the list's containment check, and each newly stored node widens the shared bounding box. Edges
 * are stored as pairs of node indices with a relation tag. The points and regions lists are
 * exposed but nothing here fills them. Accessors return the lists and box themselves, not copies,
 * so callers see later changes.
 */
package com.belvovio.viewer.internal.delaunay;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

public class Graph {
    private final ItemList<Site> nodes;
    private final ItemList<Link> edges;
    private final ItemList<Point2> points;
    private final ItemList<CrossPaintContext> regions;

    private final BoundingBox boundingBox;


    public Graph() {
        this(3);
    }


    /**
     * nodeCapacity only sizes the node list; the other lists start with their default capacity.
     */
    Graph(int nodeCapacity) {
        nodes = new ItemList<Site>(nodeCapacity);
        edges = new ItemList<Link>();
        points = new ItemList<Point2>();
        regions = new ItemList<CrossPaintContext>();
        boundingBox = new BoundingBox();
    }


    final BoundingBox getBoundingBox() {
        return boundingBox;
    }

    final IndexedTermList<Site> getNodes() {
        return nodes;
    }


    final boolean hasEdges() {
        return edges.size() > 0;
    }

    final ICollection2<Link> getEdges() {
        return edges;
    }


    public final ICollection2<Point2> getPoints() {
        return points;
    }

    final ICollection2<CrossPaintContext> getRegions() {
        return regions;
    }


    /**
     * Public entry that adds a node with state 0.
     */
    public final int addNode(double x, double y, int index) {
        return insertNode(x, y, 0, index);
    }


    /**
     * If an equal site is already stored, nothing is added and the bounding box is left alone. The
     * returned index is read from the stored matching entry, so a duplicate coordinate yields the
     * earlier site's index rather than the new one.
     */
    final int insertNode(double x, double y, int state, int index) {
        Site site = new Site(x, y, state, index);
        if (!nodes.containsItem(site)) {
            nodes.addItem(site);
            boundingBox.inflate(x, y);
        }
        return (nodes.get_Item(nodes.indexOf(site))).getSiteIndex();
    }


    public final void addEdge(int src, int dst) {
        addLink(src, dst, 0);
    }


    /**
     * Only self-loops and negative indices are rejected. An index past the end of the node list is
     * accepted, and a repeated pair is stored again.
     */
    final void addLink(int src, int dst, int relation) {
        if (src == dst || src < 0 || dst < 0) {
            throw new NotSupportedException2("Invalid endpoints.");
        }
        edges.addItem(new Link(src, dst, relation));
    }
}
