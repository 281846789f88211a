/*
 * Builds a loop's topology from an id-to-entity map in four passes inside resolve. First come the
 * coedges chained from the loop's own references, held in fins. Then come the edges that fins
 * point to, then the vertices and curve geometry that those edges point to, and last the points
 * that the vertices point to. Each pass reads the list filled by the one before it, so the passes
 * must run in this order. addIfType matches exact types only and skips duplicates. merge appends
 * another loop's ellipse curves.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.core.formats.cad.brep.data.DataElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Loop extends Entity2 {
    private ItemList<Coedge> fins = new ItemList<Coedge>();
    private ItemList<Edge> coedges = new ItemList<Edge>();
    private ItemList<StraightCurve> edges = new ItemList<StraightCurve>();
    private ItemList<Vertex> vertices = new ItemList<Vertex>();
    private ItemList<Point2> segments = new ItemList<Point2>();
    private ItemList<EllipseCurve> curves = new ItemList<EllipseCurve>();
    private ItemList<IntcurveCurve> intcurves = new ItemList<IntcurveCurve>();
    /**
     * Set once a chain walk meets a coedge already in fins, and never reset here. After that,
     * collectFins returns at once for this loop.
     */
    private boolean finished;

    public ItemList<EllipseCurve> getCurves() {
        return this.curves;
    }

    public ItemList<IntcurveCurve> getIntcurves() {
        return intcurves;
    }

    public ItemList<StraightCurve> getEdges() {
        return this.edges;
    }

    public ItemList<Point2> getSegments() {
        return this.segments;
    }

    public ItemList<Edge> getCoedges() {
        return coedges;
    }

    @Override
    public String getTypeName() {
        return "loop";
    }

    public void resolve(Dictionary2<Integer, Entity2> dc) {
        DataElement ids = getIds();
        int len = ids.size();
        for (int i = 0; i < len; ++i) {
            int fid = ids.get(i);
            if (dc.containsKey(fid)) {
                Entity2 e = dc.get_Item(fid);
                // A coedge referenced directly gets this loop, but it lands in fins only if the
                // chain from it leads back to it.
                if (DelegateUtils.getTypeInfo(e) == TypeHelper.typeOf(Coedge.class)) {
                    Coedge c = (Coedge) e;
                    c.setLoop(this);
                    this.collectFins(dc, c);
                }
            }
        }

        len = this.fins.size();
        for (int i = 0; i < len; ++i) {
            Coedge c = this.fins.get_Item(i);
            ids = c.getIds();
            int len2 = ids.size();
            for (int j = 0; j < len2; ++j) {
                int fid = ids.get(j);
                if (dc.containsKey(fid)) {
                    // If a fin references several Edges, each one is set in turn, so the last one
                    // wins.
                    Edge e2 = (Edge) (TypeHelper.as(dc.get_Item(fid), Edge.class));
                    if (e2 != null) {
                        addIfType(Edge.class, dc.get_Item(fid), this.coedges);
                        this.fins.get_Item(i).setEdge(e2);
                    }
                }
            }
        }

        len = this.coedges.size();
        for (int i = 0; i < len; ++i) {
            Edge e = this.coedges.get_Item(i);
            ids = e.getIds();
            int len3 = ids.size();
            for (int j = 0; j < len3; ++j) {
                int fid = ids.get(j);
                if (dc.containsKey(fid)) {
                    Entity2 e2 = dc.get_Item(fid);
                    this.addIfType(Vertex.class, e2, this.vertices);
                    this.addIfType(StraightCurve.class, e2, this.edges);
                    this.addIfType(EllipseCurve.class, e2, this.curves);
                    this.addIfType(IntcurveCurve.class, e2, this.intcurves);

                    // The first vertex on an edge becomes its start and each later one overwrites
                    // the end. For example, ids [v1, v2, v3] give start v1 and end v3, and an edge
                    // with a single vertex has no end.
                    if (TypeHelper.isInstance(dc.get_Item(fid), Vertex.class)) {
                        if (this.coedges.get_Item(i).getStartVertex() == null) {
                            this.coedges.get_Item(i).setStartVertex((Vertex) (dc.get_Item(fid)));
                        } else {
                            this.coedges.get_Item(i).setEndVertex((Vertex) (dc.get_Item(fid)));
                        }
                    } else if (TypeHelper.isInstance(dc.get_Item(fid), EdgeUse.class)) {
                        // If an edge references several EdgeUse entities, the last one becomes its
                        // edge use.
                        this.coedges.get_Item(i).setEdgeUse((EdgeUse) (dc.get_Item(fid)));
                    }
                }
            }
        }

        len = this.vertices.size();
        for (int i = 0; i < len; ++i) {
            Vertex v = this.vertices.get_Item(i);
            ids = v.getIds();
            int len4 = ids.size();
            for (int j = 0; j < len4; ++j) {
                int fid = ids.get(j);
                if (dc.containsKey(fid)) {
                    // Each Point2 a vertex references becomes that vertex's point and is added to
                    // segments, so the last match wins.
                    Point2 p = (Point2) (TypeHelper.as(dc.get_Item(fid), Point2.class));
                    if (p != null) {
                        this.addIfType(Point2.class, dc.get_Item(fid), this.segments);
                        this.vertices.get_Item(i).setPoint(p);
                    }
                }
            }
        }
    }

    /**
     * The exact runtime type must match, so subclasses are left out. containsItem keeps each
     * entity in the list at most once.
     */
    private <T> void addIfType(Class type, Entity2 e, ItemList<T> list) {
        if (DelegateUtils.getTypeInfo(e) == TypeHelper.typeOf(type)) {
            if (!list.containsItem((T) e)) {
                list.addItem((T) e);
            }
        }
    }

    private void collectFins(Dictionary2<Integer, Entity2> dc, Coedge c) {

        // Repeats until finished is set or c references no coedge. After the first walk, a second
        // pass over the same ids finds them already in fins and sets finished. For example, with
        // a→b and b referencing nothing: b is added, b's walk ends, and the rescan of a sees b and
        // sets finished.
        while (!this.finished) {
            boolean found = false;
            DataElement ids = c.getIds();
            int len5 = ids.size();

            for (int k = 0; k < len5; ++k) {
                int id = ids.get(k);
                if (dc.containsKey(id) && DelegateUtils.getTypeInfo(dc.get_Item(id)) == TypeHelper.typeOf(Coedge.class)) {
                    found = true;
                    Coedge item = (Coedge) (dc.get_Item(id));

                    if (this.fins.containsItem(item)) {
                        this.finished = true;
                        // The break leaves only the for loop, and the while test then stops the
                        // walk. Ids later in a caller's list are still scanned after a deeper call
                        // has set finished.
                        break;
                    }

                    this.fins.addItem(item);
                    item.setLoop(this);
                    this.collectFins(dc, item);
                }
            }

            if (!found) {
                break;
            }
        }
    }


    /**
     * Only the ellipse curves are copied, and a null loop is ignored.
     */
    public void merge(Loop loop) {
        if (loop != null) {
            curves.addRange(loop.getCurves());
        }
    }


    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }

        Loop that = TypeHelper.as(other, Loop.class);
        if (that == null) {
            return false;
        }

        // Compares all seven lists in order, plus finished, after the base check.
        return this.sequencesEqual(this.fins, that.fins)
                && this.sequencesEqual(this.coedges, that.coedges)
                && this.sequencesEqual(this.edges, that.edges)
                && this.sequencesEqual(this.vertices, that.vertices)
                && this.sequencesEqual(this.segments, that.segments)
                && this.sequencesEqual(this.curves, that.curves)
                && this.sequencesEqual(this.intcurves, that.intcurves)
                && this.finished == that.finished;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
