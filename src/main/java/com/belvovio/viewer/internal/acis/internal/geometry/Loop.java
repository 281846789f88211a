/*
 * Gathers the topology reachable from a loop inside an IndexedCollection, in stages where each
 * stage reads the list the one before it filled. traverseLoop first follows linked coedges through
 * collectEdges. It then takes edges from the coedges' records, vertices and the three curve kinds
 * from the edges' records, and points from the vertices' records. collectInto keeps every list
 * free of repeats, and the cycleFound flag is shared across the walk. equals compares all
 * collected lists and the flag on top of the base check.
 */
package com.belvovio.viewer.internal.acis.internal.geometry;

import com.belvovio.viewer.internal.cad.core.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

public class Loop
        extends Entity2 {
    private final ObjectList<Coedge> coedges = new ObjectList<Coedge>();
    private final ObjectList<EdgeEntity> edges = new ObjectList<EdgeEntity>();
    private final ObjectList<StraightCurve> curves = new ObjectList<StraightCurve>();
    private final ObjectList<VertexEntity> vertices = new ObjectList<VertexEntity>();
    private final ObjectList<Point2> points = new ObjectList<Point2>();
    private final ObjectList<EllipseCurve> pcurves = new ObjectList<EllipseCurve>();
    private final ObjectList<IntCurve> intCurves = new ObjectList<IntCurve>();
    /**
     * Once true it is never reset, so a later traverseLoop call on the same object follows no more
     * coedges.
     */
    private boolean cycleFound;

    public final ObjectList<StraightCurve> getCurves() {
        return this.curves;
    }

    public final ObjectList<EllipseCurve> getPcurves() {
        return this.pcurves;
    }

    public final ObjectList<IntCurve> getIntCurves() {
        return this.intCurves;
    }

    public final ObjectList<Point2> getPoints() {
        return this.points;
    }

    public final ObjectList<EdgeEntity> getEdges() {
        return this.edges;
    }

    @Override
    public String typeName() {
        return "loop";
    }

    /**
     * Only entries of the loop's own record that resolve to Coedge entities start a walk, and
     * every start shares the same coedge list and flag.
     */
    public final void traverseLoop(IndexedCollection<Entity2> collection) {
        ArrayRecord.EntityListIterator iterator = this.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                int index = iterator.next();
                if (!collection.containsIndex(index)) continue;
                Entity2 entity = collection.get(index);
                if (TypeNames.typeOf(entity) != TypeHelper.classOf(Coedge.class)) continue;
                this.collectEdges(collection, (Coedge)entity);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // The order of the stages matters: edges come only from coedges collected above, so the
        // coedge walk must finish first, and entries of other types are ignored by collectInto.
        for (int i = 0; i < this.coedges.size(); ++i) {
            ArrayRecord.EntityListIterator entityListIterator = this.coedges.get_Item(i).getAttributes().iterator();
            try {
                while (entityListIterator.hasNext()) {
                    int index = entityListIterator.next();
                    if (!collection.containsIndex(index)) continue;
                    Loop.collectInto(EdgeEntity.class, collection.get(index), this.edges);
                }
            } finally {
                if (TypeHelper.isInstance(entityListIterator, Disposable.class)) {
                    ((Disposable)entityListIterator).dispose();
                }
            }
        }
        // One edge entry can land in any of the four lists, because collectInto checks each target
        // class separately.
        for (int i = 0; i < this.edges.size(); ++i) {
            ArrayRecord.EntityListIterator entityListIterator = this.edges.get_Item(i).getAttributes().iterator();
            try {
                while (entityListIterator.hasNext()) {
                    int index = entityListIterator.next();
                    if (!collection.containsIndex(index)) continue;
                    Entity2 entity = collection.get(index);
                    Loop.collectInto(VertexEntity.class, entity, this.vertices);
                    Loop.collectInto(StraightCurve.class, entity, this.curves);
                    Loop.collectInto(EllipseCurve.class, entity, this.pcurves);
                    Loop.collectInto(IntCurve.class, entity, this.intCurves);
                }
            } finally {
                if (TypeHelper.isInstance(entityListIterator, Disposable.class)) {
                    ((Disposable)entityListIterator).dispose();
                }
            }
        }
        // Points come only from vertex records, so a point linked directly from an edge is not
        // collected.
        for (int i = 0; i < this.vertices.size(); ++i) {
            ArrayRecord.EntityListIterator entityListIterator = this.vertices.get_Item(i).getAttributes().iterator();
            try {
                while (entityListIterator.hasNext()) {
                    int index = entityListIterator.next();
                    if (!collection.containsIndex(index)) continue;
                    Loop.collectInto(Point2.class, collection.get(index), this.points);
                }
            } finally {
                if (TypeHelper.isInstance(entityListIterator, Disposable.class)) {
                    ((Disposable)entityListIterator).dispose();
                }
            }
        }
    }

    /**
     * Adds the entity only when its class object equals targetClass's and the list does not
     * already contain it.
     */
    private static <T> void collectInto(Class<T> targetClass, Entity2 entity, ObjectList<T> collection) {
        if (TypeNames.typeOf(entity) == TypeHelper.classOf(targetClass) && !collection.containsItem(TypeHelper.cast(entity, targetClass))) {
            collection.addItem(TypeHelper.cast(entity, targetClass));
        }
    }

    // follows linked coedges until one is met again, which closes the loop
    private void collectEdges(IndexedCollection<Entity2> collection, Coedge coedge) {
        // Trace: if coedge A links to B and B links back to A, then B is added and walked, A is
        // added and walked, and A's link to B is found already present, which sets cycleFound. The
        // coedge list then holds B and A in that order. The starting coedge is added only when
        // some link reaches it.
        while (!this.cycleFound) {
            boolean found = false;
            ArrayRecord.EntityListIterator iterator = coedge.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    int index;
                    if (!collection.containsIndex(index = iterator.next()) || TypeNames.typeOf(collection.get(index)) != TypeHelper.classOf(Coedge.class)) continue;
                    found = true;
                    Coedge currentCoedge = (Coedge)collection.get(index);
                    if (this.coedges.containsItem(currentCoedge)) {
                        this.cycleFound = true;
                        break;
                    }
                    this.coedges.addItem(currentCoedge);
                    this.collectEdges(collection, currentCoedge);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
            // When a scan finds a coedge link but no cycle, the same coedge is scanned again. Its
            // first coedge link is by then already collected, which sets the flag. A coedge with
            // no coedge links ends the walk.
            if (found) continue;
            break;
        }
    }

    /**
     * Appends the other loop's ellipse curves without checking for repeats; a null loop is
     * ignored.
     */
    public final void merge(Loop other) {
        if (other != null) {
            this.pcurves.addRange(other.pcurves);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        Loop other = TypeHelper.cast(obj, Loop.class);
        if (other == null) {
            return false;
        }
        return Entity2.equalLists(this.coedges, other.coedges) && Entity2.equalLists(this.edges, other.edges) && Entity2.equalLists(this.curves, other.curves) && Entity2.equalLists(this.vertices, other.vertices) && Entity2.equalLists(this.points, other.points) && Entity2.equalLists(this.pcurves, other.pcurves) && Entity2.equalLists(this.intCurves, other.intCurves) && this.cycleFound == other.cycleFound;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
